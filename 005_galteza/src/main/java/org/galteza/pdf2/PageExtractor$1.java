package org.galteza.pdf2;

class PageExtractor$1 extends PageExtractor.PageScoreBase {
    final PageExtractor extractor;

    PageExtractor$1(PageExtractor pageextractor, float f) {
        super(f);
        extractor = pageextractor;
    }

    /**
     * Only PageScore objects are accepted; any other type throws ClassCastException.
     */
    float score(Object object) {
        return ((PageExtractor.PageScore) object).getValue();
    }
}
