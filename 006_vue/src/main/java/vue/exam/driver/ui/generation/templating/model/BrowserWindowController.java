package vue.exam.driver.ui.generation.templating.model;

import vue.exam.core.resource.NativeFrameDecoration;
import vue.exam.driver.ui.controller.windows.WindowController;

/**
 * Controls the window of the web browser dialog, decorated as its resource says.
 */
final class BrowserWindowController implements WindowController {

    final NativeFrameDecoration frameDecoration;

    BrowserWindowController(final NativeFrameDecoration frameDecoration) {
        this.frameDecoration = frameDecoration;
    }
}
