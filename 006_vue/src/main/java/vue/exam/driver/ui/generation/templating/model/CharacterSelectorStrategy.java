package vue.exam.driver.ui.generation.templating.model;

/**
 * Remembers the symbol last chosen in the symbol picker, to select it again next time.
 */
public class CharacterSelectorStrategy {

    private String selectedSymbol;

    public String getSelectedSymbol() {
        return selectedSymbol;
    }

    public void setSelectedSymbol(final String selectedSymbol) {
        this.selectedSymbol = selectedSymbol;
    }
}
