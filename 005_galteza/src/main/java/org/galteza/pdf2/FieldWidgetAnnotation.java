/*
 * Merges a widget annotation with its form field so that both share one dictionary. Once the field
 * is assigned, every dictionary read and write goes to the FormElement; the superclass's own
 * storage is used only before that. The constructor moves any entries the superclass already held
 * into the field, keeps values the field already has, and then empties its own storage.
 * convertToAnnotation splits the pair again: it moves the widget-only keys into a new
 * WidgetAnnotation, puts that annotation in the page's annotation list and in the field's Kids,
 * and marks this object unusable so that later calls throw IllegalStateException.
 */
package org.galteza.pdf2;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class FieldWidgetAnnotation extends WidgetAnnotation {
    
    /**
     * Every delegated call goes here. It is null only while the constructor runs, which is why
     * each delegating method checks it.
     */
    private final FormElement formField;
    
    // set once this has been replaced by a plain WidgetAnnotation
    private boolean converted;

    /**
     * While the constructor runs, formField is still null, so entries() and clear() reach the
     * superclass's storage. Existing keys are copied into the element unless it already has them;
     * for example, an element that already holds Rect keeps its own Rect. The local copy is then
     * cleared before delegation begins.
     */
    FieldWidgetAnnotation(FormElement element) {
        super(false);
        if(element==null){
            throw new NullPointerException("Element is null");
        }
        for (Iterator i = entries();i.hasNext();) {
            Map.Entry e = (Map.Entry)i.next();
            String k = (String)e.getKey();
            if (element.getValue(k)==null) {
                element.putValue(k, (PDFObject)e.getValue());
            }
        }
        clear();
        this.formField = element;
        // The field's PDF is also stored in the superclass, but getPDF answers from the field once
        // it is set.
        setPDF(element.getPDF());
        
        initialize();
    }
    
    /**
     * Each delegating method calls this first. After convertToAnnotation this object is detached
     * and must not be used.
     */
    private void checkValid() { 
        if(converted){
            throw new IllegalStateException("FirstWidgetAnnotation is no longer valid");
        }
        
    }
    
    PDF getPDF(){
        if(formField==null){
            return super.getPDF();
        }
        else{
            return formField.getPDF();
        }
    }
    
    public FormElement getField() {
        checkValid();
        return formField;
    }
    
    void attachField(FormElement element){
    }
    
    
    /**
     * The style is applied both to the widget and to its field.
     */
    public void setTextStyle(PDFStyle textStyle) {
        super.setTextStyle(textStyle);
        formField.applyTextStyle(textStyle);
    }
    
    PDFObject getUnsupported(){
        throw new UnsupportedOperationException("How did you get here?");
    }
    
    /**
     * The null branch handles calls made before formField is assigned, including those made by the
     * constructor itself.
     */
    PDFObject putValue(String k, PDFObject v) {
        checkValid();
        if(formField==null){
            return super.putValue(k, v);
        }
        else{
            return formField.putValue(k, v);
        }
    }


    void setNameValue(String k, String v) {
        checkValid();
        if(formField==null){
            super.setNameValue(k, v);
        }
        else{
            formField.setNameValue(k, v);
        }
    }


    PDFObject removeKey(String k) {
        checkValid();
        if(formField==null){
            return super.removeKey(k);
        }
        else{
            return formField.removeKey(k);
        }
    }
    

    PDFObject getInheritedValue(String k) {
        checkValid();
        if(formField==null){
            return super.getInheritedValue(k);
        }
        else{
            return formField.getInheritedValue(k);
        }
    }
    
    PDFObject getValue(String k) {
        checkValid();
        if(formField==null){
            return super.getValue(k);
        }
        else{
            return formField.getValue(k);
        }
    }


    int size() {
        checkValid();
        if(formField==null){
            return super.size();
        }
        else{
            return formField.size();
        }
    }


    boolean containsKey(String k) {
        checkValid();
        if(formField==null){
            return super.containsKey(k);
        }
        else{
            return formField.containsKey(k);
        }
    }


    Iterator entries() {
        checkValid();
        if(formField==null){
            return super.entries();
        }
        else{
            return formField.entries();
        }
    }


    void clear() {
        checkValid();
        if(formField==null){
            super.clear();
        }
        else{
            formField.clear();
        }
    }


    /**
     * Precondition: the field must already hold a Kids array. Every getValue and removeKey here
     * goes through checkValid, so this object must still be valid, which is why converted is set
     * only at the very end.
     */
    WidgetAnnotation convertToAnnotation() {
        WidgetAnnotation annot = new WidgetAnnotation(this);
        annot.attachField(getField());
        // Subtype is read here, before Type and Subtype are removed from the field below.
        annot.putValue("Subtype", findValue("Subtype"));
        if (containsKey("P")) {
            annot.putValue("P", getValue("P"));
            removeKey("P");
        }
        if (containsKey("M")) {
            annot.putValue("M", getValue("M"));
            removeKey("M");
        }
        if (containsKey("Rect")) {
            annot.putValue("Rect", getValue("Rect"));
            removeKey("Rect");
        }
        if (containsKey("F")) {
            annot.putValue("F", getValue("F"));
            removeKey("F");
        }
        if (containsKey("Border")) {
            annot.putValue("Border", getValue("Border"));
            removeKey("Border");
        }
        if (containsKey("BS")) {
            annot.putValue("BS", getValue("BS"));
            removeKey("BS");
        }
        if (containsKey("AP")) {
            annot.putValue("AP", getValue("AP"));
            removeKey("AP");
        }
        if (containsKey("AS")) {
            annot.putValue("AS", getValue("AS"));
            removeKey("AS");
        }
        if (containsKey("C")) {
            annot.putValue("C", getValue("C"));
            removeKey("C");
        }
        if (containsKey("A")) {
            annot.putValue("A", getValue("A"));
            removeKey("A");
        }
        if (containsKey("H")) {
            annot.putValue("H", getValue("H"));
            removeKey("H");
        }
        if (containsKey("MK")) {
            annot.putValue("MK", getValue("MK"));
            removeKey("MK");
        }
        removeKey("Type");
        removeKey("Subtype");
        // Actions under K, F, V and C stay with the field, and every other AA entry moves to the
        // widget. For example, an AA holding K and E leaves K on the field and gives the widget an
        // AA holding E. If this empties the field's AA, it is removed from the field.
        if (containsKey("AA")) {
            TypedDictionary fieldAA = getDictionary("AA");
            TypedDictionary widgetAA = new TypedDictionary();
            for (Iterator i=fieldAA.entries();i.hasNext();) {
                Map.Entry e = (Map.Entry)i.next();
                String entry = (String)e.getKey();
                if (entry.equals("K") || entry.equals("F") || entry.equals("V") || entry.equals("C")) {
                    /* Don't move this one */
                } else {
                    widgetAA.putValue(entry, (PDFObject)e.getValue());
                    i.remove();
                }
            }
            if (!widgetAA.isEmpty()) {
                annot.putValue("AA", widgetAA);
            }
            if (fieldAA.isEmpty()) {
                removeKey("AA");
            }
        }
        // Swaps the new annotation into the page's list in place, so its position is kept.
        if (annot.getPage()!=null) {
            List wa = annot.getPage().getAnnotations();
            for (int i=0;i<wa.size();i++) {
                if (wa.get(i)==this) {
                    wa.set(i, annot);
                    break;
                }
            }
        }
        // The field's Kids is cut down to just the new widget.
        PDFArray kids = (PDFArray)formField.getEntry("Kids");
        kids.clear();
        kids.add(annot);
        formField.putValue("Kids", kids);
        
        converted = true;
        return annot;
    }

}
