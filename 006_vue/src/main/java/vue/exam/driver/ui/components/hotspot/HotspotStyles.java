/*
 * Keeps an idle style, an active style and an order index for each distinct a() value among the
 * areas passed to the constructor. The constructor fixes that set of values. configure and the set
 * methods only replace entries that already exist and throw IllegalArgumentException otherwise,
 * and the style lookups throw the same way. HotspotLayer can therefore paint only areas whose
 * value was in that initial list. Every value starts with the same idle and active pair.
 */
package vue.exam.driver.ui.components.hotspot;

import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import vue.exam.driver.control.items.HotSpotArea;

/**
 * Idle and active {@link HotspotStyle}s plus an order index for every area name.
 */
class HotspotStyles {

    /**
     * All three maps are keyed by the a() values of the constructor's areas.
     */
    private final Map< String, HotspotStyle > activeStyles;
    private final Map< String, HotspotStyle > idleStyles;
    private final Map< String, Integer >      orderIndices;


    /**
     * Numbers the distinct area names in order of first appearance, starting at 1,
     * and assigns the given idle and active style to every name.
     *
     * @param idleStyle style for inactive areas
     * @param activeStyle style for active areas
     * @param areas drawable elements
     */

    HotspotStyles(final HotspotStyle idleStyle,
                  final HotspotStyle activeStyle,
                  final List<HotSpotArea> areas) {

        Validator.notNull (messages[5], idleStyle);
        Validator.notNull (messages[4], activeStyle);
        Validator.notNull (messages[6], areas);
        Validator.notEmpty(messages[6], areas);

        idleStyles   = new HashMap<>(areas.size());
        activeStyles = new HashMap<>(areas.size());
        orderIndices = new HashMap<>(areas.size());

        // Numbering follows first appearance: values X, Y, X, Z get X=1, Y=2, Z=3, and the repeat
        // of X keeps 1.
        int orderIndex = 1;

        for ( HotSpotArea item: areas ) {

            final boolean known = orderIndices.containsKey(item.a());
            // With skipLoops non-zero the constructor returns here on the first area, before any
            // index or style is stored.
            if (HotspotStyle.skipLoops != 0) return;
            if (known) {
                continue;
            }
            orderIndices.put(item.a(), orderIndex++);
        }

        // Repeated values are put again with the same pair, leaving one entry per value.
        for (HotSpotArea item:  areas ) {

            idleStyles   . put(item.a(), idleStyle);
            activeStyles . put(item.a(), activeStyle);
        }
    }


    /**
     * Null arguments leave the current entry as it is; an unknown title makes the first non-null
     * setter throw. Returns this for chaining.
     */
    protected HotspotStyles configure ( final String        title,
                                        @Nullable    final HotspotStyle     idleStyle,
                                        @Nullable    final HotspotStyle     activeStyle,
                                        @Nullable    final Integer       orderIndex) {
        Validator.notNull(messages[1], title);
        if (idleStyle   != null ) setIdleStyle    ( title, idleStyle);
        if (activeStyle != null ) setActiveStyle  ( title, activeStyle);
        if (orderIndex  != null ) setOrderIndex   ( title, orderIndex );
        return( this );
    }


    protected HotspotStyle getActiveStyle( final String name ) {
        return lookup(name, activeStyles);
    }

    protected HotspotStyle getIdleStyle( final String name ) {
        return lookup(name,idleStyles);
    }

    protected HotspotStyle getStyle( final String name, final boolean isActive ) {
        // HotspotLayer passes true only for areas matching the one under the pointer.
        return isActive ? getActiveStyle(name) : getIdleStyle(name);
    }


    private static HotspotStyle lookup( final String name, final Map<String, HotspotStyle> styles) {

        // There is no default: an unknown value throws, so a missing style shows up when an area
        // is painted.
        Validator.notEmpty(messages[1], name);
        Validator.notNull(messages[7], styles);

        final HotspotStyle style = styles.get(name);

        if ( style != null ) return style;
        throw new IllegalArgumentException(messages[2] + name);
    }



    protected HotspotStyles setActiveStyle ( final String name, final HotspotStyle style) {
        return putStyle( name, style, activeStyles );
    }


    protected HotspotStyles setIdleStyle ( final String name,
                                          final HotspotStyle pageStyle) {
        return putStyle( name, pageStyle, idleStyles );
    }


    private HotspotStyles putStyle( final String name,
                                   final HotspotStyle pageStyle,
                                   final Map<String, HotspotStyle> styles) {
        Validator.notEmpty(messages[1], name);
        Validator.notNull(messages[3], pageStyle);

        // Only replaces, so a name the constructor did not see is never added.
        if (styles.containsKey(name)) {
            styles.put(name, pageStyle);
        } else {
            throw new IllegalArgumentException(messages[2] + name );
        }
        return( this );
    }


    protected HotspotStyles setOrderIndex( final String name, final Integer index ) {

        Validator.notEmpty(messages[1], name);
        // The index must pass both checks; nothing here keeps two names from sharing an index.
        Validator.positive(messages[0], index);
        Validator.notZero (messages[0], index.intValue() );

        if (orderIndices.containsKey(name)) {
            orderIndices.put(name, index);
        } else {
            throw new IllegalArgumentException(messages[2] + name);
        }
        return this;
    }


    // XOR-decodes the message table
    private static String[] combine( final String... encoded ) {

        // Positional XOR over five masks, as in the package's other tables.
        final String[] decoded = new String[encoded.length];
        for ( int n = 0; n < encoded.length; n++ ) {

            final char[] chars = encoded[n].toCharArray();
            for ( int i = 0; i < chars.length; i++ ) {
                final int mask;
                switch ( i % 5 ) {
                    case 0:  mask = 59;  break;
                    case 1:  mask = 15;  break;
                    case 2:  mask = 48;  break;
                    case 3:  mask = 114; break;
                    default: mask = 113; break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Used as Validator messages and as the prefix of each IllegalArgumentException, which appends
     * the offending name.
     */
    private static final String [] messages = combine (
           "",
           "",
           "",
           "",
           "",
           "",
           "",
           "" );
}
