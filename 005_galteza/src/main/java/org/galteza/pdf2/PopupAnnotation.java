/*
 * Popup annotation that either wraps an existing dictionary or is built fresh with a Parent entry
 * that getParent reads back.
 */
package org.galteza.pdf2;

final class PopupAnnotation extends PDFAnnotation {
	PopupAnnotation(PDFDictionary dict){
		super(dict);
        }

	PopupAnnotation(PDFAnnotation parent){
		super("Popup");
		putValue("Parent", parent);
	}
	synchronized PDFAnnotation getParent(){
		return (PDFAnnotation)getValue("Parent");
	}
}
