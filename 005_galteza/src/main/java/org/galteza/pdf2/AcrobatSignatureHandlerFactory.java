package org.galteza.pdf2;

import java.net.URL;

/**
 * A SignatureHandlerFactory which creates PKCS#7 signature handlers
 * using the "Adobe.PPKMS" filter.
 */

public class AcrobatSignatureHandlerFactory implements SignatureHandlerFactory {

    private URL timeStampServer;
    private String digestAlgorithm;
    private String subFilter;
    private PDFCanvas customAppearance;
    private float appearanceX;
    private float appearanceY;
    private float appearanceWidth;
    private float appearanceHeight;
    private int contentSize;

    public AcrobatSignatureHandlerFactory() {
        // Defaults: "SHA1" digest and the "adbe.pkcs7.detached" subfilter, since setUseSha1(false)
        // selects detached.
        setDigestAlgorithm("SHA1");
        setUseSha1(false);
    }

    /**
     * Set the digest algorithm used to sign this document. The default value is "SHA1"
     */
    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }
    
    // Select the "adbe.pkcs7.sha1" subfilter instead of "adbe.pkcs7.detached"
    void setUseSha1(boolean useSha1) {
        subFilter = useSha1 ? "adbe.pkcs7.sha1" : "adbe.pkcs7.detached";
    }

    /**
     * Set the URL of a time stamp server which will be used to add a
     * time stamp to the document, or null if no time stamp is desired.
     * The default value is null.
     */
    public void setTimeStampServer(URL url) {
        this.timeStampServer = url;
    }

    /**
     * Specify custom artwork to be drawn on this signature
     */
    public void setCustomAppearance(PDFCanvas customAppearance, float x, float y, float w, float h) {
        this.customAppearance = customAppearance;
        this.appearanceX = x;
        this.appearanceY = y;
        this.appearanceWidth = w;
        this.appearanceHeight = h;
    }
        
    /**
     * Set the maximum size of the encoded signature.
     */
    public void setContentSize(int max) {
        contentSize = max;
    }
        
    public SignatureHandler getHandler() {
        // Values are copied into finals, so the returned handler keeps the settings current at
        // this call; later setter calls don't affect handlers already made.
        final String algo = digestAlgorithm;
        final String filter = subFilter;
        PKCS7SignatureHandler ch = new PKCS7SignatureHandler() {
            public String getFilter() { return "Adobe.PPKMS"; }
            public String getHashAlgorithm() { return algo; }
            public String getSubFilter() { return filter; }
        };
        ch.setTimeStampUrl(timeStampServer);
        // Passed as-is; stays 0 if setContentSize was never called.
        ch.setMaxContentSize(contentSize);
        // The stored coordinates are used only when a canvas was supplied.
        if (customAppearance != null) {
            ch.setCustomAppearance(customAppearance, appearanceX, appearanceY, appearanceWidth, appearanceHeight);
        }
        return ch;
    }
}
