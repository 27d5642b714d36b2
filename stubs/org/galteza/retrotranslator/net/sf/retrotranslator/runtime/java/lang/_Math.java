// Stand-in for the repackaged backport runtime's Math helpers, which can't be had under this
// name: hands on to java.lang.Math.
package org.galteza.retrotranslator.net.sf.retrotranslator.runtime.java.lang;

public final class _Math {
    private _Math() { }

    public static double log10(double d) {
        return Math.log10(d);
    }
}
