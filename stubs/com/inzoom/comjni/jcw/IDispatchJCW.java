// Stand-in for the COM bridge's IDispatch wrapper (com.inzoom.comjni.jcw), which can't be had: it
// keeps the interface pointer it is given, and every call through it fails, as no COM runtime is
// there.
package com.inzoom.comjni.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

public class IDispatchJCW implements IDispatch {

    private int pointer;

    protected IDispatchJCW(int pointer, Guid interfaceId) throws ComJniException {
        this(pointer, true);
    }

    protected IDispatchJCW(IUnknown unknown, Guid interfaceId) throws ComJniException {
        throw new ComJniException("No COM runtime: cannot query " + interfaceId);
    }

    protected IDispatchJCW(int pointer, boolean addRef) {
        this.pointer = pointer;
    }

    protected IDispatchJCW(int pointer, Guid interfaceId, boolean owned) throws ComJniException {
        this(pointer, owned);
    }

    protected void vtblCall(int offset, Variant[] arguments, Guid interfaceId) throws ComJniException {
        throw new ComJniException("No COM runtime: cannot call " + interfaceId + " at " + offset);
    }

    public void release() {
        pointer = 0;
    }
}
