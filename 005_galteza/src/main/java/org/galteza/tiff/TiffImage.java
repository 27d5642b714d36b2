/*
 * Parses the first image file directory into two tag tables in the constructor. getImage then
 * reads every strip at its offset, runs it through the decoder that the Compression tag selects,
 * and joins the uncompressed bytes into one row-aligned buffer before turning them into ARGB
 * pixels. The decoders read tag values back through getTagInt when they are constructed, so the
 * tags are already parsed by the time getDecoder makes one.
 */
package org.galteza.tiff;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.galteza.util.BackedInputStream;

/**
 * The first image of a TIFF file: its tags, and its pixels, decoded strip by strip.
 * Uncompressed, LZW, PackBits and JPEG strips are read, for 8-bit grey, RGB, RGBA and palette
 * images and 1-bit black-and-white ones.
 */
public class TiffImage {

    private final BackedInputStream stream;
    private final Map<Integer,long[]> tags = new HashMap<Integer,long[]>();
    private final Map<Integer,byte[]> byteTags = new HashMap<Integer,byte[]>();

    public TiffImage(InputStream in) throws IOException {
        // Reuses the stream if it is already a BackedInputStream, or else buffers it in memory, so
        // strips can later be reached by seeking.
        stream = BackedInputStream.getInstance(in, false);
        TiffHeaderReader reader = new TiffHeaderReader(stream);
        reader.seek(reader.readInt() & 0xffffffffL);
        int count = reader.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            int tag = reader.readUnsignedShort(), type = reader.readUnsignedShort();
            int n = reader.readInt();
            // Each entry is 12 bytes, so the next one starts 4 bytes after the count; seeking back
            // to it undoes any jump to out-of-line values.
            long next = reader.getPosition() + 4;
            // SHORT and SSHORT take 2 bytes, LONG and SLONG 4, RATIONAL and SRATIONAL 8; every
            // other type is treated as bytes.
            int size = type == 3 || type == 8 ? 2 : type == 4 || type == 9 ? 4 : type == 5 || type == 10 ? 8 : 1;
            // Values that fit in 4 bytes sit in the entry itself; larger ones lie at an offset,
            // e.g. three SHORTs take 6 bytes.
            if ((long)size * n > 4) reader.seek(reader.readInt() & 0xffffffffL);
            // Byte-type tags are also kept raw for getTagByteArray, as well as widened to longs.
            if (size == 1) {
                byte[] b = new byte[n];
                reader.readFully(b, 0, n);
                byteTags.put(tag, b);
                long[] v = new long[n];
                for (int k = 0; k < n; k++) v[k] = b[k] & 0xff;
                tags.put(tag, v);
            } else {
                long[] v = new long[n];
                for (int k = 0; k < n; k++) {
                    v[k] = size == 2 ? reader.readUnsignedShort() : size == 4 ? reader.readInt() & 0xffffffffL : (long)reader.readUnsignedRational();
                }
                tags.put(tag, v);
            }
            reader.seek(next);
        }
    }

    /** The first value of a tag, or its default (0 for most, 1 for SamplesPerPixel, Compression and BitsPerSample) */
    int getTagInt(int tag) {
        long[] v = tags.get(tag);
        if (v == null || v.length == 0) {
            if (tag == Tag.SamplesPerPixel || tag == Tag.Compression || tag == Tag.BitsPerSample || tag == Tag.Predictor) return 1;
            // A missing RowsPerStrip means one strip holds the whole image; Predictor also
            // defaults to 1.
            if (tag == Tag.RowsPerStrip) return getHeight();
            return 0;
        }
        return (int)v[0];
    }

    /** The bytes of a tag of byte or undefined type, or null */
    byte[] getTagByteArray(int tag) {
        return byteTags.get(tag);
    }

    public int getWidth() {
        return (int)tags.get(Tag.ImageWidth)[0];
    }

    public int getHeight() {
        return (int)tags.get(Tag.ImageLength)[0];
    }

    private TiffDecoder getDecoder() throws IOException {
        int c = getTagInt(Tag.Compression);
        switch (c) {
            case 1: return new UncompressedDecoder(this);
            case 5: return new LzwDecoder(this);
            case 6: case 7: return new JpegDecoder(this);
            case 32773: return new RleDecoder(this);
            default: throw new IOException("TIFF: compression " + c + " not supported");
        }
    }

    /** Decode the image */
    public BufferedImage getImage() throws IOException {
        int w = getWidth(), h = getHeight(), spp = getTagInt(Tag.SamplesPerPixel), bps = getTagInt(Tag.BitsPerSample);
        int photometric = getTagInt(Tag.PhotometricInterpretation);
        // Rows are byte-aligned: 10 pixels of 1 bit take 2 bytes per row.
        int rowBytes = (w * spp * bps + 7) / 8;
        byte[] data = new byte[rowBytes * h];
        long[] offsets = tags.get(Tag.StripOffsets), counts = tags.get(Tag.StripByteCounts);
        TiffDecoder decoder = getDecoder();
        int pos = 0;
        // pos carries on across strips, and decoding stops once the buffer is full even if strips
        // remain.
        for (int s = 0; s < offsets.length && pos < data.length; s++) {
            byte[] strip = new byte[(int)counts[s]];
            stream.seek(offsets[s]);
            stream.readFully(strip, 0, strip.length);
            InputStream in = decoder.decompress(new ByteArrayInputStream(strip), w);
            int n;
            while (pos < data.length && (n = in.read(data, pos, data.length - pos)) > 0) pos += n;
        }
        BufferedImage img;
        if (bps == 1 && spp == 1) {
            img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Bits run most significant first; a set bit is white unless photometric is 0
                    // (white is zero), where a clear bit is white.
                    boolean set = (data[y * rowBytes + x / 8] & (0x80 >> (x & 7))) != 0;
                    img.setRGB(x, y, set != (photometric == 0) ? 0xffffffff : 0xff000000);
                }
            }
            return img;
        }
        if (bps != 8) throw new IOException("TIFF: " + bps + " bits per sample not supported");
        long[] map = tags.get(Tag.ColorMap);
        img = new BufferedImage(w, h, spp == 4 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = y * rowBytes + x * spp, rgb;
                if (photometric == 3 && map != null) {
                    int i = data[p] & 0xff, n = map.length / 3;
                    // ColorMap holds all the reds, then the greens, then the blues, as 16-bit
                    // values; shifting by 8 keeps the high byte, so a red of 0xFF00 becomes 0xFF.
                    rgb = ((int)(map[i] >> 8) << 16) | ((int)(map[n + i] >> 8) << 8) | (int)(map[2 * n + i] >> 8);
                } else if (spp < 3) {
                    int g = data[p] & 0xff;
                    if (photometric == 0) g = 255 - g;
                    rgb = (g << 16) | (g << 8) | g;
                } else {
                    rgb = ((data[p] & 0xff) << 16) | ((data[p + 1] & 0xff) << 8) | (data[p + 2] & 0xff);
                    if (photometric == 6) {
                        // Photometric 6 is YCbCr, with Cb and Cr centred on 128, so Y 128 with Cb
                        // and Cr of 128 gives grey 128, 128, 128.
                        int l = data[p] & 0xff, cb = (data[p + 1] & 0xff) - 128, cr = (data[p + 2] & 0xff) - 128;
                        rgb = (clamp(l + 1.402 * cr) << 16) | (clamp(l - 0.344136 * cb - 0.714136 * cr) << 8) | clamp(l + 1.772 * cb);
                    }
                    if (spp == 4) rgb |= (data[p + 3] & 0xff) << 24;
                }
                // Only pixels with four samples carry alpha; all others are made opaque.
                img.setRGB(x, y, spp == 4 ? rgb : rgb | 0xff000000);
            }
        }
        return img;
    }

    private static int clamp(double v) {
        return Math.max(0, Math.min(255, (int)Math.round(v)));
    }
}
