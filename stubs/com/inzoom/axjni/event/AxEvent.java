// Stand-in for the ActiveX bridge's event (com.inzoom.axjni), which can't be had.
package com.inzoom.axjni.event;

import java.awt.Component;
import java.util.EventObject;

public class AxEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public AxEvent(Component source) {
        super(source);
    }

    public Component getComponent() {
        return (Component) getSource();
    }
}
