/*
 * Implements PdfViewerDispatch on top of IDispatchJCW by calling methods of a COM interface
 * directly through vtblCall with interfaceGuid. Every setter packs its arguments into a Variant
 * array in parameter order, makes the call, and then releases the Variants. Getters pass one
 * Variant that the call fills, and read its string before releasing it. Methods differ only in the
 * number given to vtblCall and in their arguments, so that number selects which interface method
 * runs. Static factories map a zero handle or a null IUnknown to null.
 */
package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

class ComDispatchObject extends IDispatchJCW implements PdfViewerDispatch {

    /**
     * The handle and IUnknown constructors that take no explicit Guid bind the wrapper to
     * interfaceGuid.
     */
    protected ComDispatchObject(int handle) throws ComJniException {
        super(handle, interfaceGuid);
    }

    protected ComDispatchObject(IUnknown unknown) throws ComJniException {
        super(unknown, interfaceGuid);
    }

    /**
     * Passes owned straight to IDispatchJCW without an interface Guid.
     */
    protected ComDispatchObject(int handle, boolean owned) {
        super(handle, owned);
    }

    protected ComDispatchObject(int handle, Guid interfaceGuid)
            throws ComJniException {
        super(handle, interfaceGuid);
    }

    protected ComDispatchObject(IUnknown unknown, Guid interfaceGuid)
            throws ComJniException {
        super(unknown, interfaceGuid);
    }

    /**
     * Forwards handle and dummy to IDispatchJCW, with interfaceGuid in between; fromHandleOwned
     * supplies needRef as dummy.
     */
    protected ComDispatchObject(int handle, boolean owned, boolean dummy)
            throws ComJniException {
        super(handle, interfaceGuid, dummy);
    }

    protected ComDispatchObject(int handle, Guid interfaceGuid, boolean owned)
            throws ComJniException {
        super(handle, interfaceGuid, owned);
    }

