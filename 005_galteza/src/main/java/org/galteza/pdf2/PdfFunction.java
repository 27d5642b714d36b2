/*
 * Builds evaluators for PDF function objects and runs them. The supported kinds are sampled
 * tables, exponential, stitching and PostScript calculator functions. createFunction reads
 * FunctionType, hands the dictionary or stream to the matching factory, and caches the result per
 * source object. Stitching factories call back into createFunction for their subfunctions. Each
 * evaluate first clips the caller's input array in place to the domain and writes results into a
 * caller-supplied output array, which is then clipped to the range. The static helpers clip,
 * mapRange, floor, ceil and interpolate are shared by the nested evaluators.
 */
package org.galteza.pdf2;

import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;

import org.galteza.retrotranslator.net.sf.retrotranslator.runtime.java.lang._Math;
import org.galteza.util.ByteBuffer;
import org.galteza.util.SeekableInputStream;
import org.galteza.util.SemiSeekableInputStream;

abstract class PdfFunction {

    /**
     * Keyed by the source PDFObject with weak keys, so an entry can be dropped once that object is
     * no longer reachable elsewhere. Access happens only inside the synchronized createFunction.
     */
    private static WeakHashMap cache = new WeakHashMap();

    /**
     * Returns the cached evaluator for o if one exists. Otherwise it builds one, caches it, and
     * returns it. The lock is reentrant, so the recursive calls made while building a stitching
     * function do not block. Throws on a non-dictionary object or an unknown FunctionType.
     */
    static synchronized PdfFunction createFunction(PDFObject o) {
        PdfFunction f = (PdfFunction)cache.get(o);
        if (f!=null)
            return f;

        if (o instanceof PDFDictionary) {
            int type = ((PDFDictionary)o).getObject("FunctionType").intValue();
            // Types 0 and 4 carry their data in a stream and are cast to PDFStream. Types 2 and 3
            // are read as plain typed dictionaries.
            switch (type) {
                case 0: f=createSampled((PDFStream)o); break;
                case 2: f=createExponential((TypedDictionary)o); break;
                case 3: f=createStitching((TypedDictionary)o); break;
                case 4: f=createPostScript((PDFStream)o); break;
                default:throw new IllegalArgumentException("Unknown function type "+type);
            }
            // Only successfully built functions are stored; a failed build throws before this line
            // and leaves the cache unchanged.
            cache.put(o,f);
        } else
            throw new ClassCastException("Function must be a Dictionary or Stream");

        return f;
    }

    /**
     * Implementations clip x in place to their domain before computing, so callers must not reuse
     * x expecting its original values.
     */
    abstract void evaluate(float[] x, float[] r);

    // Take an array of first the start then the end value for each part of the range.
    // If any of the values fall outside the mapped range, constrain them to the range.
    // Example - clip(new float[] { -1, 15 }, new float[] { 0,1, 0,10 })...
    // -> { 0, 10 }
    static void clip(float[] values, float[] bounds) {
        for (int i=0;i<values.length;i++) {
            values[i] = Math.min( Math.max( bounds[i*2], values[i] ), bounds[i*2+1] );
        }
    }

    /**
     * Domain and N are required here. Range, C0 and C1 are optional and passed as null when
     * absent, and ExponentialFunction then falls back to its defaults.
     */
    private static PdfFunction createExponential(TypedDictionary dict) {
        float[] domain = dict.getArray("Domain").toFloatArray((float[])null);
        float[] range =  dict.containsKey("Range")? dict.getArray("Range").toFloatArray((float[])null) : null;
        float n = dict.getObject("N").floatValue();
        float[] c0 =  dict.containsKey("C0")? dict.getArray("C0").toFloatArray((float[])null) : null;
        float[] c1 =  dict.containsKey("C1")? dict.getArray("C1").toFloatArray((float[])null) : null;
        return new ExponentialFunction(range, domain, c0, c1, n);
    }

    /**
     * Domain, Bounds, Encode and Functions must all be present. Range alone may be null.
     */
    private static PdfFunction createStitching(TypedDictionary dict) {
        float[] domain = dict.getArray("Domain").toFloatArray((float[])null);
        float[] range =  dict.containsKey("Range")? dict.getArray("Range").toFloatArray((float[])null) : null;
        float[] bounds = dict.getArray("Bounds").toFloatArray((float[])null);
        float[] encode = dict.getArray("Encode").toFloatArray((float[])null);
        PDFArray functionArray = dict.getArray("Functions");
        PdfFunction[] functions = new PdfFunction[functionArray.size()];
        // Each subfunction goes through createFunction, so it is cached too and a shared
        // subfunction object yields the same evaluator.
        for (int i=0;i<functions.length;i++) 
            functions[i] = createFunction(functionArray.getObject(i));
        return new StitchingFunction(range, domain, functions, bounds, encode);
    }

