/*
 * Creates support-file content nodes from URIs and references to them through a Backend, maps
 * identifiers to their files, and attaches those references to node attributes.
 */
package com.dorlera.exam.compiler.parsers;

import com.dorlera.exam.compiler.Backend;

import java.io.File;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

public interface SupportFileFactory
{
    public void addSupportFileAttribute(ContentNode node, AttributeKey file, String ident);
    public File getFileForIdent(String ident);
    public boolean isURIValid(String uri);
    public void makeSupportFile(String ident, String uri);
    public ContentNode makeSupportFileReference(String ident);
    public void setBackend(Backend backend);
}
