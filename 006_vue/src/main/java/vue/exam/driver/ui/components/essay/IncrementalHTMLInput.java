package vue.exam.driver.ui.components.essay;

import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * One change of an essay: HTML inserted at, replacing from, or text removed from an offset of
 * the essay document.
 */
public final class IncrementalHTMLInput implements InputDescriptor {

	private static final long serialVersionUID = 1L;

	/** The kinds of change. */
	public enum ChangeType {
		INSERT, REPLACE, REMOVE
	}

	private final ChangeType changeType;
	private final int offset;
	private final int rawLength;
	private final String html;

	/**
	 * @param rawLength the length in the document of the text replaced or removed, or inserted
	 */
	public IncrementalHTMLInput(ChangeType changeType, int offset, int rawLength, String html) {
		this.changeType = changeType;
		this.offset = offset;
		this.rawLength = rawLength;
		this.html = html;
	}

	public ChangeType getChangeType() {
		return changeType;
	}

	public int getOffset() {
		return offset;
	}

	public int getRawLength() {
		return rawLength;
	}

	public String getHtml() {
		return html;
	}

	@Override
	public String getInputAsString() {
		return html;
	}
}
