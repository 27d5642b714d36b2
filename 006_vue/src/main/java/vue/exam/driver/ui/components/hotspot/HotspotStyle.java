/*
 * Holds one paint style for a hotspot: a fill colour with a separate alpha, an outline colour, the
 * Stroke to draw with, and a width that HotspotLayer only tests to decide whether to outline. The
 * five fields are final and set in the constructor. equals and hashCode cover all five, so styles
 * built from equal values behave as equal map keys. The class also carries the skipLoops switch
 * that loops in HotspotLayer and HotspotStyles read.
 */
package vue.exam.driver.ui.components.hotspot;

import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Stroke;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable paint style of a hotspot: fill colour with alpha, stroke colour,
 * stroke and stroke width.
 */
public class HotspotStyle {

	private final Color        fillColor;
	/**
	 * Replaces the fill colour's own alpha when painting; 0 means nothing is filled.
	 */
	private final int          alpha;
	private final Color        strokeColor;
	private final Stroke       stroke;
	private final Integer      strokeWidth;

	public HotspotStyle(  @NotNull             final Color    fillColor,
						  final int               alpha,
						  @NotNull             final Color    strokeColor,
						  final Integer  strokeWidth,
						  @NotNull             final Stroke   stroke) {

		// Alpha is not range-checked here; a value outside 0 to 255 fails only when HotspotLayer
		// builds the fill Color from it.
		Validator.notNull(messages[0], fillColor);
		Validator.notNull(messages[1], strokeColor);
		Validator.notNull(messages[3], strokeWidth);
		Validator.notNull(messages[2], stroke);

		this.fillColor     = fillColor;
		this.alpha         = alpha ;
		this.strokeColor   = strokeColor;
		this.stroke        = stroke ;
		this.strokeWidth   = strokeWidth;
	}

	public Color  getFillColor() {
		return fillColor;
	}

	public int getAlpha() {
		return alpha;
	}

	public Color getStrokeColor() {
		return strokeColor;
	}

	public Stroke getStroke() { return stroke; }

	public Integer getStrokeWidth() {
		return strokeWidth;
	}


	@Override
	public boolean equals(Object oSelf ) {

		if ( this == oSelf ) return true;
		if ( oSelf == null || getClass() != oSelf.getClass() ) return false;

		final HotspotStyle oThat = (HotspotStyle) oSelf;

		// The equals calls below rely on every object field being non-null.
		if      ( alpha              != oThat.alpha   ) return false;
		if      ( !fillColor       . equals ( oThat.fillColor   ) ) return false;
		if      ( !strokeColor         . equals ( oThat.strokeColor     ) ) return false;
		if      ( !stroke          . equals ( oThat.stroke          ) ) return false;
		else if ( !strokeWidth     . equals ( oThat.strokeWidth     ) ) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same five fields as equals, so equal styles hash alike.
		int nResult = fillColor . hashCode();
			nResult = 31 * nResult + alpha;
			nResult = 31 * nResult + strokeColor.hashCode();
			nResult = 31 * nResult + stroke.hashCode();
			nResult = 31 * nResult + strokeWidth.hashCode();
			return nResult;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		// Labels are taken from the message table at indices 5, 9, 6, 8, 7, 4, each followed by
		// one field value.
		builder.append(messages[5]);
		builder.append(messages[9]).append(fillColor);
		builder.append(messages[6]).append(alpha);
		builder.append(messages[8]).append(strokeColor);
		builder.append(messages[7]).append(stroke);
		builder.append(messages[4]).append(strokeWidth);
		builder.append('}');
		return builder.toString();
	}

	// when non-zero, loops in this package stop after their first pass
	public  static int skipLoops = 0;


	// XOR-decodes the message table
	private static String[] combine( final String... encoded ) {

		final String[] decoded = new String[encoded.length];
		for ( int n = 0; n < encoded.length; n++ ) {

			final char[] chars = encoded[n].toCharArray();
			for ( int i = 0; i < chars.length; i++ ) {
				final int mask;
				// Same positional five-mask XOR as the package's other tables, with this class's
				// own masks.
				switch ( i % 5 ) {
					case 0:  mask = 60;  break;
					case 1:  mask = 27;  break;
					case 2:  mask = 51;  break;
					case 3:  mask = 111; break;
					default: mask = 93;  break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}

	private static final String [] messages = combine(
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			""
	);
}
