package org.galteza.pdf2;

/**
 * Makes the handler that signs a document.
 */
public interface SignatureHandlerFactory {
    SignatureHandler getHandler();
}
