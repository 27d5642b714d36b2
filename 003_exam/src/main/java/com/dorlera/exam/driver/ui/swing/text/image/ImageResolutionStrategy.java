/*
 * Contract for one way of producing an image from an id: canResolve is checked first, and resolve
 * is called only when it returns true.
 */
package com.dorlera.exam.driver.ui.swing.text.image;

import java.io.IOException;

import javax.swing.ImageIcon;

public interface ImageResolutionStrategy {

    boolean canResolve(String id);

    ImageIcon resolve(String id) throws IOException;

    String NO_DESCRIPTION_PROP_LOCATION = "System.UserInterface";

    String NO_DESCRIPTION_PROP_ID = "NoImageDescription";

}
