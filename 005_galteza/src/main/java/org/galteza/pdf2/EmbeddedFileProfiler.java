/*
 * Records, for each PDFEmbeddedFile handed to action, which stream features it uses in the shared
 * OutputProfile; other objects are ignored. The filter chain is decoded one four-bit code at a
 * time, and a large unfiltered non-metadata stream is flagged instead of any filter.
 */
package org.galteza.pdf2;

import org.galteza.util.Worker;

class EmbeddedFileProfiler extends Worker {
    final OutputProfile profile;
    final PDF pdf;

    EmbeddedFileProfiler(PDF pdf, int threads, OutputProfile profile) {
        super(threads);
        this.pdf = pdf;
        this.profile = profile;
    }

    public void action(Object obj, int count) {
        PDFObject indirect = (PDFObject)obj;
        if (indirect instanceof PDFEmbeddedFile) {
            PDFEmbeddedFile emb = (PDFEmbeddedFile)indirect;
            // Each filter is packed into four bits, first filter lowest
            int filters = PDFObject.getFilterCodes(emb.get("Filter"));
            // Flagged only when there is no filter, Type is present, its name is not exactly
            // Metadata (matches is a full regex match), and Length is over 200 bytes.
            if (filters == 0 && emb.getName("Type") != null && !emb.getName("Type").matches("Metadata") && emb.getNumber("Length").intValue() > 200) {
                profile.set(OutputProfile.Feature.FilterNoneOnLargeStream);
            } else {
                // Reads the lowest code, then divides by 16 to move to the next; for example 0x31
                // sets FilterFlate then FilterASCII85. Codes 8 and 11 to 15 set nothing.
                while (filters > 0) {
                    int filt = filters & 15;
                    if (filt == 1)
                        profile.set(OutputProfile.Feature.FilterFlate);
                    if (filt == 2)
                        profile.set(OutputProfile.Feature.FilterCCITT);
                    if (filt == 3)
                        profile.set(OutputProfile.Feature.FilterASCII85);
                    if (filt == 4)
                        profile.set(OutputProfile.Feature.FilterASCIIHex);
                    if (filt == 5)
                        profile.set(OutputProfile.Feature.FilterRLE);
                    if (filt == 6)
                        profile.set(OutputProfile.Feature.FilterLZW);
                    if (filt == 7)
                        profile.set(OutputProfile.Feature.FilterDCT);
                    if (filt == 9)
                        profile.set(OutputProfile.Feature.FilterJPX);
                    if (filt == 10)
                        profile.set(OutputProfile.Feature.FilterJBIG2);
                    filters /= 16;
                }
            }
            if (emb.has("F")) {
                profile.set(OutputProfile.Feature.FFilter);
            }
        }
    }
}
