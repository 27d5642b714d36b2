/*
 * Checks that a video response model, built on an item whose minimum number of responses is zero,
 * still rejects the saved value "12".
 */
package vue.exam.driver.control.items;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Checking a saved video response against the item.
 */
public class VideoResponseModelTest {

    @Test
    public void aResponseOfTooFewPartsIsNotValid() {
        final ContentNode item = new ContentNode(NodeType.VIDEO_RESPONSE_ITEM, "video1");
        item.setAttribute(AttributeKey.MIN_RESPONSES, 0);
        final VideoResponseModel model = new VideoResponseModel(item, null);

        assertFalse(model.isValid("12"));
    }
}