    /**
     * Reads the sample table of a type 0 function and fills in any defaults. Samples are unpacked
     * from the decoded stream into one int array, ordered as the SampledFunction indexing expects.
     * Domain and Range are required.
     */
    private static PdfFunction createSampled(PDFStream dict) {
        float[] domain = dict.getArray("Domain").toFloatArray((float[])null);
        float[] range = dict.getArray("Range").toFloatArray((float[])null);
        float[] encode = new float[domain.length];
        float[] decode = new float[range.length];

        // Number of outputs, one per min/max pair in Range.
        int ruln = (range.length / 2);
        int order = dict.containsKey("Order")? dict.getObject("Order").intValue() : 1; // 1 = multi-linear, 3 = cubic

        PDFArray sizeArray = dict.getArray("Size");
        int[] sizes = new int[sizeArray.size()];
        for (int i=0;i<sizes.length;i++)
            sizes[i] = sizeArray.get(i).intValue();

        PDFArray encodearr = dict.getArray("Encode");
        // Without Encode, each input maps onto its full sample index span. Example: Size [5] gives
        // encode [0, 4].
        for (int i=0;i<encode.length;i++) {
            encode[i] = (encodearr!=null)? encodearr.get(i).floatValue() : (i%2==0? 0 : sizes[i>>1]-1);
        }

        PDFArray decodearr = dict.getArray("Decode");
        // Without Decode, raw samples are scaled straight onto Range.
        for (int i=0;i<decode.length;i++) {
            decode[i] = (decodearr!=null)? decodearr.get(i).floatValue() : range[i];
        }

        // Total sample count is outputs times the product of all Size entries. Example: 2 outputs
        // with Size [3, 4] gives 24. It is checked against Integer.MAX_VALUE after each multiply,
        // so the array allocation cannot be asked for an overflowed length.
        long count = ruln;
        for (int i=0;i<sizes.length;i++) {
            if (sizes[i] < 1)
                throw new IllegalArgumentException("Invalid Size "+sizes[i]+" in sampled function");
            count *= sizes[i];
            if (count > Integer.MAX_VALUE)
                throw new IllegalArgumentException("Sampled function has too many samples");
        }
        int n2 = (int)count;

        int bits = dict.getObject("BitsPerSample").intValue();
        int[] samples = new int[n2];
        InputStream in = null;
        // A 32-bit sample cannot fit a non-negative int. Such samples are therefore read as their
        // top 31 bits, and maxval is computed from 31 to match.
        if (bits==32) 
            bits=31;

        // Largest raw sample value, used as the top of the scale when decoding. Example: 8 bits
        // gives 255.
        int maxval = (int)Math.pow(2, bits)-1;
        try {
            in = dict.getDecodedStream();
            int n=0;
            int ch;
            // Samples are packed most-significant bits first. Every store is guarded by
            // n<samples.length, so bytes past the table are read but ignored. Slots the stream
            // never reaches keep their initial zero.
            while ((ch=in.read())>=0) {
                switch(bits) {
                    case 1:
                        if (n<samples.length) samples[n++] = (ch>>7)&0x01;
                        if (n<samples.length) samples[n++] = (ch>>6)&0x01;
                        if (n<samples.length) samples[n++] = (ch>>5)&0x01;
                        if (n<samples.length) samples[n++] = (ch>>4)&0x01;
                        if (n<samples.length) samples[n++] = (ch>>3)&0x01;
                        if (n<samples.length) samples[n++] = (ch>>2)&0x01;
                        if (n<samples.length) samples[n++] = (ch>>1)&0x01;
                        if (n<samples.length) samples[n++] = (ch>>0)&0x01;
                        break;
                    case 2:
                        if (n<samples.length) samples[n++] = (ch>>6)&0x03;
                        if (n<samples.length) samples[n++] = (ch>>4)&0x03;
                        if (n<samples.length) samples[n++] = (ch>>2)&0x03;
                        if (n<samples.length) samples[n++] = (ch>>0)&0x03;
                        break;
                    case 4:
                        if (n<samples.length) samples[n++] = (ch>>4)&0x0F;
                        if (n<samples.length) samples[n++] = (ch>>0)&0x0F;
                        break;
                    case 8:
                        if (n<samples.length) samples[n++] = ch&0xFF;
                        break;
                    // Two 12-bit samples span three bytes. The first is all of ch plus the high
                    // nibble of the second byte. The second is that byte's low nibble plus all of
                    // the third byte.
                    case 12: {
                        int c2 = in.read();
                        if (n<samples.length) samples[n++] = (ch<<4) + ((c2>>4)&0x0F);
                        if (n<samples.length) samples[n++] = ((c2&0x0F)<<8) + in.read();
                        break;
                    }
                    case 16:
                        if (n<samples.length) samples[n++] = (ch<<8) + in.read(); 
                        break;
                    // The four bytes are shifted so that the low bit of the last byte is dropped,
                    // leaving a 31-bit value to match maxval.
                    case 31:
                        if (n<samples.length) samples[n++] = (ch<<23) + (in.read()<<15) + (in.read()<<7) + (in.read() >> 1);
                        break;
                    case 24:
                        if (n<samples.length) samples[n++] = (ch<<16) + (in.read()<<8) + in.read();
                        break;
                }
            }
        } catch (IOException ioe) {
            // Read failures are rethrown through PDFObject.createException, with the IOException
            // kept as the cause.
            throw PDFObject.createException("IOException reading Type 0 samples",ioe);
        } finally {
            // The stream is closed on every path, and close failures are swallowed so they cannot
            // replace the original outcome.
            if (in!=null) try { in.close(); } catch (Exception e) {};
        }
        return new SampledFunction(domain, encode, samples, sizes, maxval, decode, range);
    }

