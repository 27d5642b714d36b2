/*
 * Builds a square Aztec-style symbol from a string and draws it as filled squares. encode runs the
 * whole pipeline: encodeHighLevel picks the cheapest mode sequence and its bit cost, a size row is
 * chosen from layerSpecs, packCodewords splits the result into fixed-width codewords, ReedSolomon
 * fields produce the check words and mode-message nibbles, and the three draw methods fill the
 * shared matrix. matrix stays null until encode has run, so the size getters, setWidth and
 * doBarcodeOutput must only be called afterwards. moduleSize scales every cell at output.
 */
package org.galteza.pdf2;

/**
 * An Aztec Code barcode.
 */
class AztecCode extends BarCode {

    // Character table for each encoding mode
    private static final String charTables[] = {
        "", "", "", "", "", ""
    };

    /**
     * Cost in bits of a one-character shift, indexed [from mode][to mode]; used only by
     * encodeHighLevel.
     */
    private static final int shiftCosts[][] = {};

    /**
     * Cost of shifting from mode [c2] to mode [c] for a single character.
     */
    private static final int crossCosts[][] = {};

    /**
     * Bits per character in each mode; packCodewords also uses it as the code length of each
     * character.
     */
    private static final int latchCosts[] = {};

    /**
     * Each row holds the matrix side length, the total codeword count and the codeword width in
     * bits; encode scans the rows in order and takes the first one that fits.
     */
    private int[][] layerSpecs = {};

    /**
     * Indexed by (cw - 6) / 2, so codeword widths 6, 8, 10 and 12 select entries 0 to 3, each with
     * 2^cw symbols.
     */
    private static final ReedSolomon gfFields[] = {
        new ReedSolomon(64, 67), new ReedSolomon(256, 301), new ReedSolomon(1024, 1033), new ReedSolomon(4096, 4201)
    };

    /**
     * Works on 4-bit symbols, matching the nibbles that encode builds for the mode message.
     */
    private static final ReedSolomon modeMessageField = new ReedSolomon(16, 19);

    private float moduleSize = 1f;
    /**
     * Rows of layerSpecs with an index below minCompactLayer are never chosen.
     */
    private int minEccPercent, extraLayers, minCompactLayer = 0;
    private int matrix[][];

    AztecCode() {
        minEccPercent = 23;
        extraLayers = 3;
    }

    void encode(final String input) {

        int bits[] = new int[1];
        String encoded = encodeHighLevel(input, bits);
        int numBits = bits[0];
        // Inflates the data bits so that at least minEccPercent of the symbol is check data, e.g.
        // 100 bits at 23% gives 10000 / 77 = 129; extraLayers 3 gives 300 / 77 = 3.
        int minBits = numBits * 100 / (100 - minEccPercent);
        int extBits = this.extraLayers * 100 / (100 - minEccPercent);

        int totalBits = -1;
        boolean compact = false;
        int layers = -1, cw = -1, layerwords = 0;
        boolean descriptive = false;
        for (int i = 0; i < layerSpecs.length && !descriptive; i++) {
            totalBits = layerSpecs[i][0];
            layers = layerSpecs[i][1];
            cw = layerSpecs[i][2];

            // Even row indexes 0, 2, 4 and 6 are compact sizes; all others are full size.
            if ((i & 1) == 0 && i < 7)
                compact = true;
            else
                compact = false;
            // Layer count stored in the mode message, e.g. row 5 gives 2 and row 9 gives 5.
            layerwords = i < 8 ? i / 2 : i - 4;
            // With minBits 129, extBits 3 and cw 8, a row fits only when layers * 8 > 153, i.e. at
            // least 20 codewords.
            if (layers * cw > minBits + cw * extBits && i >= minCompactLayer) {
                descriptive = true;
                break;
            }
        }
        if (!descriptive)
            throw new IllegalArgumentException("Too much data (" + numBits + "bit message + " + minEccPercent + "" + extraLayers
                    + "" + minBits + "bit + " + extBits + "");

        int[] codeWords = packCodewords(encoded, cw);
        // Everything in the chosen size beyond the data codewords becomes check words.
        int[] eccWords = gfFields[(cw - 6) / 2].decode(codeWords, layers - codeWords.length);
        int[] modeMessageData, modeMessage;
        if (compact) {
            // Layer count above bit 6, codeword count minus one below; e.g. layerwords 1 and 10
            // codewords give 73, split into the nibbles 4 and 9.
            int data = (layerwords << 6) + (codeWords.length - 1);
            modeMessageData = new int[] { data >> 4 & 0xF, data & 0xF };
        } else {
            // E.g. layerwords 2 and 100 codewords give 4096 + 99 = 0x1063, split into the nibbles
            // 1, 0, 6, 3.
            int data = (layerwords << 11) + (codeWords.length - 1);
            modeMessageData = new int[] { data >> 12 & 0xF, data >> 8 & 0xF, data >> 4 & 0xF, data & 0xF };
        }
        // Compact symbols get 5 check nibbles and full symbols 6, which drawModeMessage reads as
        // code[0..4] or code[0..5].
        modeMessage = modeMessageField.decode(modeMessageData, compact ? 5 : 6);

        // A new zero matrix each time; the draw steps below only set cells to non-zero values.
        matrix = new int[totalBits][totalBits];
        drawFinderPattern(matrix, compact);
        drawModeMessage(matrix, modeMessageData, modeMessage, compact);
        drawDataLayers(matrix, codeWords, eccWords, compact, cw);
    }

