/*
 * Adapts a java.util.List of DOM nodes to the NodeList interface. getLength and item read the list
 * directly, and each element is cast to Node.
 */
package org.galteza.pdf2;

import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ListNodeList implements NodeList {
    final List acc;
    final OutputProfileBuilder builder;

    ListNodeList(OutputProfileBuilder builder, List acc) {
        this.builder = builder;
        this.acc = acc;
    }
    public int getLength() {
        return acc.size();
    }
    public Node item(int index) {
        return (Node)acc.get(index);
    }
}
