/*
 * Resolves an image id by trying its strategies in constructor order. The first strategy whose
 * canResolve returns true is the only one asked to resolve. An IOException is thrown if that
 * strategy returns null or no strategy accepts the id.
 */
package com.dorlera.exam.driver.ui.swing.text.image;

import java.io.IOException;

import javax.swing.ImageIcon;

public class ImageResolverImpl implements ImageResolver {

    public ImageResolverImpl(ImageResolutionStrategy... imageResolutionStrategies) {
        if (imageResolutionStrategies == null) {
            throw new IllegalArgumentException("Null: imageResolutionStrategies");
        }

        this.imageResolutionStrategies = imageResolutionStrategies;
    }

    @Override
    public ImageIcon resolve(String id) throws IOException {
        ImageIcon image = null;

        // An empty strategy array means every id ends up as not found.
        for (ImageResolutionStrategy strategy : imageResolutionStrategies) {
            if (strategy.canResolve(id)) {
                image = strategy.resolve(id);
                break;
            }
        }

        if (image == null) {
            throw new IOException("Image not found: " + id);
        }

        return image;
    }

    private final ImageResolutionStrategy[] imageResolutionStrategies;

}
