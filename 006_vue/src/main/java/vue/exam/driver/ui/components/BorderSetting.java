package vue.exam.driver.ui.components;

/**
 * An immutable setting that shows or hides the feedback border of a named
 * page block.
 */
public class BorderSetting implements MediaRef {

	private final String blockName;
	private final boolean visible;
	private final boolean appliesToChildren;

	/**
	 * @param blockName name of the page block the setting is meant for
	 * @param visible whether the border is shown
	 * @param appliesToChildren whether the setting is passed on to the
	 *            components of the block instead of the block itself
	 */
	public BorderSetting(String blockName, boolean visible, boolean appliesToChildren) {
		this.blockName = blockName;
		this.visible = visible;
		this.appliesToChildren = appliesToChildren;
	}

	public String getBlockName() {
		return blockName;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean appliesToChildren() {
		return appliesToChildren;
	}
}
