// Stand-in for the COM bridge's IOleWindow wrapper (com.inzoom.com.jcw), which can't be had: no
// COM runtime is there to give a window of a control pointer.
package com.inzoom.com.jcw;

import com.inzoom.com.IOleWindow;
import com.inzoom.comjni.ComJniException;

public final class IOleWindowJCW {

    private IOleWindowJCW() {
    }

    public static IOleWindow convertComPtrToIOleWindow(int pointer, boolean addRef) throws ComJniException {
        throw new ComJniException("No COM runtime: no window for pointer " + pointer);
    }
}