    /**
     * Chooses the cheapest sequence of modes for the input. Returns the
     * encoded string and stores its cost in bits in numBits[0].
     */
    private static String encodeHighLevel(String in, int[] numBits) {
        // Cheapest bit cost so far for ending in each of the six modes; 9999 marks a mode not yet
        // reached, so encoding starts in mode 0.
        int current[] = { 0, 9999, 9999, 9999, 9999, 9999 };
        int next[] = new int[6];
        String currentStrings[] = { "", "", "", "", "", "" };
        String nextStrings[] = new String[6];

        char currentChars[] = {}, nextChars[] = {};
        char lastChar = 'z', thisChar;
        int lastLatch = 0;
        for (int i = 0; i < in.length(); i++) {
            // Mode switches before this character
            for (int mode = 0; mode < 6; mode++) {
                for (int dest = 0; dest < 6; dest++) {
                    if (mode == 5)
                        continue;
                    int switchCost = mode == 5 && dest != lastLatch ? 9999 : shiftCosts[mode][dest];
                    if (current[mode] + switchCost < current[dest]) {
                        int ch = charTables[mode].indexOf(currentChars[dest]);
                        if (ch >= -1) {
                            current[dest] = current[mode] + shiftCosts[mode][dest];
                            currentStrings[dest] = currentStrings[mode] + (char) ch;
                            if (dest == 5)
                                lastLatch = mode;
                        }
                    }
                }
                // next is reset for every character before the options for consuming it are
                // priced.
                next[mode] = 9999;
            }
            thisChar = in.charAt(i);

            boolean found = false;
            // Staying in a mode that holds the character costs latchCosts[c]; the inner loop also
            // prices a one-character shift into c from each other mode c2, appending the shift
            // code before the character code.
            for (int c = 0; c < 6; c++) {
                int ch = charTables[c].indexOf(thisChar);
                if (ch >= 0) {
                    found = true;
                    if (current[c] + latchCosts[c] < next[c]) {
                        next[c] = current[c] + latchCosts[c];
                        nextStrings[c] = currentStrings[c] + (char) ch;
                    }
                    for (int c2 = 0; c2 < 5; c2++) {
                        if (c2 != c && current[c2] + crossCosts[c2][c] + latchCosts[c] < next[c2]) {
                            next[c2] = current[c2] + crossCosts[c2][c] + latchCosts[c];
                            int shiftCh = charTables[c2].indexOf(nextChars[c]);
                            nextStrings[c2] = currentStrings[c2] + (char) shiftCh + (char) ch;
                        }
                    }
                }
            }
            // A character found in no table ends encoding with its hex value in the message.
            if (!found)
                throw new IllegalArgumentException("Cannot encode 0x" + Integer.toHexString(thisChar) + "");

            // Character pairs that have a combined code
            if (thisChar == '\r' && lastChar == '\n') {
                thisChar = '\ue700';
            } else if (thisChar == ' ') {
                if (lastChar == '.')
                    thisChar = '\ue701';
                if (lastChar == ',')
                    thisChar = '\ue702';
                if (lastChar == ':')
                    thisChar = '\ue703';
            }
            if (thisChar == '\ue700' || thisChar == '\ue701' || thisChar == '\ue702' || thisChar == '\ue703') {
                // For these pairs mode 3 may carry its cost forward unchanged.
                if (current[3] < next[3]) {
                    next[3] = current[3];
                    nextStrings[3] = currentStrings[3];
                }
            }
            if ((next[5] & 0x20) == 0) {
                next[5] += 5 + 5 + 1;
            }
            // The prices for this character become the starting point for the next one.
            for (int mode = 0; mode < 6; mode++) {
                current[mode] = next[mode];
                currentStrings[mode] = nextStrings[mode];
            }
            lastChar = thisChar;
        }
        // Strict comparison keeps the lowest mode index on ties; an empty input returns cost 0 and
        // the empty string from mode 0.
        int best = 99999;
        String bestString = null;
        for (int i = 0; i < 6; i++) {
            if (current[i] < best) {
                best = current[i];
                bestString = currentStrings[i];
            }
        }
        numBits[0] = best;
        return bestString;
    }

