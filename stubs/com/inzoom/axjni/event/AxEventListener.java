// Stand-in for the ActiveX bridge's listener (com.inzoom.axjni), which can't be had: told when
// the control has been created and when it is gone.
package com.inzoom.axjni.event;

import java.util.EventListener;

public interface AxEventListener extends EventListener {

    void init(AxEvent event);

    void done(AxEvent event);
}
