package com.dorlera.exam.module.services;

import java.io.File;

/**
 * The service that finds the files of exam components.
 */
public interface ResourceLocator {

    /**
     * @return the file of the identifier, or null if there is none.
     */
    File findFile(String identifier);
}