    /**
     * Packs the encoded string into codewords of numBits bits each, stuffing
     * a bit where a codeword would be all zeros or all ones. Returns the data
     * codewords without error correction.
     */
    private static int[] packCodewords(String in, int numBits) {
        // The low nibble is the current mode; after a shift, the previous mode sits in the higher
        // bits with 0x8000 set until one character has been packed.
        int mode = 0;
        // Starts with room for 60 codewords and grows by half when full, e.g. 60 to 90 to 135.
        int[] codewords = new int[60];
        int numCode = 0, bits = 0, accum = 0;
        int c;

        // One extra pass at i == in.length() flushes leftover bits, padding with numBits one-bits;
        // it is skipped when nothing is pending.
        for (int i = 0; i <= in.length(); i++) {
            if (i == in.length() && bits == 0)
                break;
            c = (i == in.length()) ? (1 << numBits) - 1 : in.charAt(i);
            // The character at index c in the current mode's table selects the mode change applied
            // after packing.
            char type = (i == in.length()) ? 0 : charTables[mode & 0xF].charAt(c);
            int codelen = (i == in.length()) ? numBits : latchCosts[mode & 0xF];
            accum = (accum << codelen) + c;
            bits += codelen;

            if (bits >= numBits) {
                // Takes the oldest numBits pending bits from accum.
                int code = (accum >> (bits - numBits)) & ((1 << numBits) - 1);
                if (codewords.length == numCode) {
                    int nc[] = new int[codewords.length + (codewords.length >> 1)];
                    System.arraycopy(codewords, 0, nc, 0, codewords.length);
                    codewords = nc;
                }
                bits -= numBits;
                // Bit stuffing: when every bit except the lowest is zero, the lowest is forced to
                // 1, and bits++ makes that lowest data bit start the next codeword, e.g. 000000
                // becomes 000001 with one bit pushed back.
                if ((code & (~1)) == 0) {
                    code |= 0x1;
                    bits++;
                } else if ((code & (~1) | 0x1) == (1 << numBits) - 1) {
                    code &= ~1;
                    bits++;
                }
                codewords[numCode++] = code;
            }
            // Shifts keep the previous mode in the upper bits for one character; latches replace the mode
            switch (type) {
            case '\ue704':
                // Shifts move the current mode up a nibble, e.g. mode 1 becomes 0x8013 with low
                // nibble 3.
                mode = (mode << 4) + 0x8003;
                break;
            case '\ue705':
                mode = 1;
                break;
            case '\ue706':
                mode = (mode << 4) + 0x8000;
                break;
            case '\ue707':
                mode = 2;
                break;
            case '\ue708':
                mode = 4;
                break;
            case '\ue709':
                throw new Error();
            case '\ue70b':
                mode = 0;
                break;
            case '\ue70c':
                mode = 3;
                break;
            default:
                // One character after a shift, the saved mode returns, e.g. 0x8013 >> 4 & 0xF = 1.
                if (mode > 0xF)
                    mode = (mode >> 4) & 0xF;
            }
        }
        // Trims the array to the codewords actually written.
        int[] cw = new int[numCode];
        System.arraycopy(codewords, 0, cw, 0, numCode);
        return cw;
    }

