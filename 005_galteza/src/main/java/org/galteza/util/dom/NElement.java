package org.galteza.util.dom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A wrapper for an <code>org.w3c.dom.Element</code>.
 */
public class NElement extends NNode {

    /** Chooses nodes, e.g. in a search of a document */
    public interface Matcher {
        boolean matches(NNode node);
    }

    private final Element element;

    NElement(NDocument document, Element element) {
        super(document);
        this.element = element;
    }

    Node getNode() {
        return element;
    }

    public String getName() {
        return element.getTagName();
    }

    /** The value of an attribute, or null if it is not set */
    public String getAttribute(String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    public void setAttribute(String name, String value) {
        element.setAttribute(name, value);
    }

    /** The first child element, or null */
    public NElement getFirstElement() {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (NElement)document.wrapNode(n);
        }
        return null;
    }

    /** The last child element, or null */
    public NElement getLastElement() {
        for (Node n = element.getLastChild(); n != null; n = n.getPreviousSibling()) {
            if (n instanceof Element) return (NElement)document.wrapNode(n);
        }
        return null;
    }

    /** The first element at or below this one that a matcher accepts, or null */
    public NElement find(Matcher matcher) {
        for (NElement e = this; e != null && (e == this || e.isDescendentOf(this)); e = e.getNextDepthFirstElement(true)) {
            if (matcher.matches(e)) return e;
        }
        return null;
    }
}
