package vue.exam.driver.ui.controller.windows;

import java.beans.PropertyChangeListener;

import vue.exam.core.resource.NativeFrameDecoration;

/**
 * Describes a window that the window manager lists: its title, type and handle. Tells its
 * listeners when its title or status changes.
 */
public interface WindowDescriptor {

    /** The kinds of windows, each listed under its own heading. */
    enum WindowType {
        APPLICATION("application");

        private final String typeName;

        WindowType(final String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }

        /**
         * Returns the type of the given name, ignoring case.
         *
         * @param typeName the name
         * @return the type
         * @throws IllegalArgumentException when no type has that name
         */
        public static WindowType fromTypeName(final String typeName) {
            for (final WindowType type : values()) {
                if (type.typeName.equalsIgnoreCase(typeName)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Unknown window type: " + typeName);
        }
    }

    /** The properties whose changes a descriptor announces. */
    enum WindowProperty {
        TITLE, STATUS;

        public String getPropertyName() {
            return name().toLowerCase();
        }
    }

    WindowDescriptor addPropertyChangeListener(PropertyChangeListener listener);

    WindowDescriptor removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Announces the status of the window to the listeners.
     */
    void announceStatus();

    int getHandle();

    String getTitle();

    void setTitle(String title);

    NativeFrameDecoration getNativeFrameDecoration();

    WindowType getWindowType();

    /**
     * Brings the window in front of the others.
     *
     * @return this descriptor
     */
    WindowDescriptor toFront();

    /**
     * Opens the window: brings it in front of the others.
     */
    default void open() {
        toFront();
    }
}
