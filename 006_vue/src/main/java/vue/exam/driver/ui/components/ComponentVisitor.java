/*
 * Declares a visitor with one apply overload per setting type, so each setting can dispatch to its
 * matching handler; build flags can also be reverted.
 */
package vue.exam.driver.ui.components;

import vue.exam.driver.ui.BuildFlags;

public interface ComponentVisitor {
	void apply(BuildFlags buildFlag);
	void revert(BuildFlags buildFlag);

	void apply(HighlightDecoration decoration);

	void apply(BorderSetting audioBar);
	
	void apply(FontSpec font);
	
	void apply(ColorSchemeHolder colorScheme);

	void apply(MediaHolder media);
	
	void apply(AntiAliasEvent antiAlias);

	void apply(ZoomLevel zoom);
}
