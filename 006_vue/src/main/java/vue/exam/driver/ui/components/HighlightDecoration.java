/*
 * Holds the position, length, system node name and colours of one highlight, read once from a
 * HIGHLIGHT_DECORATION content node and from the look-and-feel controller. The constructor checks
 * its inputs before reading anything, and every field is final, so an instance never changes
 * afterwards. equals and hashCode use the same six fields, which keeps them consistent for
 * hash-based collections.
 */
package vue.exam.driver.ui.components;

import java.awt.Color;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.controller.LookAndFeelController;

public class HighlightDecoration implements MediaRef {

    private final String name;
    private final int startPos;
    private final int length;
    private final String sysNodeName;
    private final Color backgroundColor;
    private final Color foregroundColor;
    /**
     * Error message texts, picked by index in the constructor checks.
     */
    private static final String[] messages;

    // XOR-decodes the obfuscated string constants.
    static {
        String[] encoded = {"", "", "", ""};
        messages = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key repeats every five characters, so character 7 uses the case 2 key.
                switch (pos % 5) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 17;
                        break;
                    case 3:
                        key = 48;
                        break;
                    default:
                        key = 12;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal texts share one String instance.
            messages[n] = new String(chars).intern();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because getClass is compared, an instance never equals an instance of a subclass.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        HighlightDecoration oth = (HighlightDecoration) obj;
        if (length != oth.length) {
            return false;
        }
        if (startPos != oth.startPos) {
            return false;
        }
        if (sysNodeName != null ? !sysNodeName.equals(oth.sysNodeName)
                : oth.sysNodeName != null) {
            return false;
        }
        // The colours are compared without a null check; the constructor rejects a null
        // background.
        if (!backgroundColor.equals(oth.backgroundColor)) {
            return false;
        }
        if (!foregroundColor.equals(oth.foregroundColor)) {
            return false;
        }
        return name != null ? name.equals(oth.name) : oth.name == null;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        // Standard multiply-by-31 fold. For example, with a null name, startPos 2 and length 3,
        // the running value goes 0, then 2, then 65, before the node name and colours are mixed
        // in.
        result = 31 * result + startPos;
        result = 31 * result + length;
        result = 31 * result + (sysNodeName != null ? sysNodeName.hashCode() : 0);
        result = 31 * result + backgroundColor.hashCode();
        result = 31 * result + foregroundColor.hashCode();
        return result;
    }

    public HighlightDecoration(ContentNode highlightDecorationNode,
                               LookAndFeelController lnf) {
        if (highlightDecorationNode == null) {
            throw new IllegalArgumentException(messages[0]);
        }
        // The wrong type is appended to messages[3] so the exception names it.
        if (highlightDecorationNode.getType() != NodeType.HIGHLIGHT_DECORATION) {
            throw new IllegalArgumentException(
                    messages[3] +
                            highlightDecorationNode.getType());
        }
        if (lnf == null) {
            throw new IllegalArgumentException(messages[1]);
        }
        name = highlightDecorationNode.getName();
        // The casts unbox directly, so a missing START_POS or LENGTH attribute ends in a
        // NullPointerException, and a value of another type ends in a ClassCastException.
        startPos = (Integer) highlightDecorationNode.getAttribute(
                AttributeKey.START_POS);
        length = (Integer) highlightDecorationNode.getAttribute(
                AttributeKey.LENGTH);
        sysNodeName = (String) highlightDecorationNode.getAttribute(
                AttributeKey.SYS_NODE_NAME);
        // The background is read with getLocalAttribute, unlike the other three attributes, and it
        // must be present.
        backgroundColor = (Color) highlightDecorationNode
                .getLocalAttribute(AttributeKey.BACKGROUND_COLOR);
        if (backgroundColor == null) {
            throw new IllegalStateException(
                    messages[2] +
                            AttributeKey.BACKGROUND_COLOR);
        }
        // The foreground does not come from the node; it is resolved from the HIGHLIGHT_FOREGROUND
        // category of the look-and-feel controller.
        foregroundColor = lnf.resolveColor(
                LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND);
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public String getSysNodeName() {
        return sysNodeName;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public int getStartPos() {
        return startPos;
    }
}
