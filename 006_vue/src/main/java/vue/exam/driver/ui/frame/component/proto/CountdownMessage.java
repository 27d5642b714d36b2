/*
 * Shows a message built from a stored template in which a token is replaced by a running count;
 * each action event lowers the count by one and rebuilds the shown text, and setText stores a new
 * template instead of literal text.
 */
package vue.exam.driver.ui.frame.component.proto;

import com.dorlera.core.ui.component.JTextAreaExtended;
import com.dorlera.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class CountdownMessage 
	extends JTextAreaExtended
	implements ActionListener
{
	private String baseText = "";
	private int currentCount;
	
	private final int initialCount;
	
	private static final String COUNTDOWN_SUBSTITUTION_TOKEN = (""
			+ "");

	private static final String[] localizedStrings = (new String[] {
		"",
		""
	});

	public CountdownMessage (final Integer initialCount)
	{
		super ();
		
		Validator.notNull (localizedStrings [0], initialCount);
		
		this.initialCount = initialCount;
		this.currentCount = initialCount;
	}


	@Override
	public void actionPerformed (final ActionEvent event)
	{
		// The count has no lower bound, so repeated events drive it below zero.
		this.currentCount--;
		this.updateText ();
	}

	public int getInitialCount ( )
	{
		return this.initialCount;
	}

	@Override
	public void setText (final String baseText)
	{
		Validator.notNull (localizedStrings [1], baseText);
		
		this.baseText = baseText;
		this.updateText ();
	}
	
	private void updateText ()
	{
		// Rebuilt from the stored template each time, so replacements never stack on earlier
		// output.
		super.setText (this.baseText.replace (COUNTDOWN_SUBSTITUTION_TOKEN, String.valueOf (this.currentCount)));
	}
	
	static final long serialVersionUID = 5867511910600684975L;
}
