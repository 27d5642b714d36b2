/*
 * Computes the highest weight that a fixed table assigns to any element of a styled text document,
 * keyed by font family, style and point size. The table is filled once by the static initialiser
 * and is only read afterwards. maxFontWeight walks every element and builds a key from each one's
 * attributes: a lowercase family, a single style value and a size. It falls back to the resolve
 * parent for a null family or a zero size and keeps the largest weight found. Keys missing from
 * the table count as 0, so a document with no matching element yields 0.
 */
package vue.exam.driver.ui.components;

import com.dorlera.exam.driver.ui.swing.text.FontDescriptor;
import com.dorlera.exam.driver.ui.swing.text.StyledTextDocument;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;

/**
 * All members are static, so callers use maxFontWeight directly and no instance holds state.
 */
public final class DocumentFontScanner 
{
	// the family name used in every key of the weight table
	private static final String lookupKey = decode("");
	// this map will map a font descriptor to a weight
	private static final Map fontWeights;
	static {
		// Every key uses the one family name in lookupKey. The style column uses the numbers of
		// Font.PLAIN, Font.BOLD and Font.ITALIC (0, 1, 2), the only values maxFontWeight produces.
		// A lookup hits only when FontDescriptor's equals and hashCode match the descriptor built
		// in maxFontWeight, because HashMap relies on both.
		fontWeights = new HashMap();
		// Plain rows: sizes 31, 36, 87, 92 and 96 weigh 2 and every other listed size weighs 1; a
		// size missing from a row, such as 32, looks up as 0.
		fontWeights.put(new FontDescriptor(lookupKey, 0, 31), 2);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 36), 2);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 37), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 40), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 41), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 45), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 51), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 55), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 56), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 59), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 60), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 61), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 64), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 65), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 68), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 69), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 70), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 71), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 72), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 73), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 75), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 76), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 77), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 78), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 79), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 80), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 81), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 83), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 84), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 85), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 87), 2);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 88), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 89), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 91), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 92), 2);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 93), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 95), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 0, 96), 2);
		// Bold rows: every listed size weighs 1 except 87, 92 and 96, which weigh 2.
		fontWeights.put(new FontDescriptor(lookupKey, 1, 35), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 36), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 40), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 41), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 44), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 45), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 49), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 51), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 55), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 56), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 59), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 60), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 61), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 64), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 65), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 68), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 69), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 71), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 72), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 73), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 74), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 75), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 76), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 77), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 78), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 79), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 80), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 81), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 82), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 83), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 84), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 85), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 86), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 87), 2);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 88), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 89), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 90), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 91), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 92), 2);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 93), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 95), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 1, 96), 2);
		// Italic rows: the only ones listing sizes above 96 and the only ones with weight 3, at
		// sizes 96 and 100. Sizes 72, 77, 87, 91, 92, 95 and 102 weigh 2, and the rest weigh 1.
		fontWeights.put(new FontDescriptor(lookupKey, 2, 31), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 35), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 36), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 40), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 41), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 44), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 45), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 49), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 51), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 55), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 56), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 59), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 60), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 61), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 64), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 65), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 68), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 69), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 71), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 72), 2);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 73), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 75), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 76), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 77), 2);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 79), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 80), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 81), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 83), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 84), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 85), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 87), 2);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 88), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 89), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 91), 2);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 92), 2);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 93), 1);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 95), 2);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 96), 3);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 100), 3);
		fontWeights.put(new FontDescriptor(lookupKey, 2, 102), 2);
	}

	
	/**
	 * Returns the stored weight for an exact key match, or 0 when the descriptor is absent, so an
	 * unknown font never raises the maximum.
	 */
	private static int lookupWeight(FontDescriptor pFontDescriptor)
    {
		// The map is raw, so the value is cast back to the Integer that autoboxing stored in the
		// static initialiser.
		Integer weightInt = (Integer) fontWeights.get(pFontDescriptor);
        return (weightInt == null) ? 0 : weightInt.intValue();
    }
	
	public static int maxFontWeight(StyledTextDocument pDocument) {
	    int toReturn = 0;
	    {
	    	Element rootElement = pDocument.getDefaultRootElement();
	    	// ElementIterator returns the root on its first next() and then all descendants
	    	// depth-first, so paragraph elements and character-run elements are all examined.
	    	ElementIterator it = new ElementIterator(rootElement);
	    	Element currentElement;
	    	while ((currentElement = it.next()) != null)
	    	{
	    		AttributeSet attributes = currentElement.getAttributes();
	    		String fontName = StyleConstants.getFontFamily(attributes);
	    		// Only one level of fallback is tried, the element's resolve parent.
	    		if (fontName == null) {
	    			fontName = StyleConstants.getFontFamily(attributes.getResolveParent());
	    		}
	    		// italic takes precedence over bold
	    		int style = 0;
	    		// An element that is both italic and bold gets ITALIC (2), and one that is neither
	    		// stays PLAIN (0), so each element maps to exactly one of the three style rows.
	    		if (StyleConstants.isItalic(attributes)) {
	    			style = Font.ITALIC;
	    		}
	    		else if (StyleConstants.isBold(attributes)){
	    			style = Font.BOLD;
	    		}
	    		
	    		int fontSize = StyleConstants.getFontSize(attributes);
	    		// A size of 0 falls back to the resolve parent; if the result is still 0 or
	    		// negative, the element is skipped below and cannot change the maximum.
	    		if (fontSize == 0) {
	    			fontSize = StyleConstants.getFontSize(attributes.getResolveParent());
	    		}
	    		
	    		if (fontSize > 0)
	    		{
	    			// Example: an element whose lowercased family equals lookupKey, bold and not
	    			// italic, at size 36 builds the key (family, 1, 36) and gets weight 1; the
	    			// same element in italic at size 96 gets 3. Locale.ENGLISH keeps the
	    			// lowercasing independent of the default locale, for example of the Turkish
	    			// dotless i.
	    			int weight = lookupWeight(
	    					new FontDescriptor(
	    							fontName.toLowerCase(Locale.ENGLISH), 
	    							Integer.valueOf(style), 
	    							Integer.valueOf(fontSize)));

	    			// Because the maximum is kept, the order in which elements are visited does
	    			// not matter, a single heavy element decides the result, and the result is
	    			// never below 0.
	    			toReturn = Math.max(toReturn, weight);
	    		}
	    	}
	    }
	    // Returns 0 when no element with a positive size has a key present in the table.
	    return toReturn;
	  }

	/**
	 * XORs each character with one of five fixed keys, chosen by the character's position modulo
	 * 5, so the key sequence repeats every five characters; running the result through decode
	 * again restores the input.
	 */
	private static String decode(String pString) {
		char[] chars = pString.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 31;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 7;
					break;
			}
			// Both operands fit in 16 bits, so the cast back to char loses nothing.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
