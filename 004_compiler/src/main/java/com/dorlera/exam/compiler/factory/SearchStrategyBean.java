package com.dorlera.exam.compiler.factory;

/**
 * These entries are the bean names of the available Search Strategies.
 */
public enum SearchStrategyBean {

    /**
     * Each constant carries the bean name returned by getName(). The constant name and the bean
     * name need not agree, e.g. FIRST_BLOCK maps to firstBlockStrategy.
     */
    MATERIAL_RESPONSE("materialResponseSearchStrategy"),

    /**
     * This is the searchstrategy that returns a presentation fragment no matter what it contains.
     */
    MATERIAL_PRESENTATION("materialPresentationSearchStrategy"),

    /**
     * This strategy only search for the first block and return it.
     */
    FIRST_BLOCK("firstBlockStrategy"),

    /**
     * This search strategy will only search an objectEntry for the first
     * block, text, or page and return it.
     */
    FIRST_BLOCK_PAGE_OR_TEXT("firstBlockPageOrTextStrategy"),

    /**
     * The search will search for the first block of text or the content of the first page.
     */
    FIRST_BLOCK_OR_PAGE("firstBlockOrPageStrategy"),

    FIRST_BLOCK_OR_TEXT("firstBlockOrTextStrategy"),

    RESPONSE_LABEL("responseLabelStrategy"),

    /**
     * The search will search for the type of label.
     */
    RESPONSE_TYPE("responseTypeStrategy");

    /**
     * This string is the lookup key, so changing it changes which bean is requested.
     */
    private final String name;

    private SearchStrategyBean(final String name) {
        this.name = name;
    }

    /**
     * Returns the bean name for the search strategy.
     * 
     * @return the bean name for the search strategy.
     */
    public String getName() {
        return name;
    }

}
