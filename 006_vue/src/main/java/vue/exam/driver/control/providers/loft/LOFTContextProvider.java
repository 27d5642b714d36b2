package vue.exam.driver.control.providers.loft;


/**
 * Builds the linear-on-the-fly form of a node.
 */
public interface LOFTContextProvider {

    LoftSession createContext();

    String getProviderName();

    void execute();
}
