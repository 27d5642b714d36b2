/*
 * Declares a COM dispatch interface identified by its own interfaceGuid. It covers string values
 * and key/value pairs, boolean flag and enabled setters, and setters for text, label, filter and
 * option, plus reset. Every method may throw ComJniException.
 */
package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

interface PdfViewerDispatch extends IDispatch
{
	/**
	 * Identifies this interface to COM; it is distinct from PdfDocumentDispatch.interfaceGuid, so
	 * each interface is requested by its own identifier.
	 */
	public static final Guid interfaceGuid = new Guid(841049807,(short)0XFA99,
			(short)0X4111,new char[] {});

	public void setValue(String string) throws ComJniException ;
	public void setKeyValue(String string, String string1) throws ComJniException ;
	public void setFlag(boolean flag) throws ComJniException ;
	public void setEnabled(boolean flag) throws ComJniException ;
	public String getValue() throws ComJniException ;
	public String getName() throws ComJniException ;
	public String getText() throws ComJniException ;
	public void reset() throws ComJniException ;
	public void setText(String text) throws ComJniException ;
	public void setLabel(String caption) throws ComJniException ;
	public void setFilter(String filter) throws ComJniException ;
	public void setPair(String string, String string1) throws ComJniException ;
	public void setOption(String value) throws ComJniException ;
}
