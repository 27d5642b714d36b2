package org.galteza.util.dom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The base class for all DOM wrapper objects
 */
public abstract class NNode { 
    final NDocument document;
    NNode(NDocument document) {
        this.document=document;
    }

    /**
     * Return the DOM Node this object wraps
     */
    abstract Node getNode();

    /**
     * Return the document that owns this Node
     */
    public final NDocument getDocument() {
        return document;
    }

    /**
     * Return the parent of this Node, or null if this is the root element.
     */
    public final NElement getParent() {
        Node parent = getNode().getParentNode();
        // The root element's parent is the Document node, not an Element, so the root gives null.
        return (parent instanceof Element) ? (NElement)document.wrapNode(parent) : null;
    }

    /**
     * Return the next element in depth-first searches.
     * @param down If true, try to return the the first child of this node, ommitting subchildren in the search.
     */
    public final NElement getNextDepthFirstElement(boolean down) {
        // Pre-order walk, where down false skips this node's children. For example, in
        // <a><b><c/></b><d/></a>, from c the walk climbs to b and returns d; from d it returns
        // null.
        NElement el=null;
        if (down && this instanceof NElement) {
            el=((NElement)this).getFirstElement();
        }
        if (el==null) {
            el=getNextElement();
            if (el==null) {
                for (el=getParent();
                     el!=null && el.getNextElement()==null; 
                     el=el.getParent()) {
                    ;
                }
                if (el!=null) {
                    el=el.getNextElement();
                }
            }
        }
        return el;
    }

    /**
     * Return the previous element in depth-first searches.
     * @param down If true, try to return the the last deepest child of this node, ommitting subchildren in the search.
     */
    public final NElement getPrevDepthFirstElement(boolean down) {
        // Reverse of the pre-order walk: the previous sibling's last, deepest descendant, or the
        // parent when there is no previous sibling. With down false the previous sibling itself is
        // returned.
        NElement el=getPrevElement();
        if (el==null) {
            el=getParent();
        } else if (down) {
            for ( ; (NElement)el.getLastElement()!=null ; el=(NElement)el.getLastElement()) {
                ;
            }
        }
        return el;
    }

    /**
     * Return the depth of this element in the document. The root node has
     * a depth of 0 (zero).
     */
    public final int getDepth() {
        int count=0;
        // Counts element ancestors, so a child of the root gives 1.
        NElement parent=getParent();
        if (parent!=null) {
            count++;
            while ((parent=parent.getParent())!=null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Return true if this element is a descendent node of 
     * the specific element.
     */
    public final boolean isDescendentOf(NElement el) {
       // Strict: an element is not its own descendant. The identity comparison relies on the
       // document caching one wrapper per node.
       for (NElement e = getParent(); e!=null; e=e.getParent()) {
            if (el==e) {
                return true;
            }
       }
       return false;
    }

    /**
     * Return the next sibling element belonging to the same parent node
     */
    public final NElement getNextElement() {
        Node node = getNode().getNextSibling();
        // Text, comments and other non-element siblings are skipped.
        while (node!=null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (NElement)(node==null ? null : document.wrapNode(node));
    }

    /**
     * Return the previous sibling element belonging to the same parent node
     */
    public final NElement getPrevElement() {
        Node node = getNode().getPreviousSibling();
        while (node!=null && !(node instanceof Element)) {
            node = node.getPreviousSibling();
        }
        return (NElement)(node==null ? null : document.wrapNode(node));
    }

}
