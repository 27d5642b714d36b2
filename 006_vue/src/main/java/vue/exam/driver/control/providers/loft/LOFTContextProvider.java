package vue.exam.driver.control.providers.loft;


import vue.exam.driver.control.providers.Service;

/**
 * Builds the linear-on-the-fly form of a node.
 */
public interface LOFTContextProvider extends Service {

    LoftSession createContext();

    String getProviderName();
}
