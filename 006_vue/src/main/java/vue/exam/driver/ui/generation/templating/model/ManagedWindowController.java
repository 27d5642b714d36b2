package vue.exam.driver.ui.generation.templating.model;

import vue.exam.core.resource.NativeFrameDecoration;
import vue.exam.driver.ui.controller.windows.WindowController;

/**
 * Controls the window of the window manager dialog, decorated as its resource says.
 */
final class ManagedWindowController implements WindowController {

    final NativeFrameDecoration frameDecoration;

    ManagedWindowController(final NativeFrameDecoration frameDecoration) {
        this.frameDecoration = frameDecoration;
    }
}
