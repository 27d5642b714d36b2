// Stand-in for the repackaged backport runtime's String helpers, which can't be had under this
// name: hands on to java.lang.String.
package org.galteza.retrotranslator.net.sf.retrotranslator.runtime.java.lang;

public final class _String {
    private _String() { }

    public static boolean matches(String s, String regex) {
        return s.matches(regex);
    }
}
