package vue.exam.driver.ui.components;

import java.awt.Font;

/**
 * An immutable specification of a font.
 */
public class FontSpec implements MediaRef {


	private final Font font;
	
	
	/**
	 * Build a font specification object from  the specified font name, size and
	 * style.
	 * @param fontName	        A required non-empty font name
	 * @param fontSizeInPoints  the font size in printer's points, not pixels; at least 1.
	 * @param fontStyle       one of {@link Font#PLAIN}, {@link Font#BOLD} or
	 * {@link Font#ITALIC}
	 * @throws IllegalArgumentException if fontName is empty or null, the size is null
	 * or below 1, or the style is none of the above
	 */
	public FontSpec(String fontName,
			Integer fontSizeInPoints, Integer fontStyle) {
		super();
		if (fontName == null)
		{
			throw new IllegalArgumentException(decode(""));
		}

		if (fontName.length() == 0)
		{
			throw new IllegalArgumentException(decode(""));
		}
		
		if (fontSizeInPoints == null)
		{
			throw new IllegalArgumentException(decode(""));
		}
		
		if (fontSizeInPoints.intValue() < 1)
		{
			throw new IllegalArgumentException(decode(""));
		}
		
		if (!(
				fontStyle.intValue() == Font.BOLD
				||fontStyle.intValue() == Font.PLAIN
				||fontStyle.intValue() == Font.ITALIC
				))
		{
			throw new IllegalArgumentException(decode("")+fontStyle);
		}
		
		font = new Font(fontName, fontStyle.intValue(), fontSizeInPoints.intValue());
	}


	/**
	 * @return the font specified. 
	 * Is never null.
	 */
	public Font getFont() {
		return font;
	}
	
	private static String decode(String pString) {
		char[] chars = pString.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 29;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 50;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
