/*
 * Accepts a service when, read as an EvaluationProvider, it reports support for the name given at
 * construction.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.providers.Service;
import vue.exam.driver.control.providers.ServiceProviderFilter;

public final class VariableEvaluatorFilter implements ServiceProviderFilter {
    private final String providerName;
    private static final String nullMessage;
    
    public VariableEvaluatorFilter(String name) {
        this.providerName = name;
    }
    
    @Override
    public boolean accepts(Service service) {
        // A null service throws IllegalArgumentException with the message built in the static
        // block.
        if (service == null)
            throw new IllegalArgumentException(nullMessage);
        
        // Because of the cast, a service that is not an EvaluationProvider throws
        // ClassCastException instead of being refused.
        return ((EvaluationProvider) service).supports(providerName);
    }

    static {
        char[] data = "".toCharArray();
        int b = 0;
        // reverses the XOR encoding of the stored message
        do {
            int k;
            switch (b % 5) {
            case 0:
                k = 31;
                break;
            case 1:
                k = 46;
                break;
            case 2:
                k = 35;
                break;
            case 3:
                k = 109;
                break;
            default:
                k = 127;
            }
            // The XOR key repeats every five characters.
            data[b] = (char) (data[b] ^ k);
            b++;
        } while (b < data.length);

        String str = new String(data);
        nullMessage = str.intern();
    }
}
