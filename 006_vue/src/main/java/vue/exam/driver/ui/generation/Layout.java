package vue.exam.driver.ui.generation;

/**
 * The screen layouts that replace the standard one, each with its own resource bundle.
 */
public enum Layout {
    DSA_ENG, DSA_WEL;

    /**
     * Returns the layout named by the layout property, ignoring case.
     *
     * @param property the value of the layout property
     * @return the layout
     * @throws IllegalArgumentException when no layout has that name
     */
    public static Layout fromLayoutProperty(final String property) {
        return valueOf(property.trim().toUpperCase());
    }

    /**
     * Returns the path of the layout's resource bundle: its name in lower case, with ".zip".
     *
     * @return the path
     */
    public String getZipFilePath() {
        return name().toLowerCase() + ".zip";
    }
}