    /**
     * Joins the values with single spaces inside brackets, for example "[1 2 3]", and returns null
     * for a null array.
     */
    private static String formatIntArray(int[] values) {
        if (values==null)
            return null;
        String s = "";
        for (int i=0;i<values.length;i++)
            s += " "+values[i];
        return "["+s.substring(1)+"]";
    }

    private static String formatFloatArray(float[] values) {
        if (values==null)
            return null;
        String s = "";
        for (int i=0;i<values.length;i++)
            s += " "+values[i];
        return "["+s.substring(1)+"]";
    }
    
    /**
     * An evaluator of Sampled Functions
     */
    private static final class SampledFunction extends PdfFunction {
        /**
         * Raw samples with all outputs of one grid point stored together. Grid points run with the
         * first input dimension varying fastest, so point (k0, k1) starts at (k0 + k1*sizes[0]) *
         * outputCount.
         */
        private final int[] samples;
        private final int[] sizes;
        private final float[] domain;
        private final float[] range;
        private final float[] encode;
        private final float[] decode;
        private final int inputCount;
        private final int outputCount;
        private final int maxSample;

        SampledFunction(float[] domain, float[] encode, int[] samples, int[] sizes, int maxSample, float[] decode, float[] range) {
            this.domain = domain;
            this.encode = encode;
            this.samples = samples;
            this.maxSample = maxSample;
            this.sizes = sizes;
            this.decode = decode;
            this.range = range;
            // Both counts come from the encode and decode arrays, which createSampled always sizes
            // from Domain and Range.
            inputCount = encode.length>>1;
            outputCount = decode.length>>1;
        }
        
        public String toString() {
            return "{sampledfunc "+inputCount+"x"+outputCount+": dom="+formatFloatArray(domain)+" range="+formatFloatArray(range)+" size="+formatIntArray(sizes)+" encode="+formatFloatArray(encode)+" decode="+formatFloatArray(decode)+" samples="+formatIntArray(samples)+"}";
        }

        /**
         * Evaluate the function, given the input arguments. Requires that <code>x.length==inputCount</code> and 
         * <code>r.length==outputCount</code>
         */
        void evaluate(float[] x, float[] r) {
            if (x.length != inputCount || r.length != outputCount) {
                throw new IllegalArgumentException("Sampled function requires "+inputCount+"x"+outputCount+" not "+x.length+"x"+r.length);
            }
            clip(x, domain);
            // One-input case. The input is mapped into sample index space, and the result is the
            // nearest end sample if it lies outside the table, or else a blend of the two
            // neighbouring samples. Example: Size [5], Domain [0 1], Encode [0 4] and x=0.3 give
            // i=1.2, so it blends 20% of the way from sample 1 toward sample 2.
            if (inputCount==1) {
                float i = mapRange(x[0], domain[0], domain[1], encode[0], encode[1]);
                int index;
                if (i<=0) {
                    index = 0;
                    for (int j=0;j<outputCount;j++) 
                        r[j] = mapRange(samples[index+j], 0, maxSample, decode[j*2], decode[j*2+1]);
                } else if (i>=(sizes[0]-1)) {
                    index = ceil(sizes[0]-1)*outputCount;
                    for (int j=0;j<outputCount;j++) 
                        r[j] = mapRange(samples[index+j], 0, maxSample, decode[j*2], decode[j*2+1]);
                } else {
                    index = floor(i)*outputCount;
                    for (int j=0;j<outputCount;j++) 
                        r[j] = mapRange(interpolate(i, samples[index+j], samples[index+outputCount+j]), 0, maxSample, decode[j*2], decode[j*2+1]);
                }
            } else {
                // Multi-input case, which uses multilinear interpolation over the 2^n corners of
                // the grid cell that holds the point. v[m] holds 2^m partial values, and each pass
                // from v[n] down to v[0] removes one dimension.
                float[] e = new float[inputCount];
                int[] index = new int[1 << inputCount];
                float[][] v = new float[inputCount+1][];
                for (int i=0;i<=inputCount;i++)
                    v[i] = new float[1<<i];

                int l = 1<<inputCount; // number of corners of the enclosing cell
                // Unlike the one-input path, each coordinate is clamped to [0, size-1] here. That
                // keeps every floor and ceil index inside the grid.
                for (int i=0;i<inputCount;i++) {
                    float f = mapRange(x[i], domain[2*i], domain[2*i+1], encode[2*i], encode[2*i+1]);
                    e[i] = Math.min( Math.max(f, 0), sizes[i]-1);
                }
                // For corner i, the dimension j uses ceil when bit (n-1-j) of i is set and floor
                // otherwise, so dimension 0 is the highest bit. The offset is built Horner-style
                // from the last dimension down. Example: sizes [3,4] and e=[1.5, 2.25] give
                // corners 7, 10, 8 and 11, which are the grid points (1,2), (1,3), (2,2) and
                // (2,3).
                for (int i=0;i<l;i++) {
                    int offset = 0;
                    for (int j=inputCount-1;j>=0;j--) {
                        int k = ((i & 1<<(inputCount-j-1))==0)? floor(e[j]) : ceil(e[j]);
                        offset += k;
                        if (j!=0)
                            offset *= sizes[j-1];
                    }
                    index[i] = offset*outputCount;
                }
                // Adjacent pairs in v[j+1] differ only in the lowest corner bit, which belongs to
                // dimension j, so e[j] drives that pass. In the example, the first pass blends by
                // 0.25 along dimension 1 and the second blends those results by 0.5 along
                // dimension 0.
                for (int i=0;i<outputCount;i++) {
                    for (int j=0, jl = 1 << inputCount; j<jl;j++)
                        v[inputCount][j] = samples[index[j]+i];
                    // Interpolate one dimension per pass, halving the number of corner values each time
                    for (int j=inputCount-1;j>=0;j--) {
                        for (int k=0, kl = 1 << (j);k<kl;k++) {
                            v[j][k] = interpolate(e[j], v[j+1][k<<1], v[j+1][(k<<1)+1]);
                        }
                    }
                    // The interpolated raw value is scaled from [0, maxSample] onto this output's
                    // decode pair.
                    r[i] = mapRange(v[0][0], 0, maxSample, decode[2*i], decode[2*i+1]);
                }
            }
            if (range!=null) {
                clip(r, range);
            }
        }
    }