    /**
     * Sends flag as a boolean Variant through call number 52.
     */
    @Override
    public void setFlag(boolean flag) throws ComJniException {
        boolean mFlag = BaseInputComponent.checked;
        Variant[] arg = new Variant[1];

        arg[0] = new Variant(flag, false);

        vtblCall(52, arg, interfaceGuid);

        // Releases each argument Variant after the call has returned; the Variants are created
        // fresh for every call and are not kept.
        for (int i = 0; i < arg.length; i++) {
            arg[i].release();
            if (mFlag)
                break;
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) throws ComJniException {
        boolean mFlag = BaseInputComponent.checked;
        Variant[] arg = new Variant[1];

        arg[0] = new Variant(isEnabled, false);

        vtblCall(44, arg, interfaceGuid);

        for (int i = 0; i < arg.length; i++) {
            arg[i].release();
            if (mFlag)
                break;
        }
    }

    @Override
    public void setValue(String value) throws ComJniException {
        boolean mFlag = BaseInputComponent.checked;
        Variant[] arg = new Variant[1];

        // Type code 8 is the COM VT_BSTR variant type, so the string goes across as a BSTR.
        arg[0] = new Variant(value, (short) 8, false);

        vtblCall(36, arg, interfaceGuid);

        for (int i = 0; i < arg.length; i++) {
            arg[i].release();
            if (mFlag)
                break;
        }
    }

    @Override
    public void setKeyValue(String key, String value) throws ComJniException {
        boolean mFlag = BaseInputComponent.checked;
        Variant[] arg = new Variant[2];

        // Key goes first and value second, and the callee receives them in this order.
        arg[0] = new Variant(key, (short) 8, false);
        arg[1] = new Variant(value, (short) 8, false);

        vtblCall(32, arg, interfaceGuid);

        for (int i = 0; i < arg.length; i++) {
            arg[i].release();
            if (mFlag)
                break;
        }
    }

    /**
     * Takes the same two string Variants as setKeyValue but uses call number 48 instead of 32.
     */
    @Override
    public void setPair(String key, String value) throws ComJniException {
        boolean mFlag = BaseInputComponent.checked;
        Variant[] arg = new Variant[2];

        arg[0] = new Variant(key, (short) 8, false);
        arg[1] = new Variant(value, (short) 8, false);

        vtblCall(48, arg, interfaceGuid);

        for (int i = 0; i < arg.length; i++) {
            arg[i].release();
            if (mFlag)
                break;
        }
    }

    @Override
    public void setOption(String value) throws ComJniException {
        boolean mFlag = BaseInputComponent.checked;
        Variant[] arg = new Variant[1];

        arg[0] = new Variant(value, (short) 8, false);

        vtblCall(40, arg, interfaceGuid);

        for (int i = 0; i < arg.length; i++) {
            arg[i].release();
            if (mFlag)
                break;
        }
    }

    @Override
    public void setText(String value) throws ComJniException {
        boolean mFlag = BaseInputComponent.checked;
        Variant[] arg = new Variant[1];

        arg[0] = new Variant(value, (short) 8, false);

        vtblCall(60, arg, interfaceGuid);

        for (int i = 0; i < arg.length; i++) {
            arg[i].release();
            if (mFlag)
                break;
        }
    }

    @Override
    public void reset() throws ComJniException {
        boolean mFlag = BaseInputComponent.checked;
        // With an empty argument array, the release loop below has nothing to do.
        Variant[] arg = new Variant[0];

        vtblCall(28, arg, interfaceGuid);

        for (int i = 0; i < arg.length; i++) {
            arg[i].release();
            if (mFlag)
                break;
        }
    }

    @Override
    public String getValue() throws ComJniException {
        boolean mFlag = BaseInputComponent.checked;
        Variant[] arg = new Variant[1];
        // A null string Variant with the last flag set to true is the slot that the call fills, as
        // the getString read after vtblCall shows.
        arg[0] = new Variant(null, (short) 8, true);

        vtblCall(56, arg, interfaceGuid);

        // The string is read before the loop below releases the Variant that holds it.
        String result = arg[0].getString();

        for (int i = 0; i < arg.length; i++) {
            arg[i].release();
            if (mFlag)
                break;
        }

        return result;
    }

    /**
     * Same pattern as getValue, using call number 64.
     */
    @Override
    public String getName() throws ComJniException {
        boolean mFlag = BaseInputComponent.checked;
        Variant[] arg = new Variant[1];
        arg[0] = new Variant(null, (short) 8, true);

        vtblCall(64, arg, interfaceGuid);

        String result = arg[0].getString();

        for (int i = 0; i < arg.length; i++) {
            arg[i].release();
            if (mFlag)
                break;
        }

        return result;
    }

    /**
     * Differs from setValue only in the call number, here 68.
     */
    @Override
    public void setLabel(String value) throws ComJniException {
        boolean mFlag = BaseInputComponent.checked;
        Variant[] arg = new Variant[1];

        arg[0] = new Variant(value, (short) 8, false);

        vtblCall(68, arg, interfaceGuid);

        for (int i = 0; i < arg.length; i++) {
            arg[i].release();
            if (mFlag)
                break;
        }
    }

    @Override
    public void setFilter(String value) throws ComJniException {
        boolean mFlag = BaseInputComponent.checked;
        Variant[] arg = new Variant[1];

        arg[0] = new Variant(value, (short) 8, false);

        vtblCall(76, arg, interfaceGuid);

        for (int i = 0; i < arg.length; i++) {
            arg[i].release();
            if (mFlag)
                break;
        }
    }

    /**
     * Same pattern as getValue, using call number 72.
     */
    @Override
    public String getText() throws ComJniException {
        boolean mFlag = BaseInputComponent.checked;
        Variant[] arg = new Variant[1];
        arg[0] = new Variant(null, (short) 8, true);

        vtblCall(72, arg, interfaceGuid);

        String result = arg[0].getString();

        for (int i = 0; i < arg.length; i++) {
            arg[i].release();
            if (mFlag)
                break;
        }

        return result;
    }

    public static PdfViewerDispatch fromHandle(int handle)
            throws ComJniException {
        // A zero handle yields null, so callers must check the result before using it.
        return (handle == 0) ? null : new ComDispatchObject(handle);
    }

    public static PdfViewerDispatch fromHandleBorrowed(int handle,
            boolean needRef) {
        // needRef becomes the owned flag of ComDispatchObject(int, boolean).
        return (handle == 0) ? null : new ComDispatchObject(handle,
                needRef);
    }

    public static PdfViewerDispatch fromHandleOwned(int handle,
            boolean needRef) throws ComJniException {
        return (handle == 0) ? null : new ComDispatchObject(handle,
                true, needRef);
    }

    public static PdfViewerDispatch fromUnknown(IUnknown unknown)
            throws ComJniException {
        // Wraps an existing IUnknown under interfaceGuid; a null IUnknown gives null.
        return (unknown == null) ? null : new ComDispatchObject(unknown);
    }
}
