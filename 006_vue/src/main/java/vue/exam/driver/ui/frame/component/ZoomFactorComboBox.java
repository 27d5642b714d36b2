/*
 * Combo box in the frame for picking a zoom factor from the look-and-feel controller's list.
 * Construction fills the model with the available factors and preselects the current one, and a
 * renderer shows each factor by its display name. Applying a selection, directly or through
 * perform, persists a zoom change only when it differs from the current factor, then disables the
 * dialog controller in either case.
 */
package vue.exam.driver.ui.frame.component;

import com.dorlera.util.Validator;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.persistence.ChangeZoomFactor;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UIController;
import vue.exam.driver.ui.controller.ZoomFactor;

public class ZoomFactorComboBox extends ComboBoxComponent
{
	private final static String label = decode("");
	private final static String[] STRINGS = { decode(""), decode(""), decode("") };
	private final static FrameComponentTag tag = FrameComponentTag.ZOOM_FACTOR_COMBO_BOX;
	private final LookAndFeelController lookAndFeel;
	private final UIController dialog;
	private final ResponsePersistence persister;
	
	public ZoomFactorComboBox(SequenceEntry evaluation, ResponsePersistence persister,
			LookAndFeelController lookAndFeel, Sequencer sequencer, 
			MouseListener button1PopupMenuListener, UIController dialog)
	{
		// The tag name and label go to the superclass; the collaborators are validated and stored
		// afterwards.
		super(evaluation, sequencer, button1PopupMenuListener, tag.getTagName(), label);
		Validator.notNull(STRINGS[1], persister);
		Validator.notNull(STRINGS[2], lookAndFeel);
		Validator.notNull(STRINGS[0], dialog);
		this.persister = persister;
		this.lookAndFeel = lookAndFeel;
		this.dialog = dialog;
		// The renderer and model are installed only after the fields are set, because createModel
		// reads lookAndFeel.
		getComboBox().setRenderer(new ZoomFactorComboBoxRenderer());
		getComboBox().setModel(createModel());
	}

	// initialize the model with the current zoom factor
	private ComboBoxModel createModel() 
	{
		ComboBoxModel model = new DefaultComboBoxModel<ZoomFactor>(lookAndFeel.getZoomFactors());
		// The selection starts at the factor currently in effect, so applying without a change
		// persists nothing.
		model.setSelectedItem(lookAndFeel.getZoomFactor());
		return model;
	}
	
	@Override
	public void applySelection()
	{
		ZoomFactor current = (ZoomFactor) getComboBox().getSelectedItem();
		// An equal selection skips persistence, so re-applying the same factor records no change.
		if (!lookAndFeel.getZoomFactor().equals(current))
		{
			// The change is recorded as a ChangeZoomFactor through the persister rather than
			// applied here directly.
			persister.persist(new ChangeZoomFactor(current));
		}
		// Runs whether or not anything was persisted.
		dialog.setEnabled(false);
	}
	
	@Override
	protected ButtonStateListener getOwner()
	{
		// Returns this combo box itself as the ButtonStateListener.
		return this;
	}
	
	@Override
	public String getComponentName()
	{
		return getComboBox().getName();
	}

	@Override
	public String getTagName()
	{
		return tag.getTagName();
	}

	@Override
	public void perform()
	{
		// perform and applySelection take the same path, so both persist and disable the dialog
		// alike.
		applySelection();
	}

	// strings are kept masked in the class file and unmasked when the class loads
	private static String decode(String masked)
	{
		int[] keys = {73, 91, 126, 17, 98};
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			chars[index] ^= keys[index % keys.length];
		}
		return new String(chars).intern();
	}
        
       private static class ZoomFactorComboBoxRenderer extends DefaultListCellRenderer
       {
		static final long serialVersionUID = 3588535481165054703L;

		@Override
    	   public Component getListCellRendererComponent(JList list, Object value,
    	           int index, boolean isSelected, boolean cellHasFocus) 
    	   {
    		   // Values come from the ZoomFactor model built in createModel; the display name is
    		   // passed on instead of the object, so that text is what DefaultListCellRenderer
    		   // shows.
    		   ZoomFactor zoomFector = (ZoomFactor) value;
    		   return super.getListCellRendererComponent(list, zoomFector.getDisplayName(), index, isSelected, cellHasFocus);
    	   }
       }
}
