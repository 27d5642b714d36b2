package vue.exam.driver.ui.components;

/**
 * An immutable anti-aliasing setting applied to content components.
 */
public class AntiAliasEvent implements MediaRef {

	private final boolean enabled;

	public AntiAliasEvent(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return true if text and graphics are to be drawn anti-aliased.
	 */
	public boolean isEnabled() {
		return enabled;
	}
}
