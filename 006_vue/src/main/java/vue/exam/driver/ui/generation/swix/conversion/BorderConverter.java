package vue.exam.driver.ui.generation.swix.conversion;

import com.sun.java.swing.plaf.windows.WindowsBorders;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.ConverterLibrary;
import org.swixml.Localizer;

import vue.exam.core.util.CaseInsensitiveMap;

/**
 * {@link Converter} to instantiate Swing {@link Border}s from attribute string
 * representations using {@link BorderFactory}.
 */
public class BorderConverter implements Converter {
    /**
     * If <code>true</code>, start and end of a matte border are its left and right,
     * otherwise its right and left.
     */
    private final boolean leftToRight;
    private final Converter delegate = new org.swixml.converters.BorderConverter();
    private final org.swixml.Converter colorConverter = ConverterLibrary.getInstance().getConverter(
            Color.class);

    /** All {@link Method} objects from {@link BorderFactory} and this class grouped by name */
    private static final Map<String, List<Method>> methodsByName;

    private static final String[] strings;
    private static final Class borderClass = Border.class;

    static {
        strings = new String[] {
                unscrambleString(scrambleChars("")),
                unscrambleString(scrambleChars("")),
                unscrambleString(scrambleChars("")),
                unscrambleString(scrambleChars("")),
                unscrambleString(scrambleChars("")),
                unscrambleString(scrambleChars("")),
                unscrambleString(scrambleChars("")),
                unscrambleString(scrambleChars("")),
                unscrambleString(scrambleChars(""))
        };
        methodsByName = new CaseInsensitiveMap(strings.length);
    }

