package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

/**
 * The Class ViewerDispatch.
 */
class ViewerDispatch extends IDispatchJCW implements PdfDocumentDispatch
{
	/**
	 * Construct from Pointer.
	 * 
	 * @param ipointer
	 *           the ipointer
	 * @throws ComJniException
	 *            the com jni exception
	 */
	protected ViewerDispatch(int ipointer) throws ComJniException
	{ super(ipointer, PdfDocumentDispatch.interfaceGuid); }

	/**
	 * Construct from Unknown.
	 * 
	 * @param iunknown
	 *           the iunknown
	 * @throws ComJniException
	 *            the com jni exception
	 */
	protected ViewerDispatch(IUnknown iunknown) throws ComJniException
	{ super(iunknown, PdfDocumentDispatch.interfaceGuid); }

	protected ViewerDispatch(int ptr, boolean owned) {
		super(ptr, owned);
	}

	/**
	 * Construct from Class ID.
	 * 
	 * @param ipointer
	 *           - pointer
	 * @param clsid
	 *           - class ids
	 * @throws ComJniException
	 *            the com jni exception
	 */
	protected ViewerDispatch(int ipointer, Guid clsid) throws ComJniException
	{ super(ipointer, clsid); }

	/**
	 * Construct from Unknown class guid.
	 * 
	 * @param iunknown
	 *           - unknown
	 * @param clsid
	 *           - class ids
	 * @throws ComJniException
	 *            the com jni exception
	 */
	protected ViewerDispatch(IUnknown iunknown, Guid clsid) throws ComJniException
	{ super(iunknown, clsid); }

	/**
	 * Protected constructor used by {@link #fromPointerOwned}; the middle argument is ignored.
	 * 
	 * @param ipointer
	 *           the IUnknown pointer
	 * @param owned
	 *           the owned flag passed to the wrapper
	 */
	protected ViewerDispatch(int ipointer, boolean iunknown, boolean owned) throws ComJniException {
		super(ipointer, PdfDocumentDispatch.interfaceGuid, owned);
	}

	/**
	 * Protected constructor taking a class id and the owned flag.
	 * 
	 * @param ipointer
	 *           the IUnknown pointer
	 * @param clsid
	 *           the class ids
	 * @param owned
	 *           the owned
	 * @throws ComJniException
	 *            the com jni exception
	 */
	protected ViewerDispatch(int ipointer, Guid clsid, boolean owned) throws ComJniException {
		super(ipointer, clsid, owned);
	}

