/*
 * Holds the TIFF tag numbers that TiffImage and the decoders look up in the image's tag table, as
 * int constants; the private constructor keeps the class from being instantiated.
 */
package org.galteza.tiff;

/**
 * The numbers of the TIFF tags the reader uses.
 */
final class Tag {
    static final int ImageWidth = 256;
    static final int ImageLength = 257;
    static final int BitsPerSample = 258;
    static final int Compression = 259;
    static final int PhotometricInterpretation = 262;
    static final int StripOffsets = 273;
    static final int SamplesPerPixel = 277;
    static final int RowsPerStrip = 278;
    static final int StripByteCounts = 279;
    static final int PlanarConfiguration = 284;
    static final int Predictor = 317;
    static final int ColorMap = 320;
    static final int JPEGTables = 347;

    private Tag() { }
}
