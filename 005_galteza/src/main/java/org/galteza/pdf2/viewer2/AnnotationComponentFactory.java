package org.galteza.pdf2.viewer2;

import java.awt.Rectangle;

import javax.swing.JComponent;

import org.galteza.pdf2.PDFAnnotation;

/**
 * Makes the Swing component that stands for an annotation on a {@link PagePanel}: by default a
 * transparent component over the annotation's rectangle, which subclasses give their behaviour.
 * A factory is added to a {@link DocumentPanel} and used for the annotations it
 * {@link #matches}.
 */
public abstract class AnnotationComponentFactory {

    private final String name;

    protected AnnotationComponentFactory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Whether this factory makes the components of an annotation */
    public abstract boolean matches(PDFAnnotation annotation);

    /** A name for the kind of annotation this factory handles, to show the user */
    public abstract String getAnnotationType();

    /** A component placed over the annotation's rectangle on the page panel */
    public JComponent createComponent(PagePanel panel, PDFAnnotation annotation) {
        JComponent c = new AnnotationComponent(annotation);
        Rectangle r = panel.getAnnotationBounds(annotation);
        if (r != null) c.setBounds(r);
        return c;
    }

    /** Copy what the user changed on one annotation to another, e.g. when a page is reloaded */
    protected void copyAnnotationState(PDFAnnotation source, PDFAnnotation target) {
    }

    /** The default component: transparent, it lets the page show through */
    static final class AnnotationComponent extends JComponent {
        final PDFAnnotation annotation;

        AnnotationComponent(PDFAnnotation annotation) {
            this.annotation = annotation;
            setOpaque(false);
        }
    }
}
