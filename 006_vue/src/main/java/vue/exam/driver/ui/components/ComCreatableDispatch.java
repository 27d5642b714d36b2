/*
 * Wraps a COM object for the PdfViewerDispatch calls of ComDispatchObject, either by creating a
 * new instance from classId or by adopting an existing handle or IUnknown. The public constructors
 * create the instance. The static factories turn a zero handle or a null IUnknown into null
 * instead of a wrapper.
 */
package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.ComLib;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

class ComCreatableDispatch extends ComDispatchObject {

    /**
     * Class identifier passed to coCreateInstance by both creating constructors.
     */
    public static final Guid classId = new Guid(
            -824313172, (short) 29582, (short) 20232, new char[]{ });

    public ComCreatableDispatch() throws ComJniException {
        // coCreateInstance returns the new object's handle, which is handed on with false as the
        // owned flag of ComDispatchObject(int, boolean).
        super(ComLib.coCreateInstance(classId, interfaceGuid),
                false);
    }

    protected ComCreatableDispatch(int handle) throws ComJniException {
        super(handle);
    }

    protected ComCreatableDispatch(IUnknown unknown) throws ComJniException {
        super(unknown);
    }

    public ComCreatableDispatch(short context) throws ComJniException {
        // Same as the no-argument constructor, except that the context value is forwarded to
        // coCreateInstance.
        super(ComLib.coCreateInstance(classId, interfaceGuid,
                context), false);
    }

    protected ComCreatableDispatch(int handle, boolean owned) {
        super(handle, owned);
    }

    protected ComCreatableDispatch(int handle, boolean owned, boolean dummy)
            throws ComJniException {
        super(handle, owned, dummy);
    }

    public static ComCreatableDispatch fromHandleOwned(
            int handle, boolean needRef) throws ComJniException {
        // The true literal fills the owned slot, and needRef travels as the third argument down to
        // IDispatchJCW.
        return (handle == 0) ? null : new ComCreatableDispatch(
                handle, true, needRef);
    }

    public static ComCreatableDispatch fromHandle(int handle)
            throws ComJniException {
        return (handle == 0) ? null : new ComCreatableDispatch(handle);
    }

    public static ComCreatableDispatch fromHandleBorrowed(int handle,
            boolean needRef) {
        // needRef is used as the owned flag of the two-argument constructor.
        return (handle == 0) ? null : new ComCreatableDispatch(handle,
                needRef);
    }

    public static ComCreatableDispatch fromUnknown(IUnknown unknown)
            throws ComJniException {
        return (unknown == null) ? null : new ComCreatableDispatch(unknown);
    }

}
