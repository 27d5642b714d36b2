// Stand-in for the COM bridge's IUnknown interface (com.inzoom.comjni), which can't be had.
package com.inzoom.comjni;

public interface IUnknown {

    void release();
}
