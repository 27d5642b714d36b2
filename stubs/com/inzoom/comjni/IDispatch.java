// Stand-in for the COM bridge's IDispatch interface (com.inzoom.comjni), which can't be had.
package com.inzoom.comjni;

public interface IDispatch extends IUnknown {
}
