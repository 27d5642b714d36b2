package org.galteza.pdf2;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/**
 * Reads the text of a page, in reading order, with the position of each character, and finds
 * the places a word appears. The text is read by PDFBox's text stripper.
 */
public class PageExtractor {

    private final PDFPage page;
    private final PDFParser parser;
    private String text;
    private List<TextPosition> positions;

    public PageExtractor(PDFPage page) {
        this(new PDFParser(page.getPDF()), page);
    }

    public PageExtractor(PDFParser parser, PDFPage page) {
        this.parser = parser;
        this.page = page;
    }

    public PDFPage getPage() {
        return page;
    }

    private synchronized void extract() {
        if (text != null) return;
        Collector c;
        try {
            c = new Collector();
            int n = page.getPageNumber();
            c.setStartPage(n);
            c.setEndPage(n);
            c.writeText(parser.getDocument(), new StringWriter());
        } catch (IOException e) {
            throw PDFObject.wrapException(e);
        }
        text = c.sb.toString();
        positions = c.positions;
    }

    /** The text of the page, lines ending with a newline */
    public String getTextUnordered() {
        extract();
        return text;
    }

    /** Every place a word or phrase appears on the page, in reading order */
    public List getMatchingText(String word, boolean ignoreCase) {
        extract();
        List<Text> hits = new ArrayList<Text>();
        if (word == null || word.isEmpty()) return hits;
        String hay = ignoreCase ? text.toLowerCase(Locale.ROOT) : text;
        String needle = ignoreCase ? word.toLowerCase(Locale.ROOT) : word;
        for (int i = hay.indexOf(needle); i >= 0; i = hay.indexOf(needle, i + needle.length())) {
            hits.add(new Text(this, i, i + needle.length()));
        }
        return hits;
    }

    /** A run of text on a page, such as a search hit */
    public static class Text {
        private final PageExtractor extractor;
        private final int start, end;

        Text(PageExtractor extractor, int start, int end) {
            this.extractor = extractor;
            this.start = start;
            this.end = end;
        }

        public PDFPage getPage() {
            return extractor.page;
        }

        public int getPageNumber() {
            return extractor.page.getPageNumber();
        }

        public String getText() {
            return extractor.text.substring(start, end);
        }

        /** The line of text the run is in */
        public String getContext() {
            int s = extractor.text.lastIndexOf('\n', start - 1) + 1, e = extractor.text.indexOf('\n', end);
            return extractor.text.substring(s, e < 0 ? extractor.text.length() : e).trim();
        }

        /**
         * The corners of the run on the page, bottom-left, bottom-right, top-left, top-right, in
         * points from the bottom-left of the page.
         */
        public float[] getCorners() {
            TextPosition first = null, last = null;
            for (int i = start; i < end; i++) {
                TextPosition p = extractor.positions.get(i);
                if (p != null) {
                    if (first == null) first = p;
                    last = p;
                }
            }
            if (first == null) return null;
            float h = extractor.page.getHeight();
            float x1 = first.getXDirAdj(), x2 = last.getXDirAdj() + last.getWidthDirAdj();
            float base = h - first.getYDirAdj(), top = base + first.getHeightDir();
            return new float[] { x1, base, x2, base, x1, top, x2, top };
        }

        public String toString() {
            return getPageNumber() + ": " + getContext();
        }
    }

    /** Orders scored pages by their score, highest first, leaving out those below a threshold */
    abstract static class PageScoreBase implements Comparator {
        final float threshold;
        final boolean ascending;

        PageScoreBase(float threshold) {
            this(threshold, false);
        }

        PageScoreBase(float threshold, boolean ascending) {
            this.threshold = threshold;
            this.ascending = ascending;
        }

        abstract float score(Object o);

        boolean accepts(Object o) {
            return score(o) >= threshold;
        }

        public int compare(Object a, Object b) {
            int c = Float.compare(score(a), score(b));
            return ascending ? c : -c;
        }
    }

    /** The number of times a word appears on a page */
    static class PageScore {
        final PDFPage page;
        final float value;

        PageScore(PDFPage page, float value) {
            this.page = page;
            this.value = value;
        }

        float getValue() {
            return value;
        }
    }

    /** The share of a page's words that are a given word */
    static class PageRank extends PageScore {
        PageRank(PDFPage page, float value) {
            super(page, value);
        }
    }

    /** The score of this page for a word: how often it appears */
    PageScore score(String word) {
        return new PageScore(page, getMatchingText(word, true).size());
    }

    /** The rank of this page for a word: how often it appears, for each word on the page */
    PageRank rank(String word) {
        int words = getTextUnordered().trim().isEmpty() ? 0 : getTextUnordered().trim().split("\\s+").length;
        return new PageRank(page, words == 0 ? 0 : getMatchingText(word, true).size() / (float)words);
    }

    /** The pages of a document that have a word, the best first, by count or by rank */
    public static List findPages(PDF pdf, String word, boolean byRank) {
        PDFParser parser = new PDFParser(pdf);
        List<PageScore> scores = new ArrayList<PageScore>();
        PageExtractor first = null;
        for (Object o : pdf.getPages()) {
            PageExtractor e = new PageExtractor(parser, (PDFPage)o);
            if (first == null) first = e;
            scores.add(byRank ? e.rank(word) : e.score(word));
        }
        if (first == null) return scores;
        PageScoreBase order = byRank ? new PageRankOrder(first, Float.MIN_VALUE, false) : new PageScoreOrder(first, 1);
        scores.removeIf(s -> !order.accepts(s));
        scores.sort(order);
        List<PDFPage> pages = new ArrayList<PDFPage>();
        for (PageScore s : scores) pages.add(s.page);
        return pages;
    }

    /** Collects the text of a page with the position of each character */
    private static final class Collector extends PDFTextStripper {
        final StringBuilder sb = new StringBuilder();
        final List<TextPosition> positions = new ArrayList<TextPosition>();

        Collector() throws IOException {
            setSortByPosition(true);
        }

        protected void writeString(String s, List<TextPosition> pos) {
            for (int i = 0; i < s.length(); i++) {
                sb.append(s.charAt(i));
                positions.add(i < pos.size() ? pos.get(i) : null);
            }
        }

        protected void writeWordSeparator() {
            sb.append(' ');
            positions.add(null);
        }

        protected void writeLineSeparator() {
            sb.append('\n');
            positions.add(null);
        }
    }
}
