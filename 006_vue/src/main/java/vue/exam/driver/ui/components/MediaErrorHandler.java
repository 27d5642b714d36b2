package vue.exam.driver.ui.components;

import com.dorlera.mediaplayer.MediaPlayerErrorHandler;
import com.dorlera.util.Validator;

import vue.exam.core.state.Event;
import vue.exam.driver.ErrorHandler;

public final class MediaErrorHandler implements MediaPlayerErrorHandler {

    private final ErrorHandler driver;

    public static int creationFlag;

    public MediaErrorHandler(ErrorHandler driver) {
        final boolean creationFlag = (MediaErrorHandler.creationFlag != 0);
        Validator.notNull(text, driver);
        this.driver = driver;
        if (creationFlag) {
            Event.counter++;
        }
    }

    public void escalateCriticalFailure(Throwable t) {
        driver.handle(t);
    }
    
    private static final String text;
    static {
        // decodes the obfuscated string constant
        char[] cs = "".toCharArray();
        for (int i = 0; i < cs.length; i++) {
            cs[i] ^= "%Vq\u000BT".charAt(i % 5);
        }
        text = new String(cs).intern();
    }
}
