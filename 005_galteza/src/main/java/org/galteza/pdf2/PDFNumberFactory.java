/*
 * Static forwarders to PDFNumber's factories, so numbers made here share its cached 0 to 255
 * instances and its integer rules.
 */
package org.galteza.pdf2;

/**
 * Creates number objects; the same as {@link PDFNumber#valueOf}.
 */
final class PDFNumberFactory {
    private PDFNumberFactory() { }

    static PDFNumber valueOf(int i) { return PDFNumber.valueOf(i); }
    static PDFNumber valueOf(double f) { return PDFNumber.valueOf(f); }
    static PDFNumber fromInt(int i) { return PDFNumber.valueOf(i); }
    static PDFNumber fromFloat(float f) { return PDFNumber.fromFloat(f); }
}
