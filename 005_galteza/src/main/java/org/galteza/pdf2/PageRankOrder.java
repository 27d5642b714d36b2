/*
 * Supplies PageExtractor.PageScoreBase with a score for each object, read as a
 * PageExtractor.PageRank's value; other objects fail the cast.
 */
package org.galteza.pdf2;

class PageRankOrder extends PageExtractor.PageScoreBase {
    final PageExtractor extractor;

    PageRankOrder(PageExtractor pageextractor, float f, boolean bool) {
        super(f, bool);
        extractor = pageextractor;
    }

    float score(Object object) {
        return ((PageExtractor.PageRank) object).getValue();
    }
}
