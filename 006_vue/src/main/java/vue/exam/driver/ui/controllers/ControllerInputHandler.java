/*
 * Forwards a trigger from the controller's component by saving that component's current input
 * descriptor under the controller's own id.
 */
package vue.exam.driver.ui.controllers;

class ControllerInputHandler implements TriggerListener {
    final PluginResponseController controller;

    ControllerInputHandler(PluginResponseController controller) {
        this.controller = controller;
    }

    @Override
    public void onTrigger() {
        this.controller.saveResponse(this.controller.getId(), this.controller.component.getDescriptor());
    }
}
