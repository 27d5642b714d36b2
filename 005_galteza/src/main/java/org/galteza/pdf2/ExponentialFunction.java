/*
 * Evaluates an exponential interpolation function: one input is clipped to the domain, raised to
 * the exponent, and blended between C0 and C1 per output, then clipped to the range when present.
 */
package org.galteza.pdf2;

final class ExponentialFunction extends PdfFunction {

        // Formula is C0 + x^N * (C1-C0)
        final float[] range;
        final float[] domain;
        final float[] c0;
        final float[] c1;
        final float exponent;

        ExponentialFunction(float[] range, float[] domain, float[] c0, float[] c1, float exponent) {
            this.range = range;
            this.domain = domain;
            this.c0 = c0;
            this.c1 = c1;
            this.exponent = exponent;
        }

        /**
         * The input must hold exactly one value. When Range is given, output must have half its
         * length, one slot per range pair. The input array is clipped in place. Example: N=2,
         * x=0.5, C0=0, C1=1 gives 0.25.
         */
        void evaluate(float[] input, float[] output) {
            if (input.length != 1 || (range!=null && range.length!=output.length*2)) {
                throw new IllegalArgumentException("Exponential function requires 1x"+(range==null?"n":Integer.toString(range.length/2))+" not "+input.length+"x"+output.length);
            }
            clip(input, domain);
            for (int i=0,l=output.length;i<l;i++) {
                // A missing C0 or C1 stands for 0 and 1 for every output, so the result is then
                // just x^N.
                float min = c0==null? 0 : c0[i];
                float max = c1==null? 1 : c1[i];
                output[i] = min + (float)Math.pow(input[0], exponent)*(max-min);
            }
            if (range!=null) {
                clip(output, range);
            }
        }

    }