    // Tokenize a PostScript program. Operators and braces are stored as reserved NaN bit patterns,
    // numbers as their float values.
    private static float[] parsePostScript(InputStream in) throws IOException { 
        // Scans the stream token by token into a flat float array. Numbers are kept as their
        // values, and each brace or operator becomes a fixed marker bit pattern that runProgram
        // switches on. A word that is neither an operator nor a parsable number makes the method
        // throw an IOException.
        float[] token = new float[20];
        int n = 0;

        PostScriptLexer lexer;
        // The lexer needs a SeekableInputStream, so a plain stream is wrapped first.
        if (!(in instanceof SeekableInputStream)) {
            lexer = new PostScriptLexer(new SemiSeekableInputStream(in), 1);
        } else {
            lexer = new PostScriptLexer((SeekableInputStream)in, 1);
        }

        ByteBuffer buf;
        while ((buf = lexer.nextToken())!=null) {
            // When the buffer is full it grows by half its length, from 20 to 30 to 45, and so on.
            if (n==token.length) {
                float[] p = new float[n + (n>>1)];
                System.arraycopy(token, 0, p, 0, n);
                token = p;
            }
            // These markers must stay equal to the case labels in runProgram, and true and false
            // double as the boolean values that the comparison operators push.
            if (buf.equalsString("{"))            token[n++] = Float.intBitsToFloat(0x7ffbf02a);
            else if (buf.equalsString("}"))       token[n++] = Float.intBitsToFloat(0x7ffbf02b);
            else if (buf.equalsString("abs"))     token[n++] = Float.intBitsToFloat(0x7ffbf000);
            else if (buf.equalsString("cvi"))     token[n++] = Float.intBitsToFloat(0x7ffbf001);
            else if (buf.equalsString("add"))     token[n++] = Float.intBitsToFloat(0x7ffbf002);
            else if (buf.equalsString("cvr"))     token[n++] = Float.intBitsToFloat(0x7ffbf003);
            else if (buf.equalsString("atan"))    token[n++] = Float.intBitsToFloat(0x7ffbf004);
            else if (buf.equalsString("div"))     token[n++] = Float.intBitsToFloat(0x7ffbf005);
            else if (buf.equalsString("ceiling")) token[n++] = Float.intBitsToFloat(0x7ffbf006);
            else if (buf.equalsString("exp"))     token[n++] = Float.intBitsToFloat(0x7ffbf007);
            else if (buf.equalsString("cos"))     token[n++] = Float.intBitsToFloat(0x7ffbf008);
            else if (buf.equalsString("floor"))   token[n++] = Float.intBitsToFloat(0x7ffbf009);
            else if (buf.equalsString("mod"))     token[n++] = Float.intBitsToFloat(0x7ffbf00a);
            else if (buf.equalsString("sin"))     token[n++] = Float.intBitsToFloat(0x7ffbf00b);
            else if (buf.equalsString("idiv"))    token[n++] = Float.intBitsToFloat(0x7ffbf00c);
            else if (buf.equalsString("mul"))     token[n++] = Float.intBitsToFloat(0x7ffbf00d);
            else if (buf.equalsString("sqrt"))    token[n++] = Float.intBitsToFloat(0x7ffbf00e);
            else if (buf.equalsString("ln"))      token[n++] = Float.intBitsToFloat(0x7ffbf00f);
            else if (buf.equalsString("neg"))     token[n++] = Float.intBitsToFloat(0x7ffbf010);
            else if (buf.equalsString("sub"))     token[n++] = Float.intBitsToFloat(0x7ffbf011);
            else if (buf.equalsString("log"))     token[n++] = Float.intBitsToFloat(0x7ffbf012);
            else if (buf.equalsString("round"))   token[n++] = Float.intBitsToFloat(0x7ffbf013);
            else if (buf.equalsString("truncate"))token[n++] = Float.intBitsToFloat(0x7ffbf014);
            else if (buf.equalsString("and"))     token[n++] = Float.intBitsToFloat(0x7ffbf015);
            else if (buf.equalsString("false"))   token[n++] = Float.intBitsToFloat(0x7ffbf016);
            else if (buf.equalsString("le"))      token[n++] = Float.intBitsToFloat(0x7ffbf017);
            else if (buf.equalsString("not"))     token[n++] = Float.intBitsToFloat(0x7ffbf018);
            else if (buf.equalsString("true"))    token[n++] = Float.intBitsToFloat(0x7ffbf019);
            else if (buf.equalsString("bitshift"))token[n++] = Float.intBitsToFloat(0x7ffbf01a);
            else if (buf.equalsString("ge"))      token[n++] = Float.intBitsToFloat(0x7ffbf01b);
            else if (buf.equalsString("lt"))      token[n++] = Float.intBitsToFloat(0x7ffbf01c);
            else if (buf.equalsString("or"))      token[n++] = Float.intBitsToFloat(0x7ffbf01d);
            else if (buf.equalsString("xor"))     token[n++] = Float.intBitsToFloat(0x7ffbf01e);
            else if (buf.equalsString("eq"))      token[n++] = Float.intBitsToFloat(0x7ffbf01f);
            else if (buf.equalsString("gt"))      token[n++] = Float.intBitsToFloat(0x7ffbf020);
            else if (buf.equalsString("ne"))      token[n++] = Float.intBitsToFloat(0x7ffbf021);
            else if (buf.equalsString("if"))      token[n++] = Float.intBitsToFloat(0x7ffbf022);
            else if (buf.equalsString("ifelse"))  token[n++] = Float.intBitsToFloat(0x7ffbf023);
            else if (buf.equalsString("copy"))    token[n++] = Float.intBitsToFloat(0x7ffbf024);
            else if (buf.equalsString("exch"))    token[n++] = Float.intBitsToFloat(0x7ffbf025);
            else if (buf.equalsString("pop"))     token[n++] = Float.intBitsToFloat(0x7ffbf026);
            else if (buf.equalsString("dup"))     token[n++] = Float.intBitsToFloat(0x7ffbf027);
            else if (buf.equalsString("index"))   token[n++] = Float.intBitsToFloat(0x7ffbf028);
            else if (buf.equalsString("roll"))    token[n++] = Float.intBitsToFloat(0x7ffbf029);
            else {
                // Anything that is not a known operator word must parse as a number.
                try {
                    float fval = buf.parseFloat();
                    token[n++] = fval;
                } catch (NumberFormatException e) {
                    throw new IOException("Invalid PostScript operator \""+buf+"\"");
                }
            }
        }
        // Trims the buffer to the tokens actually read.
        float[] f = new float[n];
        System.arraycopy(token, 0, f, 0, f.length);
        return f;
    }


