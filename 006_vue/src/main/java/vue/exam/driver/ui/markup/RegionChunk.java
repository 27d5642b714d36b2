package vue.exam.driver.ui.markup;

import com.dorlera.exam.module.ui.markup.MarkupRegion;
import com.dorlera.util.Validator;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

import vue.exam.driver.ui.controller.ControllerContext;

/**
 * Bundles a markup action with a markup region.
 *
 */
public class RegionChunk implements Serializable {

	private static final long serialVersionUID = 1L;

	private int componentIndex;
	private String itemIdent;
	private MarkupAction markupAction;
	private MarkupRegion region;

	/**
	 * Message parts for a missing markup component, followed by the argument
	 * names passed to the validator for the markup action, item ident and region.
	 */
	private static final String[] LABELS = { decode(""), decode(""), decode(""), decode(""), decode("") };
	
	/**
	 * Creates a new instance of this class.
	 * None of the parameters can be null.  The start index for the region is inclusive
	 * and the end index is non-inclusive.
	 * @param componentIndex the index of the markup component.
	 */
	public RegionChunk(String itemIdent, int componentIndex, MarkupAction markupAction, MarkupRegion region) {
		Validator.notNull(LABELS[3], itemIdent);
		Validator.notNull(LABELS[2], markupAction);
		Validator.notNull(LABELS[4], region);
		
		this.itemIdent = itemIdent;
		this.componentIndex = componentIndex;
		this.markupAction = markupAction;
		this.region = region;
	}

	/**
	 * Reverses the XOR masking applied to this class's string constants.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 115; break;
				case 1: mask = 73; break;
				case 2: mask = 109; break;
				case 3: mask = 111; break;
				default: mask = 13; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Returns the index of the markup component.
	 * @return the index of the markup component.
	 */
	public int getComponentIndex() { return componentIndex; }
	
	/**
	 * Returns the identification string of the item that owns this component.
	 * @return the identification string of the item that owns this component.
	 */
	public String getItemIdent() {
		return itemIdent;
	}
	
	/**
	 * Returns the markup action.
	 * @return the markup action.
	 */
	public MarkupAction getMarkupAction() { return markupAction; }

	protected ComponentBinding getMarkupComponent(final ControllerContext controller) {
		ComponentBinding components = controller.findComponentBinding(getItemIdent(), getComponentIndex());
		if(components == null) 
			throw new RuntimeException(LABELS[0] + getItemIdent() + LABELS[1] + getComponentIndex());
		
		return components;
	}
	
	/**
	 * Returns the {@link MarkupRegion}.
	 * @return the {@link MarkupRegion}.
	 */
	public MarkupRegion getRegion() { return region; }
	
	/**
	 * Returns a new copy of this markup region bundle.
	 * @return a new copy of this markup region bundle.
	 */
	public RegionChunk newInstance() {
		MarkupAction action = null;
		if(getMarkupAction() != null) {
			action = getMarkupAction().newInstance();
		}
		MarkupRegion r = new MarkupRegion(region.getStart(), region.getEnd());
		return new RegionChunk(getItemIdent(), getComponentIndex(), action, r);
	}
	
	public void performMarkupAction(final ControllerContext controller) {
		if(!controller.getState().isMarkupDisabled()) {
			ComponentBinding component = getMarkupComponent(controller);
			getMarkupAction().performMarkupAction(component.getComponent(), getRegion());
		}
	}
	
	public void performModifyMarkup(final ControllerContext controller, final MarkupRegion newRegion) {
		if(!controller.getState().isMarkupDisabled()) {
			ComponentBinding component = getMarkupComponent(controller);
			getMarkupAction().performModifyMarkup(component.getComponent(), getRegion(), newRegion);
		}
	}
	
	public void performRemoveMarkup(final ControllerContext controller) {
		if(!controller.getState().isMarkupDisabled()) {
			ComponentBinding component = getMarkupComponent(controller);
			getMarkupAction().performRemoveMarkup(component.getComponent(), getRegion());
		}
	}
	
	/**
	 * Attempts to resolve potential conflicts with this region chunk's
	 * regional markup with another region chunk.
	 * @param other the other region chunk.
	 * @return If this region fully covers the other, the other region chunk has its
	 * markup removed and is returned.  If this region lies strictly inside the other,
	 * the other is trimmed to the part before this region and a new chunk for the part
	 * after it is returned.  On a partial overlap the other is trimmed and null is
	 * returned.  If there are no conflicts, null is returned.
	 */
	@Nullable
	public RegionChunk resolveAndApplyRegionChunk(final ControllerContext controller, final RegionChunk other) {	
		
		if(getMarkupAction().collidesWithMarkupAction(other.getMarkupAction())) {
			final MarkupRegion otherRegion = other.getRegion();
			final int ostart = otherRegion.getStart(), oend = otherRegion.getEnd();	
			final int start = region.getStart(), end = region.getEnd();
			if(start < oend && end > ostart) {
				if(start <= ostart && end >= oend) {
					other.performRemoveMarkup(controller);
					return other;
				} else if(start > ostart && end < oend) {
					other.performModifyMarkup(controller, new MarkupRegion(ostart, start));
					other.getRegion().setEnd(start);
					RegionChunk process2 = other.newInstance();
					process2.getRegion().setStart(end);
					process2.getRegion().setEnd(oend);	
					return process2;
				} else if(start <= ostart && end < oend) {
					other.performModifyMarkup(controller, new MarkupRegion(end, oend));
					other.getRegion().setStart(end);
				} else if(start > ostart && end >= oend) {	
					other.performModifyMarkup(controller, new MarkupRegion(ostart, start));
					other.getRegion().setEnd(start);
				}
			}
		}
		return null;				
	}

	public void setMarkupAction(MarkupAction action) { markupAction = action; }
}
