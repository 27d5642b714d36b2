/*
 * Selects DOM nodes for a field binding. Only NElement nodes whose "name" attribute equals
 * fieldBindName match, and a null fieldBindName matches only elements whose attribute lookup
 * returns null.
 */
package org.galteza.pdf2;

import org.galteza.util.dom.NElement;
import org.galteza.util.dom.NNode;

class FieldBindNameMatcher implements NElement.Matcher {
    final String fieldBindName;
    final FieldBinding owner;
    FieldBindNameMatcher(FieldBinding owner, String fieldBindName) {
        this.owner = owner;
        this.fieldBindName = fieldBindName;
    }
    public boolean matches(NNode e) {
        if (e instanceof NElement) {
            final NElement l = (NElement)e;
            return nameMatches(fieldBindName, l.getAttribute("name"));
        }
        return false;
    }
    private boolean nameMatches(String a, String b) {
        return ((a == null && b == null) || (a != null && a.equals(b)));
    }
}