    // A stack machine running the tokens produced by parsePostScript.
    // Procedures are pushed as a pair of token offsets encoded as float bit patterns.
    private static class PostScriptCalculator {

        /**
         * Fixed 100-entry operand stack. stackPointer is the count of live entries, so the top is
         * stack[stackPointer-1]. A new calculator is made for each evaluation, so this state is
         * never shared between calls.
         */
        int stackPointer;
        float[] stack = new float[100];

        int copyCount;
        /**
         * Scratch space for roll, holding the rotated entries before they are written back.
         */
        float[] rollBuffer = new float[100];
        int rollCount;
        int rollShift;

        float swapTemp;

        /**
         * Runs tokens offset through endOffset inclusive. Operators act on the stack in place. if
         * and ifelse recurse into the token span of the chosen procedure, and any other value is
         * pushed.
         */
        private void runProgram(float[] token, int offset, int endOffset) {
            int depth = 0;

            for (int i=offset;i<=endOffset;i++) {
                // operator codes as assigned in parsePostScript
                switch (Float.floatToRawIntBits(token[i])) {
                    case 0x7ffbf000: {stack[stackPointer-1] = Math.abs(stack[stackPointer-1]); break;}
                    case 0x7ffbf001: {stack[stackPointer-1] = (int)stack[stackPointer-1]; break;}
                    // In binary operators, Java evaluates the target index stackPointer-2 and the
                    // left operand before --stackPointer runs. The result therefore replaces the
                    // lower operand and the stack shrinks by one.
                    case 0x7ffbf002: {stack[stackPointer-2] = stack[stackPointer-2] + stack[--stackPointer]; break;}
                    // cvr changes nothing, because every stack value is already a float.
                    case 0x7ffbf003: {break;} 
                    // The result is in degrees, and negative angles have 360 added, giving a value
                    // in [0, 360). After the pop, stack[stackPointer-1] is the result slot.
                    case 0x7ffbf004: {stack[stackPointer-2] = (float)(Math.atan2(stack[stackPointer-2], stack[--stackPointer]) * 180 / Math.PI); if (stack[stackPointer-1]<0) stack[stackPointer-1]+=360; break;}
                    case 0x7ffbf005: {stack[stackPointer-2] = stack[stackPointer-2] / stack[--stackPointer]; break;}
                    case 0x7ffbf006: {stack[stackPointer-1] = (float)Math.ceil(stack[stackPointer-1]); break;}
                    case 0x7ffbf007: {stack[stackPointer-2] = (float)Math.pow(stack[stackPointer-2],stack[--stackPointer]); break;}
                    case 0x7ffbf008: {stack[stackPointer-1] = (float)Math.cos(stack[stackPointer-1] * Math.PI / 180); break;}
                    case 0x7ffbf009: {stack[stackPointer-1] = (float)Math.floor(stack[stackPointer-1]); break;}
                    // mod and idiv truncate both operands to int first. Java integer rules then
                    // apply, so the remainder takes the sign of the dividend.
                    case 0x7ffbf00a: {stack[stackPointer-2] = (int)stack[stackPointer-2] % (int)stack[--stackPointer]; break;}
                    case 0x7ffbf00b: {stack[stackPointer-1] = (float)Math.sin(stack[stackPointer-1] * Math.PI / 180); break;}
                    case 0x7ffbf00c: {stack[stackPointer-2] = (int)stack[stackPointer-2] / (int)stack[--stackPointer]; break;}
                    case 0x7ffbf00d: {stack[stackPointer-2] = stack[stackPointer-2] * stack[--stackPointer]; break;}
                    case 0x7ffbf00e: {stack[stackPointer-1] = (float)Math.sqrt(stack[stackPointer-1]); break;}
                    case 0x7ffbf00f: {stack[stackPointer-1] = (float)Math.log(stack[stackPointer-1]); break;}
                    case 0x7ffbf010: {stack[stackPointer-1] = -stack[stackPointer-1]; break;}
                    case 0x7ffbf011: {stack[stackPointer-2] = stack[stackPointer-2] - stack[--stackPointer]; break;}
                    case 0x7ffbf012: {stack[stackPointer-1] = (float)_Math.log10(stack[stackPointer-1]); break;}
                    // Math.round rounds halves upward, so -2.5 becomes -2.
                    case 0x7ffbf013: {stack[stackPointer-1] = Math.round(stack[stackPointer-1]); break;} 
                    // truncate goes toward zero: ceil for negatives and floor otherwise.
                    case 0x7ffbf014: {stack[stackPointer-1] = (float)(stack[stackPointer-1]<0? Math.ceil(stack[stackPointer-1]) : Math.floor(stack[stackPointer-1])); break;}
                    // and, or and not test only for the true marker, so any other value counts as
                    // false.
                    case 0x7ffbf015: {stack[stackPointer-2] = (Float.floatToRawIntBits(stack[stackPointer-2])==0x7ffbf019 & Float.floatToRawIntBits(stack[--stackPointer])==0x7ffbf019)? Float.intBitsToFloat(0x7ffbf019) : Float.intBitsToFloat(0x7ffbf016); break;}
                    case 0x7ffbf016: {stack[stackPointer++] = Float.intBitsToFloat(0x7ffbf016); break;}
                    case 0x7ffbf017: {stack[stackPointer-2] = (stack[stackPointer-2] <= stack[--stackPointer])? Float.intBitsToFloat(0x7ffbf019) : Float.intBitsToFloat(0x7ffbf016); break;}
                    case 0x7ffbf018: {stack[stackPointer-1] = (Float.floatToRawIntBits(stack[stackPointer-1])==0x7ffbf016)? Float.intBitsToFloat(0x7ffbf019) : Float.intBitsToFloat(0x7ffbf016); break;}
                    case 0x7ffbf019: {stack[stackPointer++] = Float.intBitsToFloat(0x7ffbf019); break;}
                    // The top value is the shift count. A negative count shifts right by its
                    // magnitude and a non-negative one shifts left, both on the int-truncated
                    // operand.
                    case 0x7ffbf01a: {
                        if (stack[stackPointer-1]<0) 
                            stack[stackPointer-2] = (int)stack[stackPointer-2] >> (int)(-stack[--stackPointer]);
                        else
                            stack[stackPointer-2] = (int)stack[stackPointer-2] << (int)(stack[--stackPointer]); 
                        break;
                    }
                    case 0x7ffbf01b: {stack[stackPointer-2] = (stack[stackPointer-2] >= stack[--stackPointer])? Float.intBitsToFloat(0x7ffbf019) : Float.intBitsToFloat(0x7ffbf016); break;}
                    case 0x7ffbf01c: {stack[stackPointer-2] = (stack[stackPointer-2] < stack[--stackPointer])? Float.intBitsToFloat(0x7ffbf019) : Float.intBitsToFloat(0x7ffbf016); break;}
                    case 0x7ffbf01d: {stack[stackPointer-2] = (Float.floatToRawIntBits(stack[stackPointer-2])==0x7ffbf019 | Float.floatToRawIntBits(stack[--stackPointer])==0x7ffbf019)? Float.intBitsToFloat(0x7ffbf019) : Float.intBitsToFloat(0x7ffbf016); break;}
                    // xor compares raw bit patterns, which gives true exactly when one operand is
                    // the true marker and the other is not.
                    case 0x7ffbf01e: {stack[stackPointer-2] = (Float.floatToRawIntBits(stack[stackPointer-2])!=Float.floatToRawIntBits(stack[--stackPointer]))? Float.intBitsToFloat(0x7ffbf019) : Float.intBitsToFloat(0x7ffbf016); break;}
                    case 0x7ffbf01f: {stack[stackPointer-2] = (stack[stackPointer-2] == stack[--stackPointer])? Float.intBitsToFloat(0x7ffbf019) : Float.intBitsToFloat(0x7ffbf016); break;}
                    case 0x7ffbf020: {stack[stackPointer-2] = (stack[stackPointer-2] > stack[--stackPointer])? Float.intBitsToFloat(0x7ffbf019) : Float.intBitsToFloat(0x7ffbf016); break;}
                    case 0x7ffbf021: {stack[stackPointer-2] = (stack[stackPointer-2] != stack[--stackPointer])? Float.intBitsToFloat(0x7ffbf019) : Float.intBitsToFloat(0x7ffbf016); break;}
                    // Pops the procedure's end offset, then its start, then the condition. This
                    // matches the push order "bool {proc} if". The procedure runs only when the
                    // condition is the true marker.
                    case 0x7ffbf022: { // if
                        int end = Float.floatToRawIntBits(stack[--stackPointer]) - 0x7febf000;
                        int start = Float.floatToRawIntBits(stack[--stackPointer]) - 0x7febf000;
                        if (Float.floatToRawIntBits(stack[--stackPointer])==0x7ffbf019)
                            runProgram(token, start, end);
                        break;
                    }
                    // Pops the second procedure and then the first, each as end then start, and
                    // finally the condition. The first procedure runs on true and the second on
                    // anything else.
                    case 0x7ffbf023: { // ifelse
                        int end2 = Float.floatToRawIntBits(stack[--stackPointer]) - 0x7febf000;
                        int start2 = Float.floatToRawIntBits(stack[--stackPointer]) - 0x7febf000;
                        int end1 = Float.floatToRawIntBits(stack[--stackPointer]) - 0x7febf000;
                        int start1 = Float.floatToRawIntBits(stack[--stackPointer]) - 0x7febf000;
                        if (Float.floatToRawIntBits(stack[--stackPointer])==0x7ffbf019)
                            runProgram(token, start1, end1);
                        else
                            runProgram(token, start2, end2);
                        break;
                    }
                    // Pops n and pushes copies of the top n entries in their original order.
                    // Because stackPointer grows on each copy, the source index moves along with
                    // it.
                    case 0x7ffbf024: {copyCount=(int)stack[--stackPointer]; 
                                     for (int j=copyCount;j>0;j--) stack[stackPointer++] = stack[stackPointer-1-copyCount]; 
                                     break;}
                    case 0x7ffbf025: {swapTemp = stack[stackPointer-1]; stack[stackPointer-1] = stack[stackPointer-2]; stack[stackPointer-2] = swapTemp; break;}
                    case 0x7ffbf026: {stackPointer--; break;}
                    // The target index is taken before the increment, so the right side reads the
                    // old top and the entry is duplicated.
                    case 0x7ffbf027: {stack[stackPointer++] = stack[stackPointer-2]; break;}
                    // Pops n and pushes the entry n places below the new top. With n=0 this
                    // duplicates the top value.
                    case 0x7ffbf028: {stack[stackPointer-1] = stack[stackPointer-2-(int)stack[stackPointer-1]]; break;}
                    // Pops the shift and then the count, and rotates the top count entries upward
                    // by shift. Example: a b c with "3 1 roll" becomes c a b, and a negative shift
                    // rotates the other way.
                    case 0x7ffbf029: {rollShift = (int)stack[--stackPointer]; rollCount = (int)stack[--stackPointer]; 
                                   System.arraycopy(stack, stackPointer-rollCount, rollBuffer, 0, rollCount);
                                   for (int j=0;j<rollCount;j++) stack[stackPointer-rollCount+j] = rollBuffer[((((j-rollShift) % rollCount)+rollCount) % rollCount)];
                                   break;}
                    // Pushes two values: the start offset (i+1) and the end offset of the
                    // procedure body, each added to the constant 0x7febf000. It then skips past
                    // the body so that its tokens are not run now. Example: with { at 5 and } at
                    // 8, the scan leaves i at 9, the pushed span is 6..7, and i-- lets the loop
                    // resume at 9.
                    case 0x7ffbf02a: { // '{'
                                            depth=0;
                                            stack[stackPointer++] = Float.intBitsToFloat(0x7febf000 + i + 1); 
                                            do {
                                                if (Float.floatToRawIntBits(token[i])==0x7ffbf02a)
                                                    depth++;
                                                else if (Float.floatToRawIntBits(token[i])==0x7ffbf02b)
                                                    depth--;
                                                i++;
                                            } while (i<=endOffset && depth>0);
                                            if (depth>0) 
                                                throw new IllegalStateException("Unexpected EOF");
                                            stack[stackPointer++] = Float.intBitsToFloat(0x7febf000 + (i-2));
                                            i--;
                                            break;
                                        }
                    // Numbers and the pushed procedure offsets land here.
                    default: {
                        stack[stackPointer++] = token[i]; 
                        break;
                    }
                }
            }
            if (depth!=0)
                throw new IllegalStateException("EOF in PS");
        }
    }
    
