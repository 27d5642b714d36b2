/*
 * Mouse listener that gives a component a rollover foreground while the pointer is over it.
 * Entering sets the look-and-feel's rollover color and leaving restores its plain foreground
 * color, while click, press and release do nothing.
 */
package vue.exam.driver.ui.frame.component;

import com.dorlera.util.Validator;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import vue.exam.driver.ui.controller.LookAndFeelController;

public class RolloverColorListener implements MouseListener 
{
	private static final String strings = decode("");
	private final LookAndFeelController lookAndFeel;

	// strings are kept masked in the class file and unmasked when the class loads
	private static String decode(String masked)
	{
		int[] keys = {17, 41, 70, 78, 91};
		char[] buffer = masked.toCharArray();
		for (int current = 0; current < buffer.length; current++)
		{
			buffer[current] ^= keys[current % keys.length];
		}
		return new String(buffer).intern();
	}
	
    public RolloverColorListener(LookAndFeelController lookAndFeel) 
    {
        // The controller is required up front because both hover handlers read colors from it on
        // every event.
        Validator.notNull(strings, lookAndFeel);
        this.lookAndFeel = lookAndFeel;
    }
    
    @Override
    public void mouseEntered(MouseEvent e) 
    {
        // Colors are looked up on each event rather than cached, so a changed look-and-feel takes
        // effect on the next hover.
        e.getComponent().setForeground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND));
    }

    @Override
    public void mouseExited(MouseEvent e) 
    {
        e.getComponent().setForeground(lookAndFeel.getForegroundColor());
    }

    @Override
    public void mouseClicked(MouseEvent e) 
    {
        return;
    }

    @Override
    public void mousePressed(MouseEvent e) 
    {
        return;
    }

    @Override
    public void mouseReleased(MouseEvent e) 
    {
    	return;
    }
}
