package vue.exam.driver.ui.components;

import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.util.Validator;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ValueDelegateDispatcher;
import vue.exam.core.content.dispatch.DepthFirstDispatcher;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.driver.ui.BuildFlags;

/**
 * Shared base implementation for {@link ContentComponent} instances that provides default lifecycle handling, state
 * guarding and utility helpers.
 */
abstract class BasePageComponent implements ContentComponent, FocusListener {

	private final boolean reconfigurable;
	private final AtomicBoolean released = new AtomicBoolean(false);

	private Boolean configured;
	private ComponentOrientation componentOrientation = ComponentOrientation.LEFT_TO_RIGHT;
	private static final String[] MESSAGES;

	// Decodes the message table (XOR with a repeating five-value key).
	static {
		String[] table = new String[11];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int next = -1;
		decode: while(true) {
			int state = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int done;
			if(length <= 1) {
				done = 0;
			} else {
				done = 1;
			}
			while(true) {
				if(done == 0) {
					char[] work = buffer;
					int slot = pos;
					while(true) {
						char ch = work[slot];
						int key;
						switch(pos % 5) {
							case 0:
								key = 103;
								break;
							case 1:
								key = 37;
								break;
							case 2:
								key = 25;
								break;
							case 3:
								key = 95;
								break;
							default:
								key = 95;
								break;
						}
						work[slot] = (char) (ch ^ key);
						pos++;
						if((limit = limit) != 0) {
							break;
						}
						work = buffer;
						slot = limit;
					}
					done = 1;
					continue;
				}
				if((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int slot = limit;
					switch(state) {
						case 0:
							target[index] = value;
							target = table;
							index = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
							target[index] = value;
							target = table;
							index = 3;
							encoded = "";
							next = 2;
							continue decode;
						case 2:
							target[index] = value;
							target = table;
							index = 4;
							encoded = "";
							next = 3;
							continue decode;
						case 3:
							target[index] = value;
							target = table;
							index = 5;
							encoded = "";
							next = 4;
							continue decode;
						case 4:
							target[index] = value;
							target = table;
							index = 6;
							encoded = "";
							next = 5;
							continue decode;
						case 5:
							target[index] = value;
							target = table;
							index = 7;
							encoded = "";
							next = 6;
							continue decode;
						case 6:
							target[index] = value;
							target = table;
							index = 8;
							encoded = "";
							next = 7;
							continue decode;
						case 7:
							target[index] = value;
							target = table;
							index = 9;
							encoded = "";
							next = 8;
							continue decode;
						case 8:
							target[index] = value;
							target = table;
							index = 10;
							encoded = "";
							next = 9;
							continue decode;
						case 9:
							target[index] = value;
							MESSAGES = table;
							break decode;
						default:
							target[index] = value;
							target = table;
							index = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				done = 0;
			}
		}
	}

	protected BasePageComponent(boolean reconfigurable) {
		this.reconfigurable = reconfigurable;
	}

	/**
	 * Gives the component the focus when its page is shown (see {@link #acceptsInitialFocus()}).
	 */
	public void requestInitialFocus() {
		getComponent().requestFocusInWindow();
	}

	@Override
	public boolean acceptsInitialFocus() {
		return false;
	}

	@Override
	public void apply(BuildFlags buildFlags) {
		checkState(Boolean.TRUE);
		Validator.notNull(MESSAGES[1], buildFlags);
		if(!isReleased()) {
			onApply(buildFlags);
		}
	}

	@Override
	public final void apply(FontSpec fontSpec) {
		checkState(Boolean.TRUE);
		Validator.notNull(MESSAGES[1], fontSpec);
		if(!isReleased()) {
			onApply(fontSpec);
		}
	}

	@Override
	public final void apply(HighlightDecoration highlight) {
		checkState(Boolean.TRUE);
		Validator.notNull(MESSAGES[1], highlight);
		if(!isReleased()) {
			onApply(highlight);
		}
	}

	@Override
	public final void apply(ColorSchemeHolder colorScheme) {
		checkState(Boolean.TRUE);
		Validator.notNull(MESSAGES[1], colorScheme);
		if(!isReleased()) {
			onApply(colorScheme);
		}
	}

	@Override
	public final void apply(BorderSetting border) {
		checkState(Boolean.TRUE);
		Validator.notNull(MESSAGES[1], border);
		if(!isReleased()) {
			onApply(border);
		}
	}

	@Override
	public final void apply(MediaHolder media) {
		checkState(Boolean.TRUE);
		Validator.notNull(MESSAGES[1], media);
		if(!isReleased()) {
			onApply(media);
		}
	}

	@Override
	public final void apply(AntiAliasEvent antiAlias) {
		checkState(Boolean.TRUE);
		Validator.notNull(MESSAGES[1], antiAlias);
		if(!isReleased()) {
			onApply(antiAlias);
		}
	}

	/**
	 * Invokes {@link #onApply(ZoomLevel)} when the component has not been released yet.
	 */
	@Override
	public final void apply(ZoomLevel zoom) {
		checkState(Boolean.TRUE);
		Validator.notNull(MESSAGES[1], zoom);
		if(!isReleased()) {
			onApply(zoom);
		}
	}

	/**
	 * Checks whether the configuration state matches the expected state for the current operation.
	 *
	 * @param expected expected configuration flag
	 */
	protected final void checkState(Boolean expected) {
		if(!expected.equals(configured)) {
			throw new IllegalStateException(MESSAGES[8] + configured + MESSAGES[9] + expected + ')');
		}
	}

	/**
	 * Ensures the component was created as reconfigurable.
	 */
	protected final void checkReconfigurable() {
		if(!reconfigurable) {
			throw new UnsupportedOperationException(MESSAGES[0]);
		}
	}

	protected void checkNotReleased() {
		if(released.get()) {
			throw new IllegalStateException(MESSAGES[10]);
		}
	}

	@Override
	public final void clear() {
		checkReconfigurable();
		if(isConfigured()) {
			onClear();
			Component component = getComponent();
			if(component != null) {
				component.removeFocusListener(this);
			}
		}
		configured = Boolean.FALSE;
	}

	@Override
	public final void configure(ContentNode node) {
		if(node == null) {
			throw new IllegalArgumentException(MESSAGES[2]);
		}
		if(isReleased()) {
			throw new IllegalStateException(MESSAGES[3]);
		}
		if(!isConfigured()) {
			onConfigure(node);
			configured = Boolean.TRUE;
			Component component = getComponent();
			if(component != null) {
				component.addFocusListener(this);
			}
		}
		configured = true;
	}

	/**
	 * Extracts the page associated with the given content node.
	 *
	 * @param node content node
	 * @return page content node
	 * @throws IllegalStateException if the page cannot be determined
	 */
	protected static ContentNode findPageNode(ContentNode node) {
		ContentNode pageLayout = node.getAttribute(AttributeKey.PAGE_LAYOUT);
		PageComponentCollector collector = new PageComponentCollector();
		Dispatcher dispatcher = new ValueDelegateDispatcher();
		dispatcher.dispatch(node, collector);
		ContentNode[] pageComponents = PageComponentCollector.getPageComponents(collector);
		if(pageLayout == null || pageComponents == null) {
			throw new IllegalStateException(MESSAGES[6]);
		}
		int index = Arrays.asList(pageComponents).indexOf(node);
		if(index < 0) {
			throw new IllegalStateException(MESSAGES[5]);
		}
		Dispatcher dispatcher2 = new DepthFirstDispatcher();
		PageBlockFinder finder = new PageBlockFinder(index);
		dispatcher2.dispatch(pageLayout, finder);
		if(PageBlockFinder.getFoundBlock(finder) == null) {
			throw new IllegalStateException(MESSAGES[4]);
		}
		ContentNode pageNode = PageBlockFinder.getFoundBlock(finder);
		if(BaseInputComponent.checked)
			throw new IllegalStateException(MESSAGES[6]);
		return pageNode;
	}

	@Override
	public void focusGained(FocusEvent event) {
		if(!isReleased()) {
			UserInterfaceUtilities.scrollToComponent(getComponent());
		}
	}

	@Override
	public void focusLost(FocusEvent event) {
		// no-op
	}

	@Override
	public final JComponent getComponent() {
		checkState(Boolean.TRUE);
		return createComponent();
	}

	@Override
	public ComponentOrientation getComponentOrientation() {
		return componentOrientation;
	}

	@Override
	public void interrupt() {
		onInterrupt();
	}

	@Override
	public boolean isAccommodationSupported() {
		return true;
	}

	@Override
	public boolean isCompletelyViewed() {
		return true;
	}

	/**
	 * Indicates whether the component is currently configured and active.
	 *
	 * @return {@code true} when the component is configured and not released
	 */
	protected final boolean isConfigured() {
		return !released.get() && configured != null && configured;
	}

	@Override
	public boolean isExhibitsViewedCompletely() {
		return true;
	}

	@Override
	public final boolean isFixedSize() {
		return isFixedHeight() && isFixedWidth();
	}

	@Override
	public final boolean isReconfigurable() {
		return reconfigurable;
	}

	/**
	 * Indicates whether the component was already released.
	 *
	 * @return {@code true} if released
	 */
	protected final boolean isReleased() {
		return released.get();
	}

	@Override
	public boolean isTimeoutAllowed() {
		return true;
	}

	@Override
	public final void layoutComplete() {
		checkState(Boolean.TRUE);
		onLayoutComplete();
	}

	/* Protected hook methods */

	/**
	 * Hook method allowing components to react to an applied font spec.
	 *
	 * @param fontSpec The font style to be applied
	 */
	protected void onApply(FontSpec fontSpec) {
		// no-op
	}

	/**
	 * Hook method allowing components to react to an applied highlight decoration.
	 *
	 * @param highlight The highlight instruction to be processed
	 */
	protected void onApply(HighlightDecoration highlight) {
		// no-op
	}

	/**
	 * Hook method allowing components to react to new build flags.
	 *
	 * @param buildFlags The new build flags
	 */
	protected void onApply(BuildFlags buildFlags) {
		// no-op
	}

	/**
	 * Hook method allowing components to react to a new color scheme.
	 *
	 * @param colorScheme The new color scheme
	 */
	protected void onApply(ColorSchemeHolder colorScheme) {
		// no-op
	}

	/**
	 * Hook method allowing components to react to a border decoration.
	 *
	 * @param border The new border setting
	 */
	protected void onApply(BorderSetting border) {
		// no-op
	}

	/**
	 * Hook method allowing components to react to a background media object.
	 *
	 * @param backgroundMedia The new background media
	 */
	protected void onApply(MediaHolder backgroundMedia) {
		// no-op
	}

	/**
	 * Hook method allowing components to react to an anti-alias setting.
	 *
	 * @param antiAlias The new anti-alias state
	 */
	protected void onApply(AntiAliasEvent antiAlias) {
		// no-op
	}

	/**
	 * Notifies subclasses about zoom level updates.
	 *
	 * @param zoom new zoom level
	 */
	protected void onApply(ZoomLevel zoom) {
		// no-op
	}

	/**
	 * Hook method invoked when the component is cleared. May be overridden for cleanup.
	 */
	protected void onClear() {
		// no-op
	}

	/**
	 * Hook method invoked when the component is configured with a content node.
	 *
	 * @param configNode The configuration node
	 */
	protected abstract void onConfigure(ContentNode configNode);

	/**
	 * Returns the visual component.
	 *
	 * @return a JComponent
	 */
	protected abstract JComponent createComponent();

	/**
	 * Hook method invoked on component interrupt.
	 */
	protected void onInterrupt() {
		// no-op
	}

	/**
	 * Hook method invoked from {@link #layoutComplete()}.
	 */
	protected void onLayoutComplete() {
		// no-op
	}

	/**
	 * Hook method invoked right before the component is released.
	 */
	protected void onRelease() {
		// no-op
	}

	/**
	 * Hook method invoked from {@link #revert(BuildFlags)} when the component has not been released.
	 *
	 * @param buildFlags The flags passed to the revert operation
	 */
	protected void onRevert(BuildFlags buildFlags) {
		// no-op
	}

	/**
	 * Releases the component; fails when it was already released.
	 */
	@Override
	public final void release() {
		checkNotReleased();
		onRelease();
		released.set(true);
	}

	@Override
	public void revert(BuildFlags buildFlags) {
		checkState(Boolean.TRUE);
		Validator.notNull(MESSAGES[1], buildFlags);
		if(!isReleased()) {
			onRevert(buildFlags);
		}
	}

	@Override
	public void setComponentOrientation(ComponentOrientation componentOrientation) {
		Validator.notNull(MESSAGES[7], componentOrientation);
		this.componentOrientation = componentOrientation;
	}

	@Override
	public final void setVisible(boolean visible) {
		checkState(Boolean.TRUE);
		if(visible) {
			if(isReleased()) {
				throw new IllegalStateException(MESSAGES[3]);
			}
		}
		getComponent().setVisible(visible);
	}
}