    /**
     * Evaluates a type 4 function by running the parsed token program once per call on a fresh
     * calculator.
     */
    private static class PostScriptFunction extends PdfFunction {
        final float[] program;
        final float[] domain;
        final float[] range;
        final int domainSize;
        final int rangeSize;

        PostScriptFunction(float[] program, float[] domain, float[] range) {
            this.program = program;
            this.domain = domain;
            this.range = range;
            this.domainSize = domain.length / 2;
            this.rangeSize = range.length / 2;
        }

        void evaluate(float[] input, float[] output) {
            if (input.length != domainSize || output.length != rangeSize) {
                throw new IllegalArgumentException("PostScript function requires "+domainSize+"x"+rangeSize+" not "+input.length+"x"+output.length);
            }
            clip(input, domain);
            PostScriptCalculator calc = new PostScriptCalculator();
            // The clipped inputs form the bottom of the stack, with the first input deepest.
            System.arraycopy(input, 0, calc.stack, 0, domainSize);
            calc.stackPointer = domainSize;
            // The first and last tokens are taken to be the braces around the whole program, so
            // only the body between them is run.
            calc.runProgram(program, 1, program.length-2);
            // Outputs are popped from the top, so the deepest of the last rangeSize values becomes
            // output[0].
            for (int i=rangeSize-1;i>=0;i--) output[i] = calc.stack[--calc.stackPointer];
            if (range!=null) {
                clip(output, range);
            }
        }

    }