	/**
	 * Vtable offsets of the interface methods.
	 */
	protected static interface IPdfViewerFuncs
	{
		public static final int Reset = 28 ;
		public static final int SetKeyValue = 32;
		public static final int GetValue = 40;
		public static final int SetValue = 36;
		public static final int SetText = 44;
		public static final int SetLabel = 52;
		public static final int GetName = 48;
		public static final int GetText = 56;
		public static final int SetFilter = 60;			
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see vue.exam.driver.ui.components.PdfDocumentDispatch#setValue(java.lang.String)
	 */
	public void setValue(String label) throws ComJniException
	{
		Variant args[] = new Variant[]{ new Variant(label, (short) 8, false) } ;
		vtblCall(IPdfViewerFuncs.SetValue, args, PdfDocumentDispatch.interfaceGuid);
		for ( int i=0; i < args.length; i++) {
			args[i].release();
			if (BaseInputComponent.checked) {
				break;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see vue.exam.driver.ui.components.PdfDocumentDispatch#setKeyValue(java.lang.String, java.lang.String)
	 */
	public void setKeyValue(String key, String value) throws ComJniException
	{
		Variant args[] = new Variant[]{ new Variant(key, (short) 8, false), new Variant(value, (short) 8, false) } ;
		vtblCall(IPdfViewerFuncs.SetKeyValue, args, PdfDocumentDispatch.interfaceGuid);
		for ( int i=0; i < args.length; i++) {
			args[i].release();
			if (BaseInputComponent.checked) {
				break;
			}
		}
	}

	/**
	 * From pointer owned.
	 *
	 * @param ipointer the ipointer
	 * @param owned the owned
	 * @return the dispatch wrapper, or null for a null pointer
	 * @throws ComJniException the com jni exception
	 */
	public static PdfDocumentDispatch fromPointerOwned(int ipointer, boolean owned) throws ComJniException {
		return ipointer == 0 ? null : new ViewerDispatch(ipointer, true, owned);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see vue.exam.driver.ui.components.PdfDocumentDispatch#getValue()
	 */
	public String getValue() throws ComJniException
	{
		Variant resVar = new Variant((String)null, (short) 8, true);
		Variant args[] = new Variant[] { resVar };
		vtblCall(IPdfViewerFuncs.GetValue, args, PdfDocumentDispatch.interfaceGuid) ;
		String res = resVar.getString();
		for ( int i=0; i < args.length; i++) {
			args[i].release();
			if (BaseInputComponent.checked) {
				break;
			}
		}
		return res;
	}

	/**
	 * From pointer.
	 *
	 * @param ipointer the ipointer
	 * @return the dispatch wrapper, or null for a null pointer
	 * @throws ComJniException the com jni exception
	 */
	public static PdfDocumentDispatch fromPointer(int ipointer) throws ComJniException {
		return ipointer == 0 ? null : new ViewerDispatch(ipointer);
	}

	/**
	 * From pointer no throw.
	 *
	 * @param ipointer the ipointer
	 * @param owned the owned
	 * @return the dispatch wrapper, or null for a null pointer
	 */
	public static PdfDocumentDispatch fromPointerNoThrow(int ipointer, boolean owned) {
		return ipointer == 0 ? null : new ViewerDispatch(ipointer, owned);
	}

	/**
	 * From unknown.
	 *
	 * @param iunknown the iunknown
	 * @return the dispatch wrapper, or null for a null unknown
	 * @throws ComJniException the com jni exception
	 */
	public static PdfDocumentDispatch fromUnknown(IUnknown iunknown) throws ComJniException {
		return iunknown == null ? null : new ViewerDispatch(iunknown);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see vue.exam.driver.ui.components.PdfDocumentDispatch#getName()
	 */
	public String getName() throws ComJniException
	{
		Variant resVar = new Variant((String)null, (short) 8, true);
		Variant args[] = new Variant[] { resVar };
		vtblCall(IPdfViewerFuncs.GetName, args, PdfDocumentDispatch.interfaceGuid) ;
		String res = resVar.getString();
		for ( int i=0; i < args.length; i++) {
			args[i].release();
			if (BaseInputComponent.checked) {
				break;
			}
		}
		return res;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see vue.exam.driver.ui.components.PdfDocumentDispatch#getText()
	 */
	public String getText() throws ComJniException
	{
		Variant resVar = new Variant((String)null, (short) 8, true);
		Variant args[] = new Variant[] { resVar };
		vtblCall(IPdfViewerFuncs.GetText, args, PdfDocumentDispatch.interfaceGuid) ;
		String res = resVar.getString();
		for ( int i=0; i < args.length; i++) {
			args[i].release();
			if (BaseInputComponent.checked) {
				break;
			}
		}
		return res;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see vue.exam.driver.ui.components.PdfDocumentDispatch#reset()
	 */
	public void reset() throws ComJniException
	{
		Variant args[] = new Variant[] {};
		vtblCall(IPdfViewerFuncs.Reset, args, PdfDocumentDispatch.interfaceGuid) ;
		for ( int i=0; i < args.length; i++) {
			args[i].release();
			if (BaseInputComponent.checked) {
				break;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see vue.exam.driver.ui.components.PdfDocumentDispatch#setText(java.lang.String)
	 */
	public void setText(String label) throws ComJniException
	{
		Variant args[] = new Variant[] { new Variant(label, (short) 8, false) };
		vtblCall(IPdfViewerFuncs.SetText, args, PdfDocumentDispatch.interfaceGuid) ;
		for ( int i=0; i < args.length; i++) {
			args[i].release();
			if (BaseInputComponent.checked) {
				break;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see vue.exam.driver.ui.components.PdfDocumentDispatch#setLabel(java.lang.String)
	 */
	public void setLabel(String label) throws ComJniException
	{
		Variant args[] = new Variant[] { new Variant(label, (short) 8, false) };
		vtblCall(IPdfViewerFuncs.SetLabel, args, PdfDocumentDispatch.interfaceGuid) ;
		for ( int i=0; i < args.length; i++) {
			args[i].release();
			if (BaseInputComponent.checked) {
				break;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see vue.exam.driver.ui.components.PdfDocumentDispatch#setFilter(java.lang.String)
	 */
	public void setFilter(String label) throws ComJniException
	{
		Variant args[] = new Variant[] { new Variant(label, (short) 8, false) };
		vtblCall(IPdfViewerFuncs.SetFilter, args, PdfDocumentDispatch.interfaceGuid) ;
		for ( int i=0; i < args.length; i++) {
			args[i].release();
			if (BaseInputComponent.checked) {
				break;
			}
		}
	}

}
