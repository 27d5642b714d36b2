package vue.exam.driver.ui.inputs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The text of a video response input is its responses.
 */
public class VideoResponseInputTest {

    @Test
    public void theTextGivesTheFrameAndTimeOfEachResponse() {
        final VideoResponseInput input = new VideoResponseInput(12, 345L);
        input.addResponse(30, 1000L);

        assertEquals("12:345,30:1000", input.getInputAsString());
    }
}
