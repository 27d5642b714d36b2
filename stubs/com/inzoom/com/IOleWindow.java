// Stand-in for the COM bridge's IOleWindow interface (com.inzoom.com), which can't be had.
package com.inzoom.com;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.NativeMemory;

public interface IOleWindow extends IUnknown {

    void getWindow(NativeMemory windowHandle) throws ComJniException;
}
