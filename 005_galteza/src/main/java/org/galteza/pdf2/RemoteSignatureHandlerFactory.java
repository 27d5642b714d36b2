package org.galteza.pdf2;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A SignatureHandlerFactory that returns {@link RemoteSignatureHandler}
 */
public class RemoteSignatureHandlerFactory implements SignatureHandlerFactory {

    private String digestAlgorithm;
    private URL url;
    private Map parameters;
    
    /**
     * Instantiate a SignatureHandlerFactory for the endpoint at the specified URL
     */
    public RemoteSignatureHandlerFactory(URL url) {
        this.url = url;
        // Handlers use SHA1 unless setDigestAlgorithm is called.
        setDigestAlgorithm("SHA1");
        this.parameters = new HashMap();
    }

    /**
     * Override the default DigestAlgorithm (SHA1)
     */
    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }
    
    /**
     * Get the URL specified when creating this factory
     */
    public URL getURL() {
        return url;
    }
    
    /**
     * Set the value of a parameter to send to the endpoint
     */
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    /**
     * Return a new SignatureHandler
     */
    public SignatureHandler getHandler() {
        // The factory's own parameter map is passed, not a fresh one, so every handler is given
        // the same map object.
        return new RemoteSignatureHandler(digestAlgorithm, parameters, url);
    }
    
}
