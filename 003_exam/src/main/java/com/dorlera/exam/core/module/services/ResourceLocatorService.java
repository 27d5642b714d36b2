package com.dorlera.exam.core.module.services;

import com.dorlera.exam.module.services.ResourceLocator;
import com.dorlera.util.Validator;

import java.io.File;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Adapts a FileResourceManager to ResourceLocator and always passes a null URI.
 */
public class ResourceLocatorService implements ResourceLocator {

    private static final Category LOG = Logger.getLogger(ResourceLocatorService.class);


    private final FileResourceManager fileResourceManager;

    /**
     * Class constructor.
     *
     * @param fileResourceManager the FileResourceManager implementation to wrap.
     */
    public ResourceLocatorService(FileResourceManager fileResourceManager) {
        Validator.notNull("fileResourceManager", fileResourceManager);
        this.fileResourceManager = fileResourceManager;
    }

    /**
     * Looks up a file through the wrapped FileResourceManager.
     *
     * @param ident a resource identifier
     * @return a disk-accessible file, or null if it could not be located.
     */
    public File findFile(String ident) {

        LOG.debug("Looking for " + ident);

        try {
            // Throwable is caught, including Errors, so callers get null both for a missing
            // resource and for a failed lookup.
            File resource = fileResourceManager.getResource(ident, null);
            LOG.debug("Located " + ident + " at " + (resource != null ? resource.getAbsolutePath() : "null"));
            return resource;
        } catch (Throwable ex) {
            // any failure is logged and reported as null instead of being
            // propagated to the caller.
            LOG.error("Encountered error while looking for " + ident, ex);
            return null;
        }
    }

}
