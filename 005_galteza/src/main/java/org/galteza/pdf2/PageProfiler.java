/*
 * Checks each PDFPage handed to action and records what it uses in the shared OutputProfile:
 * thumbnails, page-box problems, annotations and page actions. It then paints the page through the
 * parser's painter onto a NullGraphics2D clipped to the media box. foundBleedBox is a one-element
 * array shared across pages and only ever set to true.
 */
package org.galteza.pdf2;

import java.util.Iterator;
import java.util.List;

import org.galteza.util.Worker;

class PageProfiler extends Worker {
    final OutputProfile profile;
    final boolean[] foundBleedBox;
    final PDFParser parser;
    final PDF pdf;

    PageProfiler(final PDF pdf, int threads, Iterator iterator, OutputProfile profile, boolean[] foundBleedBox, PDFParser parser) {
        super(threads, iterator);
        this.pdf = pdf;
        this.profile = profile;
        this.foundBleedBox = foundBleedBox;
        this.parser = parser;
    }

    public void action(Object object, int count) {
        PDFPage page = (PDFPage)object;
        if (page.has("Thumb"))
            profile.set(OutputProfile.Feature.Thumbnails);
        float[] mbox = page.getBox("MediaBox");

        // A missing MediaBox also counts as bad nesting, and the nesting check is skipped.
        if (mbox == null) {
            profile.set(OutputProfile.Feature.MissingMediaBox);
            profile.set(OutputProfile.Feature.BadBoxNesting);
        } else {
            float[] cbox = page.getBox("CropBox");
            if (cbox == null)
                cbox = mbox;
            float[] bbox = page.getBox("BleedBox");
            if (bbox == null)
                bbox = cbox;
            else
                foundBleedBox[0] = true;
            float[] tbox = page.getBox("TrimBox");
            float[] abox = page.getBox("ArtBox");
            // With neither TrimBox nor ArtBox the bleed box stands in as the innermost box, so its
            // nesting test always passes; with both, ArtBox is the one checked.
            if (tbox == null && abox == null) {
                profile.set(OutputProfile.Feature.MissingTrimAndArtBox);
                abox = bbox;
            } else
                if (tbox != null && abox != null)
                    profile.set(OutputProfile.Feature.BothTrimAndArtBox);
            // Each box must lie within the one before it
            float[][] widest = new float[][] { mbox, cbox, bbox, (abox != null) ? abox : tbox };
            // Boxes are [llx, lly, urx, ury]; for example MediaBox [0 0 612 792] with CropBox [10
            // 10 600 800] fails because 800 > 792.
            for (int j = 1; j < widest.length; j++) {
                if (widest[j][0] < widest[j - 1][0] || widest[j][1] < widest[j - 1][1]
                        || widest[j][2] > widest[j - 1][2] || widest[j][3] > widest[j - 1][3]) {
                    profile.set(OutputProfile.Feature.BadBoxNesting);
                }
            }
        }

        List annots = page.getAnnotations();
        if (annots.size() > 0) {
            profile.set(OutputProfile.Feature.Annotations);
            for (int j = 0; j < annots.size(); j++) {
                PDFAnnotation annot = (PDFAnnotation)annots.get(j);
                annot.updateProfile(profile);
            }
        }

        // Each event's action chain is followed through getNext, so every chained action updates
        // the profile.
        Event[] events = Event.ALL;
        for (int k = 0; k < events.length; k++) {
            PDFAction action = page.getAction(events[k]);
            while (action != null) {
                profile.set(OutputProfile.Feature.Actions);
                profile.set(OutputProfile.Feature.ActionsOnPages);
                action.updateProfile(profile);
                action = action.getNext();
            }
        }

        PagePainter painter = parser.getPagePainter(page);
        float[] bbox = page.getBox("MediaBox");
        // Falls back to the page width and height when painting a page with no MediaBox.
        if (bbox == null)
            bbox = new float[] { 0, 0, page.getWidth(), page.getHeight() };
        NullGraphics2D ngr = new NullGraphics2D(null);
        ngr.setClip(Math.round(bbox[0]), Math.round(bbox[1]), Math.round(bbox[2] - bbox[0]),
                    Math.round(bbox[3] - bbox[1]));
        painter.drawSubImage(ngr, bbox[0], bbox[1], bbox[2], bbox[3], 72f);
    }
}
