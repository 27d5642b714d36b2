/*
 * Looks up resources as disk files or byte arrays; the second getResource argument may be null.
 */
package com.dorlera.exam.core.module.services;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public interface FileResourceManager {


    File getResource(String baseUrl, @Nullable String resource);


    byte[] getResourceInBytes(String baseUrl);
}
