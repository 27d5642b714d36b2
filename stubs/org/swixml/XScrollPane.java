/*
 * Stand-in for the scroll pane tag class of later swixml versions, which swixml 1.0
 * (the version whose converter interface the layouts use) lacks.
 */
package org.swixml;

import javax.swing.JScrollPane;

public class XScrollPane extends JScrollPane {

    private static final long serialVersionUID = 1L;

    public XScrollPane() {
        super();
    }
}
