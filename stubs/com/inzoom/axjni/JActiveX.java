// Stand-in for the ActiveX bridge's control host (com.inzoom.axjni), which can't be had: an empty
// panel in place of the control. No control is ever created in it, so its listeners are never
// told of one; calls meant for the control's thread run on the caller's.
package com.inzoom.axjni;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

import com.inzoom.axjni.event.AxEventListener;
import com.inzoom.comjni.IUnknown;

public class JActiveX extends JPanel {

    private static final long serialVersionUID = 1L;

    private final List<AxEventListener> listeners = new CopyOnWriteArrayList<AxEventListener>();

    public JActiveX(String classId) {
    }

    public void addAxEventListener(AxEventListener listener) {
        listeners.add(listener);
    }

    public void removeAxEventListener(AxEventListener listener) {
        listeners.remove(listener);
    }

    /** Nothing to move to another window: no control was created. */
    public void setReparenting(boolean reparenting) {
    }

    /** @return null: no control was created for the class id */
    public IUnknown getUnknown() {
        return null;
    }

    /** @return 0: no control was created */
    public int getUnmarshalledControlPtr() {
        return 0;
    }

    public void staCall(Runnable call) {
        call.run();
    }

    public void release() {
        listeners.clear();
    }
}