    /**
     * Linear map of v from [oldmin, oldmax] onto [newmin, newmax]. Example: mapRange(0.25, 0, 1,
     * 0, 4) gives 1. An empty source interval returns newmin instead of dividing by zero.
     */
    static float mapRange(float v, float oldmin, float oldmax, float newmin, float newmax) {
        return (oldmax==oldmin)? newmin : newmin + (v-oldmin) * ((newmax-newmin)/(oldmax-oldmin));
    }

    /**
     * Integer floor and ceil without a double round trip. A cast truncates toward zero, so
     * negative non-integers need one subtracted for floor (-1.5 gives -2) and positive
     * non-integers need one added for ceil (1.5 gives 2).
     */
    private final static int floor(float v) { return (v>=0||v==(int)v) ? (int)v : -(int)-v-1; }
    private final static int ceil(float v) { return (v<=0||v==(int)v) ? (int)v : -(int)-v+1; }
    /**
     * Blends by the fractional part of i. The caller must pass the values at floor(i) and the next
     * index. Example: i=2.25 gives beforei plus a quarter of the step.
     */
    private static float interpolate(float i, float beforei, float afteri) {
        float f = i - floor(i);
        return beforei + (afteri-beforei)*f;
    }
    
    /**
     * Domain and Range are both required here. The decoded stream is parsed into tokens, and any
     * IOException is rethrown through PDFObject.createException.
     */
    private static PdfFunction createPostScript(PDFStream dict) {
        float[] domain = dict.getArray("Domain").toFloatArray((float[])null);
        float[] range =  dict.getArray("Range").toFloatArray((float[])null);
        InputStream is = null;
        try {
            is = dict.getDecodedStream();
            return new PostScriptFunction(parsePostScript(is),
                domain, range);
        } catch (IOException ex) {
             throw PDFObject.createException(ex);
        } finally {
            try {
                is.close();
            } catch (Exception e) {}
        }
    }

}
