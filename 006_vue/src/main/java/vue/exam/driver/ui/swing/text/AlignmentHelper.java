/*
 * Works out vertical alignment fractions for inline image views in a styled text paragraph.
 * alignmentFor turns a formatting control word into a base fraction. computeAlignment refines a
 * base of 0.0 or 0.425 from the tallest ascent among the view's siblings, measured against the
 * given width. A shared static stack holds the views whose alignment is being computed, so sibling
 * views that call back into computeAlignment from their own getAlignment are skipped instead of
 * recursing. Both methods read JustifiedParagraphView.paintCount and return other values once it
 * is nonzero.
 */
package vue.exam.driver.ui.swing.text;

import com.dorlera.util.Validator;

import java.util.Stack;

import javax.swing.text.View;

public class AlignmentHelper {

    /**
     * Shared by every caller and filled only in computeAlignment, which pushes on entry and pops
     * before returning.
     */
    private static Stack<View> viewStack;

    private AlignmentHelper() {
    }

    /**
     * Null is treated as ALIGN_TOP. While paintCount is zero, map entry 1 gives 0.0, entry 2 gives
     * 0.425 and anything else gives 1.0; once paintCount is nonzero every input gives 1.0.
     */
    public static float alignmentFor(FormattingControlWord alignmentAttributeOfImage) {
        int paintCount = JustifiedParagraphView.paintCount;
        if (alignmentAttributeOfImage == null) {
            alignmentAttributeOfImage = FormattingControlWord.ALIGN_TOP;
        }
        float alignment;
        switch (AlignmentWordMap.switchMap[alignmentAttributeOfImage.ordinal()]) {
            case 1:
                alignment = 0.0f;
                if (paintCount != 0) {
                    break;
                }
                return alignment;
            case 2:
                break;
            default:
                return 1.0f;
        }
        alignment = 0.425f;
        if (paintCount == 0) {
            return alignment;
        }
        return 1.0f;
    }

    public static float computeAlignment(float imageAlignment, View view, int width) {
        int paintCount = JustifiedParagraphView.paintCount;
        // A null view is rejected before anything is pushed, so the stack stays balanced on that
        // failure.
        Validator.notNull(nullMessage, view);
        viewStack.push(view);
        float alignment = imageAlignment;
        // Only bases of 0.0 and 0.425 are refined, and only when the view has a parent; any other
        // value is returned unchanged.
        if ((imageAlignment == 0.0f || imageAlignment == 0.425f) && view.getParent() != null) {
            float maximumSpan = 0.0f;
            int viewCount = view.getParent().getViewCount();
            int index = 0;
            int contains;
            while (true) {
                if (index < viewCount) {
                    View elementAt = view.getParent().getView(index);
                    contains = viewStack.contains(elementAt) ? 1 : 0;
                    if (paintCount != 0) {
                        break;
                    }
                    // views already on the stack are being aligned themselves and are skipped
                    if (contains == 0) {
                        // Axis 1 is the Y axis, so maximum height times alignment is the sibling's
                        // extent above its alignment point; the loop keeps the largest.
                        float width2 = elementAt.getMaximumSpan(1) * elementAt.getAlignment(1);
                        maximumSpan = maximumSpan < width2 ? width2 : maximumSpan;
                    }
                    index++;
                    if (paintCount == 0) {
                        continue;
                    }
                }
                // Once the loop ends, contains is reused as the sign of imageAlignment, so it is 0
                // only for a base of 0.0.
                contains = imageAlignment > 0.0f ? 1 : (imageAlignment == 0.0f ? 0 : -1);
                break;
            }
            // Example: a tallest sibling extent of 20 and a width of 40 give 0.5 for base 0.0; for
            // base 0.425 the next step gives 0.425 + 0.25 = 0.675.
            if (contains == 0) {
                alignment = maximumSpan / width;
            }
            if (imageAlignment == 0.425f) {
                alignment = 0.425f + maximumSpan / width / 2.0f;
            }
        }
        // Popping here on the normal return lets the same view be aligned again on a later call.
        viewStack.pop();
        return alignment;
    }

    private static final String nullMessage;

    static {
        // Builds the null-check message by XORing each character with a key that repeats every
        // five positions, then creates the shared view stack.
        char[] c = "".toCharArray();
        int length = c.length;
        int index = 0;
        boolean decode = length <= 1;
        while (true) {
            if (decode) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 12;
                        break;

                    case 1:
                        key = 1;
                        break;

                    case 2:
                        key = 33;
                        break;

                    case 3:
                        key = 112;
                        break;

                    default:
                        key = 48;
                        break;
                }
                c[index] = (char) (c[index] ^ key);
                index++;
            }
            if (length <= index) {
                break;
            }
            decode = true;
        }
        nullMessage = new String(c).intern();
        viewStack = new Stack<>();
    }
}
