package org.galteza.pdf2;

/**
 * Implementation of the Reed-Solomon algorithm. Encodes and/or decodes values based on the field and
 * primitive polynomial passed to the constructor.
 */
class ReedSolomon {
    
    /**
     * log[i] holds the field element equal to 2 to the power i, and exp maps an element back to
     * that power. With glen 8 and primitive 11, log is 1,2,4,3,6,7,5,1.
     */
    private final int[] exp, log;
    
    /**
     * Construct a ReedSolomon only to be used for encoding or decoding. If both
     * encoding and decoding are required, consider creating two instances instead.
     * @param glen the size of the Galois field
     * @param primitive the primitive generator polynomial
     */
    ReedSolomon(int glen, int primitive) {
        exp = new int[glen];
        log = new int[glen];
        // Zero has no power of 2, and gfMultiply returns before reading exp[0].
        exp[0] = 1-glen;
        log[0] = 1;
        // For a primitive polynomial the loop wraps to log[glen-1] equal to 1, so exp[1] ends as
        // glen-1, which gfMultiply reduces like a power of 0.
        for (int i=1;i<glen;i++) {
            log[i] = log[i-1] * 2;
            // Doubling overflowed the field, and XOR with the primitive clears the top bit and
            // reduces it. With primitive 11, 8 becomes 3.
            if (log[i]>=glen)
                log[i] ^= primitive;
            exp[log[i]] = i;
        }
    }
    
    /**
     * Build a set of coefficients that represents the error correction sequence required.
     */
    private int[] buildCoefficients(int ecc, boolean encode) {
        int glen = exp.length;
        int[] g = new int[ecc];
        // g builds the product of (x - 2^i), with powers 0 to ecc-1 for encoding and 1 to ecc for
        // decoding. The leading coefficient of 1 falls outside the array and is not stored.
        g[0] = 1;
        for (int i=encode?0:1;i<(encode?ecc:ecc+1);i++) {
            if (!encode && i!=ecc)
                g[i] = g[i-1];
            for (int j=encode?ecc-1:i-1;j>=1;j--) {
                g[j] = g[j-1] ^ gfMultiply(g[j], log[i]);
            }
            g[0] = gfMultiply(g[0], log[i]);
        }
        return g;
    }

    /**
     * Multiply two numbers in the galois field
     */
    private int gfMultiply(int x, int y) {
        // Zero has no logarithm, so a zero factor short-circuits.
        if (x * y == 0)
            return 0;
        int glen = exp.length-1;
        int l = exp[x] + exp[y];
        // Powers wrap modulo glen-1. With glen 8, multiplying 3 by 6 adds powers 3 and 4 to get 7,
        // and log[7] gives 1.
        if (l>glen)
            l -= glen;
        return log[l];
    }
    
    /**
     * Encode the correct ECC error correction sequence based on the given input.
     * @param data the data to encode
     * @param start the first element of the data to encode
     * @param len the number of elements to encode
     * @param ecc the number of ECC elements to generate.
     * @return the error correction sequence for the input data.
     */
    int[] encode(int[] data, int start, int len, int ecc) {
        return process(data, start, len, ecc, true);
    }
    
    /**
     * Decode a value assuming that the bitstream and ECC is contained within the data set - i.e. that <i>data</i> length ==
     * original number of elements + number of ECC elements.
     * @param data the array of data to decode
     * @param ecc the number of ECC elements in the array
     * @return the error correction sequence. If the input is correct this will be all zero.
     *  Trying to work out the correct <i>data</i> is beyond the scope of this class.
     */
    int[] decode(int[] data, int ecc) {
        return process(data, 0, data.length, ecc, false);
    }
        
    /**
     * Decode a value based on the specified range within the bytestream.
     * @param data the array of data to decode
     * @param start the first element of the data to start decoding
     * @param len the number of elements to decode
     * @param ecc the number of ECC elements in the list of data.
     * @return the results, if the input values are "correct" they will be zero.
     */
    int[] decodeRange(int[] data, int start, int len, int ecc) {
        return process(data, start, len, ecc, false);
    }

    /**
     * Shared routine for encoding and decoding. 
     * @param encode true for encoding, false for decoding
     */
    private int[] process(int[] data, int start, int len, int ecc, boolean encode) {
        int[] g = buildCoefficients(ecc, encode);
        // b is the running remainder of dividing the data by g, and b[0] is its highest-order
        // term.
        int[] b = new int[ecc];
        for (int i=0;i<len;i++) {
            // The feedback term combines the next data value with the term shifted out.
            int x = b[0] ^ data[start+i];
            for (int j=0;j<ecc;j++) {
                int y = gfMultiply(x, g[ecc-j-1]);
                // Each slot takes the next higher slot XOR the feedback times its coefficient. The
                // last slot takes only the product.
                b[j] = j==ecc-1 ? y : b[j+1] ^ y;
            }
        }
        return b;
    }
    
}
