/*
 * Implements the support-file contract by delegating every operation to a Backend given through
 * setBackend; all other public methods throw IllegalStateException until that call.
 * addSupportFileAttribute checks the URI, creates the support-file node once per identity via
 * makeSupportFile, then stores a reference to it on the target node. makeSupportFile loads the
 * bytes, accepts, registers and writes a new SUPPORT_FILE node, and records the identifier's file.
 * That record is emptied on the first setBackend of each new compile, as reported by the shared
 * EndOfCompileCacheCleaner.
 */
package com.dorlera.exam.compiler.parsers;

import com.dorlera.exam.compiler.Backend;
import com.dorlera.exam.compiler.EndOfCompileCacheCleaner;
import com.dorlera.exam.compiler.ReferenceNotFoundException;
import com.dorlera.util.Validator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

public final class SupportFileFactoryImpl implements SupportFileFactory
{
    private EndOfCompileCacheCleaner cacheCleaner;
    /**
     * Keeps the first file recorded for each identifier; setBackend clears it when a new compile
     * starts.
     */
    final private Map<String, File> identToFile;
    private Backend backend;
    private boolean isConfigured;

    public SupportFileFactoryImpl()
    {
        cacheCleaner = EndOfCompileCacheCleaner.getInstance();
        this.identToFile = new HashMap<String, File>(0);
        isConfigured = false;
    }

    public void addSupportFileAttribute(ContentNode node, AttributeKey keyOfSupportFileAttribute, String attribute)
    {
        checkConfigured();
        Validator.notNull("target", node);
        Validator.notNull("attribute", keyOfSupportFileAttribute);

        // A null value is ignored: no attribute is set and no error is reported.
        if (attribute == null) return;

        if (isURIValid(attribute))
        {
            // The URI doubles as the identifier, so a URI the backend already knows reuses its
            // node instead of loading the file again.
            if (!backend.isIdentityValid(attribute)) makeSupportFile(attribute, attribute);
            ContentNode ref = makeSupportFileReference(attribute);
            backend.setNodeAttribute(node, keyOfSupportFileAttribute, ref);
        }
        else
        {
            backend.error(
                "URI specified in " + keyOfSupportFileAttribute.toString() + " attribute could not be found: " +
                    attribute, true);
        }
    }

    private void checkConfigured()
    {
        if (!isConfigured)
        {
            throw new IllegalStateException(
                "Must configure by calling setBackend(Backend) before attempting to use.");
        }
    }

    public File getFileForIdent(String ident)
    {
        checkConfigured();
        Validator.notNull("ident", ident);

        return this.identToFile.get(ident);
    }

    public boolean isURIValid(String uri)
    {
        checkConfigured();
        Validator.notNull("uri", uri);

        return backend.isURIValid(uri);
    }

    public void makeSupportFile(String ident, String uri)
    {
        checkConfigured();
        Validator.notNull("ident", ident);
        Validator.notNull("uri", uri);

        byte[] fileData = backend.getFileContents(uri, "Support File Data");
        // Without data from the backend, no node is created and no file is recorded.
        if (fileData != null)
        {
            ContentNode newSupportFile = backend.makeContentNode(NodeType.SUPPORT_FILE, ident, null, null);
            backend.setNodeAttribute(newSupportFile, AttributeKey.FILE_DATA, fileData);
            backend.acceptNode(newSupportFile);
            backend.addTopLevelNode(newSupportFile);
            backend.writeContent(newSupportFile, false, true);
            if (!identToFile.containsKey(ident)) identToFile.put(ident, backend.findFile(uri));
        }
    }

    public ContentNode makeSupportFileReference(String ident)
    {
        checkConfigured();
        Validator.notNull("ident", ident);

        try
        {
            return backend.makeReference(NodeType.SUPPORT_FILE, ident);
        }
        catch (ReferenceNotFoundException ex)
        {
            // The failure goes to the backend and null is returned, so addSupportFileAttribute
            // then stores null as the attribute value.
            backend.error(ex, true);
            return null;
        }
    }

    public void setBackend(Backend backend)
    {
        Validator.notNull("backend", backend);

        this.backend = backend;
        this.isConfigured = true;
        // Only the first call in a compile clears the map; the string names this factory's entry
        // in the shared cleaner.
        if (this.cacheCleaner.isNewCompile("SupportFileFactory"))
        {
            this.cacheCleaner.clearNewCompile("SupportFileFactory");
            this.identToFile.clear();
        }
    }
}
