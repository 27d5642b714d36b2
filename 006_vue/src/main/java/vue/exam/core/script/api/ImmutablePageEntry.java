package vue.exam.core.script.api;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.TableResponseModel;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.ui.components.SelectionTableRow;
import vue.exam.driver.ui.inputs.RowInput;

/**
 * Wrapper for the ItemJournalEntry
 */
@Deprecated
public final class ImmutablePageEntry implements Scriptable  {

	private final ItemJournalEntry proxy;
	private static final String nullProxyMessage = decode("");
	
	/**
	 * Reverses the XOR obfuscation applied to the string constants of this class.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 85;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 16;
					break;
				default:
					key = 53;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ImmutablePageEntry (ItemJournalEntry proxy) {
		if (null == proxy) {
			throw new IllegalArgumentException(nullProxyMessage);
		}
		this.proxy = proxy;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		boolean rtn = false;
		if (obj instanceof ImmutablePageEntry) {
			rtn = proxy.equals(((ImmutablePageEntry) obj).proxy);
		}
		return rtn;
	}

	
	/**
	 * Gets the visible text for all of the choices on
	 * an input form
	 * 
	 * @param choice column header
	 * 
	 * @return A list of text values
	 */
	public Collection<String> getDisplayTextResponses(String choice) {
		Collection<String> textValues = new ArrayList<String>();
		for (ResponseModel response : proxy.getResponseModels()) {
			if (response instanceof TableResponseModel) {
				TableResponseModel tableResponse = (TableResponseModel) response;
				RowInput form = tableResponse.getInput();
				if (form == null) {
					return textValues;
				}
				int ndx = 0;
				String[] headers = form.getHeaders();
				for (int loop = 0; loop < headers.length; loop++) {
					if (choice.equals(headers[loop])) {
						ndx = loop;
						break;
					}
				}
				for (SelectionTableRow row : form.getRows()) {
					textValues.add(row.elementAt(ndx));
				}
			}
		}
		return textValues;
	}
	
	/**
	 * Retrieves the IRT statistics for this entry
	 */
	public ImmutableIRTStatistics getIRTStatistics() {
		return new ImmutableIRTStatistics(proxy.getStatistics());
	}
	
	/**
	 * Retrieves the name of the item represented by this entry
	 */
	public String getName() {
		return proxy.getName();
	}
	
	/**
	 * Retrieves the score associated with the variable on the Item
	 * 
	 * @param varname
	 * @return the text value the score or null if not found
	 */
	public String getScore(String varname) {
		String rtn = null;
		Variable var = proxy.getVariable(varname);
		
		if (var != null) {
			rtn = var.valueAsString();
		}
		return rtn;
	}
	
	@Override
	public int hashCode() {
		return proxy.hashCode();
	}
	
	/**
	 * @return true if this entry has at least one 
	 *          response that is complete.
	 */
	public boolean isAnswered() {
		boolean rtn = false;
		for (int loop = 0; loop < proxy.getResponseModels().length; loop++) {
			if (InputState.COMPLETE.equals(proxy.getResponseModel(loop).getInputState())) {
				rtn = true;
				break;
			}
		}
		
		return rtn;
	}
	
	public boolean isPresented() {
		return proxy.isStarted();
	}
}
