/*
 * Evaluates a one-input stitching function. The clipped input picks the subfunction whose
 * sub-interval of the domain contains it, is rescaled through that subfunction's Encode pair, and
 * is handed on. The output is then clipped to Range when present.
 */
package org.galteza.pdf2;

final class StitchingFunction extends PdfFunction {

        final float[] range;
        final float[] domain;
        final PdfFunction[] functions;
        final float[] bounds;
        final float[] encode;

        StitchingFunction(float[] range, float[] domain, PdfFunction[] functions, float[] bounds, float[] encode) {
            this.range = range;
            this.domain = domain;
            this.functions = functions;
            this.bounds = bounds;
            this.encode = encode;
        }

        void evaluate(float[] input, float[] output) {
            if (input.length != 1) {
                throw new IllegalArgumentException("Stitching function requires 1x"+(range==null?"n":Integer.toString(range.length/2))+" not "+input.length+"x"+output.length);
            }
            clip(input, domain);
            // Subfunction i covers [min, max) between neighbouring bounds, and the last interval
            // also includes its upper end. Example: domain [0 1], bounds [0.5] and encode [0 1 0
            // 1] send x=0.75 to function 1 as 0.5. An empty interval uses its upper encode value.
            // The input array is overwritten.
            for (int i=0,l=functions.length;i<l;i++) {
                float min = (i==0)? domain[0] : bounds[i-1];
                float max = (i==l-1)? domain[1] : bounds[i];
                if (input[0] >= min && (i==l-1?(input[0]<=max):(input[0]<max))) {
                    input[0] = (min==max)? encode[2*i+1] : mapRange(input[0], min, max, encode[2*i], encode[2*i+1]);
                    functions[i].evaluate(input, output);
                    break;
                }
            }
            if (range!=null) {
                clip(output, range);
            }
        }

    }
