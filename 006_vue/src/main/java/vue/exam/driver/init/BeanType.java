/*
 * Lists the named beans of the delivery system and derives each bean's lookup name from its
 * constant name. Because the name is computed, renaming a constant also renames the bean it looks
 * up.
 */
package vue.exam.driver.init;

/**
 * The beans of the delivery system, by the name under which the application context holds them.
 */
public enum BeanType {
    ACCOMMODATION_CONTROLLER,
    ACTION_FACTORY,
    ADMINISTRATOR,
    APPLICATION_CONTROLLER,
    APPLICATION_STORE,
    ASSESSMENT,
    AUDIT_PROVIDER,
    BRANCH_CONTENT_FILTER,
    CALC_RECOMMENDATIONS,
    CENTER,
    CONTENT_MASK,
    CONTENT_MASK_SERIALIZER,
    CRITICAL_FAILURE_HANDLER,
    DELIVERY,
    DELIVERY_CONFIGURATION,
    DELIVERY_FRAME,
    DELIVERY_LOG_WRITER,
    DELIVERY_PAGE_COMPONENT_FACTORY,
    DELIVERY_RECORDER,
    DELIVERY_STATE_MACHINE,
    DELIVERY_STATE_MACHINE_PROGRAMMER,
    DIALOG_MANAGER,
    DRIVER,
    DRIVER_SCRIPT,
    EVALUATION_ENGINE_FACTORY,
    EVALUATION_PROVIDER,
    EXAM,
    EXAM_COMPONENT_FACTORY,
    EXAM_STORE,
    EXTERNAL_ITEM_MESSAGE_SERVICE,
    GROOVY_INTERPRETER,
    GUARD_FACTORY,
    HISTORY_RECORDER,
    IMMUTABLE_SIMULATOR_SYSTEM,
    INSTALLATION,
    LOADER,
    LOFT_CONTEXT_PROVIDER,
    LOOK_AND_FEEL_CONTROLLER,
    MEDIA_ENCRYPTION_BRIDGE,
    METADATA_STORE,
    NAVIGATION_STATE_MACHINE,
    NAVIGATION_STATE_MACHINE_PROGRAMMER,
    OPERATING_MODE,
    ORDERING_BEAN_FACTORY,
    PORT_NUMBER_PROVIDER,
    PRINTING_PROVIDER,
    PROGRAMMABLE_DELIVERY_STATE_MACHINE,
    PROGRAMMABLE_NAVIGATION_STATE_MACHINE,
    RANDOM,
    RESOURCE_CONTAINER,
    RESPONSE_FILE_ARCHIVING_SERVICE,
    RESULT_WRITER,
    ROOT_CONTENT_FILTER,
    ROOT_TOKEN_RESOLVER,
    SECTION_BREAK,
    SECTION_CONTROL,
    SELECTION_PROVIDER,
    SEQUENCER_STACK,
    SHUTDOWN_LISTENER,
    SIMULATOR_FACTORY,
    SOURCE_TO_VERSION,
    SYSTEM_JOBS,
    TIMING_PROVIDER,
    TRANSACTIONAL_SYSTEM,
    TRANSACTION_EXECUTOR_FACTORY,
    TRANSACTION_LOG,
    UI_CONTROLLER,
    USER;

    /**
     * Returns the name of the bean: the constant's name in lower camel case, as
     * {@code SEQUENCER_STACK} gives {@code sequencerStack}.
     */
    public String getName() {
        final StringBuilder name = new StringBuilder();
        // Set by an underscore, so that the next letter keeps its case and starts a new word. It
        // is cleared again after that one letter.
        boolean upper = false;
        // Underscores are dropped and every other character is lowercased unless it directly
        // follows an underscore. For example, UI_CONTROLLER gives u, i, then C kept, then
        // ontroller, which is uiController.
        for (final char c : name().toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                // A letter after an underscore is appended as it stands, which is upper case for
                // these constants. The first letter is always lowercased because no underscore
                // precedes it.
                name.append(upper ? c : Character.toLowerCase(c));
                upper = false;
            }
        }
        return name.toString();
    }
}