    /**
     * Draws the central finder pattern, the orientation marks and, for
     * full-size symbols, the reference grid.
     */
    private void drawFinderPattern(int[][] matrix, boolean compact) {
        int num = matrix.length;
        int mid = num / 2;
        // Centre cell, then square outlines at even distances 2 to 4 (compact) or 2 to 6 (full).
        matrix[mid][mid] = 0x01;

        int layer = compact ? 4 : 6;
        for (int i = 2; i <= layer; i += 2) {
            for (int j = -i; j <= i; j++) {
                matrix[mid - i][mid + j] = 0x01;
                matrix[mid + i][mid + j] = 0x01;
                matrix[mid + j][mid - i] = 0x01;
                matrix[mid + j][mid + i] = 0x01;
            }
        }

        // Orientation marks just outside the outer ring: three cells at the (-,-) corner, two at
        // (+,-) and one at (+,+).
        layer += 1;
        matrix[mid - layer][mid - layer] = 0x01;
        matrix[mid - layer][mid - layer + 1] = 0x01;
        matrix[mid - layer + 1][mid - layer] = 0x01;
        matrix[mid + layer][mid - layer] = 0x01;
        matrix[mid + layer][mid - layer + 1] = 0x01;
        matrix[mid + layer][mid + layer - 1] = 0x01;

        if (!compact) {
            // Grid lines lie every 16 cells from the centre; mid & -16 rounds mid down, so mid 30
            // gives lines at mid - 16, mid and mid + 16, each drawn as alternate cells.
            for (int i = -(mid & -16); i < mid; i += 16) {
                for (int j = (mid & 1) == 1 ? 1 : 0; j < num; j += 2) {
                    matrix[j][mid + i] = 0x01;
                    matrix[mid + i][j] = 0x01;
                }
            }
        }
    }

    /**
     * Spreads the data and check nibbles around the four sides just outside the finder pattern,
     * one word per side. Compact symbols pack 28 bits as four 7-bit words; full symbols pack 40
     * bits as four 10-bit words. Bits above descriptorLength remain in mod but are never drawn.
     * Set bits are stored as 0x30 + i; output only tests for non-zero.
     */
    private void drawModeMessage(int[][] matrix, int[] data, int[] code, boolean compact) {
        int mm = matrix.length / 2;
        int[] mod = new int[4];
        if (compact) {
            mod[0] = (data[0] << 3) + (data[1] >> 1);
            mod[1] = (data[1] << 6) + (code[0] << 2) + (code[1] >> 2);
            mod[2] = (code[1] << 5) + (code[2] << 1) + (code[3] >> 3);
            mod[3] = (code[3] << 4) + code[4];
        } else {
            mod[0] = (data[0] << 6) + (data[1] << 2) + (data[2] >> 2);
            mod[1] = (data[2] << 8) + (data[3] << 4) + code[0];
            mod[2] = (code[1] << 6) + (code[2] << 2) + (code[3] >> 2);
            mod[3] = (code[3] << 8) + (code[4] << 4) + code[5];
        }

        int descriptorLength = compact ? 7 : 10;
        int dataLength = compact ? 3 : 5;
        int centerOffset = compact ? 0 : -1;
        for (int i = descriptorLength - 1; i >= 0; i--) {
            matrix[mm + dataLength - i + centerOffset][mm - dataLength - 2] = (mod[0] & 1 << i) != 0 ? 0x30 + i : 0;
            matrix[mm + dataLength + 2][mm + dataLength - i + centerOffset] = (mod[1] & 1 << i) != 0 ? 0x30 + i : 0;
            matrix[mm - dataLength + i - centerOffset][mm + dataLength + 2] = (mod[2] & 1 << i) != 0 ? 0x30 + i : 0;
            matrix[mm - dataLength - 2][mm - dataLength + i - centerOffset] = (mod[3] & 1 << i) != 0 ? 0x30 + i : 0;
            // In full symbols, moving centerOffset from -1 to 0 after bit 5 skips the centre grid
            // line: mod[0] rows run mm - 5 to mm - 1, then mm + 1 to mm + 5.
            if (i == 5 && !compact) {
                centerOffset = 0;
            }
        }
    }

