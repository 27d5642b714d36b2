/*
 * Declares a COM dispatch interface identified by interfaceGuid, with string getters and setters
 * plus reset, each able to fail with ComJniException.
 */
package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

interface PdfDocumentDispatch extends IDispatch
{
	/**
	 * ComEventSource's public constructors pass this Guid to ComLib.coCreateInstance as the
	 * interface to request.
	 */
	public static final Guid interfaceGuid = new Guid(794147163, (short)-10521,
			(short)17050, new char[] {});
	
	public void setValue(String value) throws ComJniException ;
	public void setKeyValue(String value, String value1) throws ComJniException ;
	public String getValue() throws ComJniException ;
	public String getName() throws ComJniException ;
	public String getText() throws ComJniException ;
	public void reset() throws ComJniException ;
	public void setText(String txt) throws ComJniException ;
	public void setLabel(String caption) throws ComJniException ;
	public void setFilter(String filter) throws ComJniException ;
}
