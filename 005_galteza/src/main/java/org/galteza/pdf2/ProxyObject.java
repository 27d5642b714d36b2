package org.galteza.pdf2;

/**
 * An object that stands for another, such as a reference to an indirect object.
 */
interface ProxyObject {
    PDFObject getDelegate();
}
