package vue.exam.core.resource.model;

/**
 * How to log in to a provider of web material: the encoder and salt for the login and the HTTP
 * request method.
 */
public class WebProvider {

    private final String providerID;
    private final String loginEncoder;
    private final String loginEncodingSalt;
    private final String httpRequestMethod;

    public WebProvider(final String providerID, final String loginEncoder, final String loginEncodingSalt,
            final String httpRequestMethod) {
        this.providerID = providerID;
        this.loginEncoder = loginEncoder;
        this.loginEncodingSalt = loginEncodingSalt;
        this.httpRequestMethod = httpRequestMethod;
    }

    public String getProviderID() {
        return providerID;
    }

    public String getLoginEncoder() {
        return loginEncoder;
    }

    public String getLoginEncodingSalt() {
        return loginEncodingSalt;
    }

    public String getHttpRequestMethod() {
        return httpRequestMethod;
    }
}
