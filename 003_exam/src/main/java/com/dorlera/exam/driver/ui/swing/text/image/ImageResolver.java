/*
 * Contract for turning an image id into an icon, reporting failure as IOException.
 */
package com.dorlera.exam.driver.ui.swing.text.image;

import java.io.IOException;

import javax.swing.ImageIcon;

public interface ImageResolver {

    ImageIcon resolve(String id) throws IOException;

}