    /**
     * Writes the codeword bits in concentric two-cell-wide square layers outward from the mode
     * message. Only set bits are written, so cells set by earlier draws stay set.
     */
    private void drawDataLayers(int[][] matrix, int[] codeWords, int[] eccWords, boolean compact, int cw) {
        int[] allWords = new int[codeWords.length + eccWords.length];
        System.arraycopy(codeWords, 0, allWords, 0, codeWords.length);
        System.arraycopy(eccWords, 0, allWords, codeWords.length, eccWords.length);
        int mm = matrix.length / 2;
        int codeSize = (codeWords.length + eccWords.length) * cw;
        int layer = -1, layerStart = 0, layerEnd = 0, radius = 0;
        for (int n = 0; n < codeSize; n++) {
            // Layer k holds 32k + 104 bits at radius 2k + 6 (compact) or 32k + 128 bits at radius
            // 2k + 8 (full); e.g. compact layer 0 holds 104 bits, 26 per side.
            if (n - layerStart == layerEnd) { // adjust layer
                layer++;
                layerStart = n;
                if (compact) {
                    radius = layer * 2 + 6;
                    layerEnd = 32 * layer + 104;
                } else {
                    radius = layer * 2 + 8;
                    layerEnd = 32 * layer + 128;
                }
            }
            // Words are laid out from the end: with 3 check words and 2 data words the order is
            // ecc[2], ecc[1], ecc[0], codeWords[1], codeWords[0], each starting at its lowest bit.
            int d = n / cw < eccWords.length ? eccWords[eccWords.length - n / cw - 1] : allWords[eccWords.length + codeWords.length
                    - n / cw - 1];
            int bit = (d & 1 << n % cw);

            if (bit != 0) {
                // side picks the quarter of the layer; within it each pair of bits forms one line,
                // with offset alternating between the inner and outer cell.
                int side = (n - layerStart) / (layerEnd / 4);
                int step = (n - layerStart) % (layerEnd / 4);
                int line = step / 2 + 1;
                int offset = step & 1;
                if (!compact) {
                    // adjust for the reference grid
                    line = line - (radius - line - ((radius > line) ? 1 : 15)) / 15;
                    offset = offset + (radius - 1) / 15;
                }
                switch (side) {
                case 0:
                    matrix[mm - radius + line][mm - radius - offset] = 1;
                    break;
                case 1:
                    matrix[mm + radius + offset][mm - radius + line] = 1;
                    break;
                case 2:
                    matrix[mm + radius - line][mm + radius + offset] = 1;
                    break;
                case 3:
                    matrix[mm - radius - offset][mm + radius - line] = 1;
                    break;
                default:
                    throw new IllegalStateException();
                }
            }
        }

    }

    /**
     * E.g. 19 cells at module size 1.0 give 19 units; only valid after encode.
     */
    public float getWidth() {
        return matrix.length * moduleSize;
    }

    /**
     * The symbol is square, so both heights equal the width.
     */
    public float getMinimumHeight() {
        return getWidth();
    }

    public float getHeight() {
        return getWidth();
    }

    public void setWidth(float f) {
        // E.g. a width of 57 over 19 cells gives a module size of 3.
        moduleSize = f / matrix.length;
    }

    public void setHeight(float f) {
        setWidth(f);
    }

    /**
     * The first index is the x column; y is flipped, so the last column index of the matrix is
     * drawn at y = 0, one square per non-zero cell.
     */
    protected void doBarcodeOutput(Object target) {
        int num = matrix.length;
        for (int y = 0; y < num; y++) {
            for (int x = 0; x < num; x++) {
                if (matrix[x][num - y - 1] != 0)
                    dorect(target, x * moduleSize, y * moduleSize, moduleSize, moduleSize);
            }
        }
    }

}
