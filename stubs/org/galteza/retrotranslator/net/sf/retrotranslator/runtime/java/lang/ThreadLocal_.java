// Stand-in for the repackaged backport runtime's ThreadLocal, which can't be had under this name:
// hands on to java.lang.ThreadLocal.
package org.galteza.retrotranslator.net.sf.retrotranslator.runtime.java.lang;

public class ThreadLocal_ extends ThreadLocal {
}
