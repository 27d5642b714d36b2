/*
 * Supplies PageExtractor.PageScoreBase with a score for each object, read as a
 * PageExtractor.PageScore's value; other objects fail the cast.
 */
package org.galteza.pdf2;

class PageScoreOrder extends PageExtractor.PageScoreBase {
    final PageExtractor extractor;

    PageScoreOrder(PageExtractor pageextractor, float f) {
        super(f);
        extractor = pageextractor;
    }

    float score(Object object) {
        return ((PageExtractor.PageScore) object).getValue();
    }
}
