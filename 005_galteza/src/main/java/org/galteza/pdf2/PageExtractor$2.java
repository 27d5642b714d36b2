package org.galteza.pdf2;

class PageExtractor$2 extends PageExtractor.PageScoreBase {
    final PageExtractor extractor;

    PageExtractor$2(PageExtractor pageextractor, float f, boolean bool) {
        super(f, bool);
        extractor = pageextractor;
    }

    /**
     * Only PageRank objects are accepted; any other type throws ClassCastException.
     */
    float score(Object object) {
        return ((PageExtractor.PageRank) object).getValue();
    }
}