    static {
        try {
            final List<Method> methods = new ArrayList<Method>();
            methods.addAll(Arrays.asList(BorderFactory.class.getMethods()));
            // this class's own factory methods
            methods.add(BorderConverter.class.getMethod(unscrambleString(scrambleChars("")), Border.class,
                    Border.class, Border.class));
            methods.add(BorderConverter.class.getMethod(unscrambleString(scrambleChars("")), Integer.TYPE,
                    Integer.TYPE, Integer.TYPE, Integer.TYPE, Color.class));
            for (final Method method : methods) {
                final String namePostfix = method.getName().replaceFirst(unscrambleString(scrambleChars("")), "");
                final List<Method> list = methodsByName.get(namePostfix);
                if (list == null) {
                    methodsByName.put(namePostfix, new ArrayList<Method>(Arrays.asList(method)));
                    continue;
                }
                list.add(method);
            }
        }
        catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    public BorderConverter(final boolean leftToRight) {
        this.leftToRight = leftToRight;
    }

    /**
     * Takes the {@link Attribute} value (attribute source code) and creates the
     * {@link Border} if the value matches a factory {@link Method} by name (minus
     * arguments) and argument count.
     * 
     * @return the created border, or <code>null</code> if no matching method succeeded
     */
    private Border createBorder(final Attribute xattribute, final String[] xarguments) {
        Validator.notNull(strings[6], xattribute);
        Validator.notNull(strings[7], xarguments);
        final String value = xattribute.getValue();
        final int index = value.indexOf(40);
        final String substring = value.substring(0, (index == -1) ? value.length() : index);
        final List<Method> list = methodsByName.get(substring);
        if (list == null) {
            throw new IllegalArgumentException(String.format(strings[8], substring, xattribute.toString()));
        }
        Border border = null;
        for (final Method method : list) {
            final Class<?>[] paramTypes = method.getParameterTypes();
            if (paramTypes.length != xarguments.length) {
                continue;
            }
            try {
                border = (Border) method.invoke(this, this.toArguments(paramTypes, xarguments));
            } catch (Exception e) {
                // not applicable, try the next method
            }
        }
        return border;
    }

    /**
     * Converts attribute arguments to varargs object array. Supports <code>int</code>,
     * {@link Color} and {@link Border} arguments, the latter may nest other borders in
     * more arguments.
     * 
     * @return array of {@link Object}s representing the correctly typed arguments
     */
    private Object[] toArguments(final Class<?>[] xparamTypes, final String[] xarguments) {
        Validator.notNull(strings[1], xparamTypes);
        Validator.notNull(strings[5], xarguments);
        if (xparamTypes.length != xarguments.length) {
            throw new IllegalArgumentException(strings[0]);
        }
        final Object[] arguments = new Object[xparamTypes.length];
        for (int i = 0; i < xparamTypes.length; i++) {
            final Class<?> clazz = xparamTypes[i];
            final String s = xarguments[i];
            if (clazz.equals(int.class)) {
                arguments[i] = Integer.parseInt(s.trim());
            } else if (clazz.equals(Color.class)) {
                try {
                    arguments[i] = colorConverter.convert(null, new Attribute(strings[3], s.trim()), null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                if (!Border.class.isAssignableFrom(clazz)) {
                    throw new UnsupportedOperationException(String.format(strings[2], s, clazz.getName()));
                }
                try {
                    arguments[i] = convert(null, new Attribute(strings[4], s.trim()), null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return arguments;
    }

    /**
     * Converts attributes representing {@link Border}s to the corresponding Java Swing
     * {@link Border} implementation using its {@link BorderFactory factory}, falling back
     * to the Swixml border converter.
     */
    @Override
    public Object convert(final Class type, final Attribute xattribute, final Localizer xlocalizer) throws Exception {
        Validator.notNull(strings[6], xattribute);
        Border border = this.createBorder(xattribute, ArgumentParser.splitArguments(xattribute));
        if (border == null) {
            border = (Border) this.delegate.convert(type, xattribute, xlocalizer);
        }
        return border;
    }

    public Class convertsTo() {
        return borderClass;
    }

    /**
     * Creates a "dialogue button" border with either not focused or dashed focused
     * shadow.
     * 
     * @return the "dialogue button" border
     */
    public static Border createLegacyDialogButtonBorder(final Border xmarginBorder, final Border xshadowBorder,
            final Border xbackgroundBorder) {
        return new LegacyDialogButtonBorder(xmarginBorder, xshadowBorder, xbackgroundBorder);
    }

    /**
     * Creates a {@link MatteBorder} whose start and end are its left and right if
     * {@link #leftToRight}, otherwise its right and left.
     * 
     * @param top (int) the border's top, in pixels.
     * @param start (int) the border's left if left-to-right, otherwise the border's right,
     *            in pixels
     * @param bottom (int) the border's bottom, in pixels
     * @param end (int) the border's right if left-to-right, otherwise the border's left,
     *            in pixels
     * @param color the border's color.
     * @return a Border object that has the specified color
     */
    public Border createMatteBorderEx(final int top, final int start, final int bottom, final int end,
            final Color color) {
        if (leftToRight) {
            return new MatteBorder(top, start, bottom, end, color);
        }
        return new MatteBorder(top, end, bottom, start, color);
    }

    private static char[] scrambleChars(String scrambleKey) {
        char[] scramble = scrambleKey.toCharArray();
        while (scramble.length < 2) {
            if (scramble.length == 0) {
                return scramble;
            }
            scramble[0] ^= 53;
            break;
        }
        return scramble;
    }

    private static String unscrambleString(char[] scramble) {
        int i = 0;
        do {
            int scrambleKey = 53;
            switch (i % 5) {
                case 0: {
                    scrambleKey = 24;
                    break;
                }
                case 1: {
                    scrambleKey = 70;
                    break;
                }
                case 2: {
                    scrambleKey = 1;
                    break;
                }
                case 3: {
                    scrambleKey = 101;
                    break;
                }
            }
            scramble[i] = (char) (scramble[i] ^ scrambleKey);
            i++;
        } while (i < scramble.length);
        return new String(scramble).intern();
    }

    /**
     * {@link CompoundBorder} that renders another border, depending on focus gained/lost
     * states of the component: if the targeted component has focus, a dashed line
     * within an inset border is drawn. Otherwise an empty 1px gap takes its place.<br>
     * This compound border has the appearance of a dash-bordered "dialogue button".
     */
    private static class LegacyDialogButtonBorder extends CompoundBorder {
        private static final long serialVersionUID = -7374534799309248153L;

        /**
         * Color of the dashed line when button has focus.
         */
        private static final String focusColor;

        static {
            final char[] scramble = "".toCharArray();
            int i = 0;
            do {
                int scrambleKey = 41;
                switch (i % 5) {
                    case 0: {
                        scrambleKey = 117;
                        break;
                    }
                    case 1: {
                        scrambleKey = 10;
                        break;
                    }
                    case 2: {
                        scrambleKey = 65;
                        break;
                    }
                    case 3: {
                        scrambleKey = 65;
                        break;
                    }
                }
                scramble[i] = (char) (scramble[i] ^ scrambleKey);
                i++;
            } while (i < scramble.length);
            focusColor = new String(scramble).intern();
        }

        private final CompoundBorder focusGainedBorder;
        private final CompoundBorder focusLostBorder;

        private LegacyDialogButtonBorder(final Border xbackgroundBorder, final Border xshadowBorder,
                final Border xmarginBorder) {
            focusGainedBorder = new CompoundBorder(new CompoundBorder(new CompoundBorder(new CompoundBorder(
                    xbackgroundBorder, xshadowBorder), new EmptyBorder(1, 1, 1, 1)),
                    new WindowsBorders.DashedBorder(Color.decode(focusColor), 1)), xmarginBorder);
            focusLostBorder = new CompoundBorder(new CompoundBorder(new CompoundBorder(new CompoundBorder(
                    xbackgroundBorder, xshadowBorder), new EmptyBorder(1, 1, 1, 1)), new EmptyBorder(1, 1, 1, 1)),
                    xmarginBorder);
        }

        @Override
        public Insets getBorderInsets(final Component xc) {
            return focusGainedBorder.getBorderInsets(xc);
        }

        @Override
        public Insets getBorderInsets(final Component xc, final Insets xinsets2) {
            return focusGainedBorder.getBorderInsets(xc, xinsets2);
        }

        public CompoundBorder getFocusGainedBorder() {
            return focusGainedBorder;
        }

        public CompoundBorder getFocusLostBorder() {
            return focusLostBorder;
        }

        @Override
        public Border getInsideBorder() {
            return focusGainedBorder.getInsideBorder();
        }

        @Override
        public Rectangle getInteriorRectangle(final Component xc, final int xx, final int xy, final int xwidth, final int xheight) {
            return focusGainedBorder.getInteriorRectangle(xc, xx, xy, xwidth, xheight);
        }

        @Override
        public Border getOutsideBorder() {
            return focusGainedBorder.getOutsideBorder();
        }

        @Override
        public boolean isBorderOpaque() {
            return focusGainedBorder.isBorderOpaque();
        }

        @Override
        public void paintBorder(final Component xc, final Graphics xg, final int xx, final int xy, final int xwidth, final int xheight) {
            if (xc.hasFocus()) {
                focusGainedBorder.paintBorder(xc, xg, xx, xy, xwidth, xheight);
                return;
            }
            focusLostBorder.paintBorder(xc, xg, xx, xy, xwidth, xheight);
        }
    }
}
