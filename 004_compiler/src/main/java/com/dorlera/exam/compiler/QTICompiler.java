package com.dorlera.exam.compiler;

import com.dorlera.exam.compiler.project.AssessmentProject;
import com.dorlera.util.Validator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Category;

import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.RepositoryExamStore;

/**
 * The controller class that coordinates the processing done by the various other
 * components of the QTI Compiler. It is expected that this class will be
 * instantiated, configured, and then run over the course of the class' lifetime.
 * A given instance can be used to compile one repository; if multiple compile
 * sessions are desired, multiple instances should be used.
 */
public final class QTICompiler
{
    /** Exception that is thrown when an attempt is made to reuse this object after it has already been used. */
    public static class QTICompilerReusedException extends RuntimeException {
        /**
         * Serialization id for this exception; it carries no state of its own.
         */
        private static final long serialVersionUID = -3815355654685855024L;
    }

    /** The log4j log. */
    private static final Category LOG = org.apache.log4j.Logger.getLogger(QTICompiler.class);

    /**
     * Resource location given to sources that are added without one, through the single-argument
     * addSource.
     */
    private static final URI DEV_NULL_URI = URI.create("file:///dev/null");
    private static final int INITIAL_CAPACITY = 8;
    /**
     * Set in the finally block of compile whether the compile succeeds, reports errors or throws.
     * Every mutator checks it through assertNotCompleted, so an instance compiles at most once.
     */
    private boolean completed = false;
    /**
     * Passed to the backend as the error cap. The default of Integer.MAX_VALUE means no practical
     * limit.
     */
    private int errorLimit = Integer.MAX_VALUE;
    /**
     * Validation schemas handed to the backend in storeResults. They are appended only by
     * setZFAValidationEnabled and setAthenaValidationEnabled.
     */
    private List<PossibleSchema> schemas;
    private final Set<CompilerEventListener> eventListeners = new HashSet<>(INITIAL_CAPACITY);
    private final List<String> externalRepositories = new ArrayList<>(INITIAL_CAPACITY);
    private final Set<CompileMessageHandler> handlers = new HashSet<>(INITIAL_CAPACITY);
    /**
     * Keyed by id, so adding a second bank with the same id replaces its path. The String overload
     * stores the path as given, while the URI overload stores a normalized absolute path.
     */
    private final Map<String, String> idToRelativeRepository = new HashMap<>(INITIAL_CAPACITY);
    private final List<MetadataRecord> metadataRecords = new ArrayList<>(INITIAL_CAPACITY);
    private OutputStream outputStream;
    private File resourceContainer = null;
    private File searchRoot = null;
    private Boolean accessibilityValidationEnabled;
    /**
     * Keyed by the stream object itself. Adding the same stream twice replaces its metadata
     * instead of adding a second source. Insertion order is kept, so sources are copied and
     * compiled in the order they were added.
     */
    private final Map<InputStream, StreamMetaData> sourceToMetaData = new LinkedHashMap<>(INITIAL_CAPACITY);
    private RepositoryType type = RepositoryType.CENTER;

    /** The backend compiler, allows for stopping the compile. */
    private BackendImpl backend;

    /**
     * Possible schema extensions.
     */
    public enum PossibleSchema
    {
        /** ZFA schemas. */
        ZFA,
        /** Athena schemas. */
        ATHENA
    }

    /**
     * Resource location and optional log name for one added source stream. The name may be null.
     */
    private class StreamMetaData {
        private final URI resourceLocation;
        private final String name;

        private StreamMetaData(URI resourceLocation, String name) {
            this.resourceLocation = resourceLocation;
            this.name = name;
        }

        public URI getResourceLocation() {
            return resourceLocation;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Starts with no extra schemas and accessibility validation off; the repository type defaults
     * to CENTER.
     */
    public QTICompiler()
    {
        schemas = new ArrayList<>();
        accessibilityValidationEnabled = false;
    }

    /**
     * The given <code>listener</code> will have the methods on it triggered for
     * compile start, error, and completion.
     *
     * @param listener not null
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler addEventListener(@Nonnull final CompilerEventListener listener)
    {
        Validator.notNull("compile event listener", listener);
        assertNotCompleted();
        eventListeners.add(listener);
        return this;
    }

    /**
     * Tells the QTI Compiler to search the given <code>repositoryPath</code>
     * (which is relative to the search root) for a GMAT manifest file for the
     * given <code>id</code>.
     *
     * @param id not null
     * @param repositoryPath not null
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler addGMATObjectBank(@Nonnull final String id, @Nonnull final String repositoryPath)
    {
        Validator.notNull("id", id);
        Validator.notNull("repository path", repositoryPath);
        assertNotCompleted();
        idToRelativeRepository.put(id, repositoryPath);
        return this;
    }

    /**
     * Tells the QTI Compiler to search the given <code>repositoryPath</code> for
     * a GMAT manifest file for the given <code>id</code>.
     *
     * @param id not null
     * @param repositoryPath not null, must be a file URI
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler addGMATObjectBank(@Nonnull final String id, @Nonnull final URI repositoryPath)
    {
        Validator.notNull("id", id);
        Validator.notNull("repository path", repositoryPath);
        assertNotCompleted();
        if(!"file".equals(repositoryPath.getScheme())) {
            throw new IllegalArgumentException("Unable to accept non file based URI: " + repositoryPath.toASCIIString());
        }
        idToRelativeRepository.put(id, repositoryPath.normalize().getPath());
        return this;
    }

    /**
     * The given <code>handler</code> will be sent warnings and error messages
     * during the compile.
     *
     * @param handler not null
     *
     * @return this
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler addMessageHandler(@Nonnull final CompileMessageHandler handler)
    {
        Validator.notNull("handler", handler);
        assertNotCompleted();
        handlers.add(handler);
        return this;
    }

    /**
     * Adds the given <code>record</code> to the list that will be written to the
     * compiled exam.
     *
     * @param record not null
     * @return this
     * @throws QTICompilerReusedException if this object has already been used.
     * @see MetadataRecord
     */
    public QTICompiler addMetadataRecord(@Nonnull final MetadataRecord record) {
        Validator.notNull("record", record);
        assertNotCompleted();
        metadataRecords.add(record);
        return this;
    }

    /**
     * Adds all of the records in <code>records</code> to the list of metadata
     * records that will be written to the compiled exam.
     *
     * @param records not null
     * @return this
     * @throws QTICompilerReusedException if this object has already been used.
     * @see MetadataRecord
     */
    public QTICompiler addMetadataRecords(@Nonnull final Collection<MetadataRecord> records) {
        Validator.notNull("records", records);
        assertNotCompleted();
        // Records are appended one by one, so duplicates are kept. The list order is the order
        // they are written to the store.
        for(MetadataRecord mr : records) {
            metadataRecords.add(mr);
        }
        return this;
    }

    /**
     * Adds the given <code>objectBank</code> as a directory to scan for include
     * files.
     *
     * @param objectBank not null
     *
     * @return this
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler addObjectBank(@Nonnull final String objectBank)
    {
        Validator.notNull("external repository", objectBank);
        assertNotCompleted();
        externalRepositories.add(objectBank);
        return this;
    }

    /**
     * Adds the given <code>objectBank</code> as a directory to scan for include
     * files. The URI must use the file scheme.
     *
     * @param objectBank not null
     *
     * @return this
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler addObjectBank(@Nonnull final URI objectBank)
    {
        Validator.notNull("external repository", objectBank);
        assertNotCompleted();
        // Same file-only rule and normalization as addGMATObjectBank(String, URI). The resulting
        // path string is what removeObjectBank(URI) must match.
        if(!"file".equals(objectBank.getScheme())) {
            throw new IllegalArgumentException("Cannot add non file based URI " + objectBank.toASCIIString());
        }
        externalRepositories.add(objectBank.normalize().getPath());
        return this;
    }

    /**
     * Adds a compile source from the given input stream and an unspecified
     * resource location. This is effectively equivalent to calling
     * {@link #addSource(InputStream, URI, String)} with /dev/null as the
     * <code>resourceLocation</code> and null for the log id.
     *
     * @param sourceStream not null
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler addSource(@Nonnull final InputStream sourceStream)
    {
        return addSource(sourceStream, DEV_NULL_URI);
    }

    /**
     * Adds a compile source from the given input stream and resource location. This
     * is effectively equivalent to calling {@linkplain #addSource(InputStream, URI, String)}
     * with a null log id.
     *
     * @param sourceStream not null
     * @param resourceLocation not null
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler addSource(@Nonnull final InputStream sourceStream, @Nonnull final URI resourceLocation)
    {
        return addSource(sourceStream, resourceLocation, null);
    }

    /**
     * Adds a compile source from the given input stream and resource location.
     *
     * @param sourceStream not null
     * @param resourceLocation not null
     * @param name the name (used in compiler logs, if provided)
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler addSource(@Nonnull final InputStream sourceStream, @Nonnull final URI resourceLocation, @Nullable final String name)
    {
        Validator.notNull("source stream", sourceStream);
        Validator.notNull("resource location", resourceLocation);
        assertNotCompleted();
        // Only the stream reference is recorded here; it is not read until compile copies it to a
        // temporary file.
        sourceToMetaData.put(sourceStream, new StreamMetaData(resourceLocation, name));
        return this;
    }

    /**
     * Adds all of the options from the given <code>project</code> to this
     * QTICompiler. Note: It is the responsibility of the caller to validate the
     * <code>project</code> before sending this method.
     *
     * @param project not null
     * @return this for command chaining
     * @throws IOException in cases where the source files associated with the given
     *     <code>project</code> cannot be found or read.
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler fromCompilerProject(final CompilerProject project) throws IOException
    {
        // Each source is opened here, and the stream is closed by cleanupStreams after compile.
        // The file's parent directory becomes its resource location, and its canonical path
        // becomes the log name.
        final List<InputStream> opened = new ArrayList<>();
        try {
            for(final AssessmentProject.CompilerSource source : project.getSourceFiles()) {
                final File f = source.getFile();
                final InputStream in = new FileInputStream(f);
                opened.add(in);
                addSource(in, f.getParentFile().toURI(), f.getCanonicalPath());
            }
        } catch(final IOException e) {
            for(final InputStream in : opened) {
                sourceToMetaData.remove(in);
                IOUtils.closeQuietly(in);
            }
            throw e;
        }
        // Creating the FileOutputStream creates or truncates the repository file now, before any
        // compile has run.
        setOutputStream(new FileOutputStream(project.getRepositoryFile()));
        setSearchRoot(project.getProjectPath());

        for(final String externalRepos : project.getExternalRepositories()) {
            addObjectBank(externalRepos);
        }

        for(final Map.Entry<String, String> entry : project.getCustomDefBankToRepositoryMap().entrySet()) {
            addGMATObjectBank(entry.getKey(), entry.getValue());
        }

        for(final MetadataRecord mr : project.getMetadata()) {
            addMetadataRecord(mr);
        }

        setErrorLimit(project.getErrorLimit());
        setRepositoryType(project.getRepositoryType());
        setResourceContainer(project.getResourceContainerPath());
        return this;
    }

    /**
     * Runs the compiler. This instance may only be run once.
     *
     * @return the compile results, not null
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public CompileResults compile()
    {
        // Both checks run before the try block. A validation failure therefore throws without
        // setting completed, and the instance can still be configured and compiled.
        assertNotCompleted();
        validate();

        File tempRepoFile = null;
        ExamStore store = null;
        final CompileResults results = new BackendImpl.CompileResultsImpl();

        try {
            // Called inside the try block, so an exception from a listener is recorded in the
            // results like a compile failure.
            notifyStarted();

            final File tempFile = createTempFile("__tmpRepository", ".dat");
            // The store is built from the GMAT bank map, the search root and the object banks. The
            // type's id selects the repository kind.
            store = RepositoryExamStore.create(tempFile, Compiler.readSearchStrategies(idToRelativeRepository, searchRoot, externalRepositories), type.getID());

            storeResults(store, results);
            // Optimization and writing happen only when the backend reported no errors. Otherwise
            // listeners get compileErrored with no exception.
            if(results.getErrorSum() == 0) {
                // tempRepoFile stays null unless this returns, so cleanup writes output only after
                // a complete optimized copy exists.
                tempRepoFile = optimizeExamFile(store);
                notifyCompleted();
            } else {
                notifyErrored(null);
            }
        } catch(final Exception ex) {
            // The exception becomes an error in the results rather than propagating. The finally
            // block still runs before this return.
            results.addError(ex);
            notifyErrored(ex);
            return results;
        } finally {
            // Marked complete even on failure, so a failed instance cannot be rerun.
            completed = true;
            // The success flag is computed after the catch block may have added an error, so any
            // exception prevents writing to the output stream. Errors that cleanup itself adds do
            // not change this flag.
            cleanup(results, store, tempRepoFile, results.getErrorSum() == 0);
        }

        return results;
    }

    private List<SourceFile> createSourceFiles() throws IOException, CompileException
    {
        // Each stream is read to its end into its own temporary file, parsed as UTF-8 QTI. The
        // original stream cannot be read again afterwards.
        final List<SourceFile> sourceFiles = new ArrayList<>(sourceToMetaData.keySet().size());
        for(final Map.Entry<InputStream, StreamMetaData> entry : sourceToMetaData.entrySet()) {
            final File tempFile = createTempFile("compileSource", ".xml");
            writeTemporarySourceFile(entry.getKey(), tempFile);
            final StreamMetaData smd = entry.getValue();
            sourceFiles.add(new SourceFile(tempFile.getCanonicalPath(), "UTF-8", "QTI", smd.getResourceLocation(), smd.getName()));
        }
        return sourceFiles;
    }

    /**
     * @throws IOException in case a temporary file cannot be created.
     */
    private static File createTempFile(final String name, final String extension) throws IOException
    {
        final File tempFile = File.createTempFile(name, extension);
        // The file is removed only when the JVM exits, not when the compile ends.
        tempFile.deleteOnExit();
        return tempFile;
    }

    /**
     * The number of errors after which the compile should be canceled.
     *
     * @param errorLimit the maximum number of errors
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler setErrorLimit(final int errorLimit)
    {
        // No range check is made; the value goes to the backend as given.
        assertNotCompleted();
        this.errorLimit = errorLimit;
        return this;
    }

    /**
     * The given <code>stream</code> will receive as output a compiled exam
     * repository.
     *
     * @param stream not null
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler setOutputStream(@Nonnull final OutputStream stream)
    {
        Validator.notNull("outputStream", stream);
        assertNotCompleted();
        outputStream = stream;
        return this;
    }

    /**
     * The the RepositoryType. The default type is {@link RepositoryType#CENTER}.
     *
     * @param type not null
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler setRepositoryType(@Nonnull final RepositoryType type)
    {
        Validator.notNull("repository type", type);
        assertNotCompleted();
        this.type = type;
        return this;
    }

    /**
     * The given <code>resourceContainer</code> is passed on to the backend for
     * the compile.
     *
     * @param resourceContainer nullable
     * @return this
     * @throws QTICompilerReusedException if this object has already been used.
     * @see CompilerProject#getResourceContainerPath()
     */
    public QTICompiler setResourceContainer(@Nullable final File resourceContainer)
    {
        assertNotCompleted();
        this.resourceContainer = resourceContainer;
        return this;
    }

    /**
     * @param root the root of the content for the search strategies
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler setSearchRoot(@Nonnull final File root)
    {
        Validator.notNull("search root", root);
        assertNotCompleted();
        searchRoot = root;
        return this;
    }

    /**
     * If enabled, {@link PossibleSchema#ZFA} will be added to the {@link #schemas}
     * list used for validation and compile results will be validated against ZFA
     * schemas.
     *
     * @param webValidationEnabled whether ZFA validation is enabled
     *
     * @return this
     * @see #schemas
     */
    public QTICompiler setZFAValidationEnabled(final boolean webValidationEnabled)
    {
        // Passing false adds nothing and does not remove a schema already added by an earlier
        // call.
        if(webValidationEnabled) {
            schemas.add(PossibleSchema.ZFA);
        }

        return this;
    }

    /**
     * If enabled, {@link PossibleSchema#ATHENA} will be added to the {@link #schemas}
     * list used for validation and compile results will be validated against
     * Athena schemas.
     *
     * @param athenaValidationEnabled whether Athena validation is enabled
     *
     * @return this
     * @see #schemas
     */
    public QTICompiler setAthenaValidationEnabled(final boolean athenaValidationEnabled)
    {
        if(athenaValidationEnabled) {
            schemas.add(PossibleSchema.ATHENA);
        }
        return this;
    }

    /**
     * Sets the {@link #accessibilityValidationEnabled} flag, which is passed on
     * to the backend for the compile.
     *
     * @param validationEnabled the new value for {@link #accessibilityValidationEnabled}
     * @return this for command chaining
     */
    public QTICompiler setAccessibilityValidationEnabled(final boolean validationEnabled) {
        // Read once, in storeResults, when the backend is created.
        this.accessibilityValidationEnabled = validationEnabled;
        return this;
    }

    /**
     * Removes the given <code>source</code> from the compile sources.
     *
     * @param source not null
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler removeSource(@Nonnull final InputStream source)
    {
        Validator.notNull("source", source);
        assertNotCompleted();
        // Lookup is by stream reference, and a removed stream is not closed by cleanupStreams
        // either.
        sourceToMetaData.remove(source);
        // We don't close the source for the caller - they added it so they should
        // be responsible for managing its opening and closing.
        return this;
    }

    /**
     * If the given <code>listener</code> was previously added as a listener on
     * this object then the callbacks on it will no longer be made.
     *
     * @param listener not null
     *
     * @return this
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler removeEventListener(@Nonnull final CompilerEventListener listener)
    {
        Validator.notNull("compiler event listener", listener);
        assertNotCompleted();
        eventListeners.remove(listener);
        return this;
    }

    /**
     * Removes all mappings with the given <code>id</code> from the relative
     * repository mappings.
     *
     * @param id not null
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler removeGMATObjectBank(@Nonnull final String id)
    {
        Validator.notNull("id", id);
        assertNotCompleted();
        idToRelativeRepository.remove(id);
        return this;
    }

    /**
     * Removes the given <code>handler</code> from the compiler messages.
     *
     * @param handler not null
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler removeMessageHandler(@Nonnull final CompileMessageHandler handler)
    {
        Validator.notNull("handler", handler);
        assertNotCompleted();
        handlers.remove(handler);
        return this;
    }

    /**
     * Removes the given <code>record</code> from the list of metadata that
     * will be written into the compiled exam.
     *
     * @param record not null
     * @return this for command chaining.
     * @throws QTICompilerReusedException if this object has already been used.
     * @see MetadataRecord
     */
    public QTICompiler removeMetadataRecord(@Nonnull final MetadataRecord record) {
        Validator.notNull("record", record);
        assertNotCompleted();
        metadataRecords.remove(record);
        return this;
    }

    /**
     * Removes all of the given <code>records</code> from the list of metadata that
     * will be written into the compiled exam repository.
     *
     * @param records not null
     * @return this for command chaining.
     * @throws QTICompilerReusedException if this object has already been used.
     * @see MetadataRecord
     */
    public QTICompiler removeMetadataRecords(@Nonnull final Collection<MetadataRecord> records) {
        Validator.notNull("records", records);
        assertNotCompleted();
        for(MetadataRecord mr : records) {
            metadataRecords.remove(mr);
        }
        return this;
    }

    /**
     * Removes the given <code>objectBank</code> from the relative archive
     * bundles to be searched.
     *
     * @param objectBank not null
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler removeObjectBank(@Nonnull final String objectBank)
    {
        Validator.notNull("repository", objectBank);
        assertNotCompleted();
        externalRepositories.remove(objectBank);
        return this;
    }

    /**
     * Removes the given <code>objectBank</code> from the relative archive
     * bundles to be searched.
     *
     * @param objectBank not null
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    public QTICompiler removeObjectBank(@Nonnull final URI objectBank)
    {
        Validator.notNull("repository", objectBank);
        assertNotCompleted();
        if(!"file".equals(objectBank.getScheme())) {
            throw new IllegalArgumentException("Unable to accept non file based URI: " + objectBank.toASCIIString());
        }
        externalRepositories.remove(objectBank.normalize().getPath());
        return this;
    }

    /**
     * Safely handles the stopping of this compile.
     *
     * @return this, for command chaining
     */
    QTICompiler stop()
    {
        // Before storeResults creates the backend there is nothing to interrupt, and the call does
        // nothing.
        if(backend != null) {
            backend.interruptCompile();
        }

        return this;
    }

    /**
     * Closes the store, writes the repository to the output stream if the compile
     * succeeded, and closes all streams.
     */
    private void cleanup(final CompileResults results, final ExamStore store, final File tempRepoFile, final boolean succeeded)
    {
        // The store is closed first. The output stream must still be open for writeRepository, so
        // cleanupStreams runs last.
        if(store != null) {
            try {
                store.close();
            } catch(final Exception e) {
                notifyErrored(e);
                if(results != null) {
                    results.addError(e);
                }
            }
        }

        // A failure while closing the store is added to the results but does not stop the write,
        // because succeeded was fixed by the caller.
        if(succeeded) {
            if(tempRepoFile != null && tempRepoFile.exists()) {
                try {
                    writeRepository(tempRepoFile);
                } catch(final Exception e) {
                    notifyErrored(e);
                    if(results != null) {
                        results.addError(e);
                    }
                }
            }
        }

        // Always runs, so the output stream and every remaining source stream are closed after any
        // compile attempt.
        cleanupStreams();
    }

    /**
     * Flushes and closes the input and output streams provided to the compile.
     */
    private void cleanupStreams()
    {
        try {
            // Flush and close failures are only logged at debug level and never added to the
            // results.
            outputStream.flush();
        } catch(final Exception e) {
            LOG.debug("Unable to flush output stream", e);
        }
        try {
            outputStream.close();
        } catch(final Exception e) {
            LOG.debug("Unable to close output stream", e);
        }
        // Closes every source still registered, including streams the caller supplied through
        // addSource.
        for(final InputStream is : sourceToMetaData.keySet()) {
            try {
                is.close();
            } catch(final Exception e) {
                LOG.debug("Unable to close stream", e);
            }
        }
    }

    private void notifyCompleted()
    {
        for(final CompilerEventListener listener : eventListeners) {
            listener.compileCompleted();
        }
    }

    /**
     * Notifies all {@link #eventListeners} that the compile has errored.
     *
     * @param e nullable, passed to the listeners if not null
     */
    private void notifyErrored(@Nullable final Exception e)
    {
        for(final CompilerEventListener listener : eventListeners) {
            // A null exception selects the no-argument callback, which is used when the backend
            // reported errors without throwing.
            if(e == null) {
                listener.compileErrored();
            } else {
                listener.compileErrored(e);
            }
        }
    }

    private void notifyStarted()
    {
        for(final CompilerEventListener l : eventListeners) {
            l.compileStarted();
        }
    }

    /**
     * Throws a {@link QTICompilerReusedException} if the {@link #completed} flag
     * has been set, indicating that this object has already been used.
     */
    private void assertNotCompleted()
    {
        // Unchecked, so the fluent setters need no throws clause.
        if(completed) {
            throw new QTICompilerReusedException();
        }
    }

    /**
     * Copies the given <code>store</code> into a new temporary file.
     *
     * @param store not null
     * @return the new file, guaranteed not null
     * @throws IOException if the exam store cannot be copied
     * @throws ExamStoreException if there are any problems with the exam store
     */
    private static File optimizeExamFile(final ExamStore store) throws IOException, ExamStoreException
    {
        final File optimizedExamFile = createTempFile("__tmpExamFile", "dat");
        LOG.info("Compile finished, optimizing content...");
        // The copy is closed immediately so its file is complete before cleanup streams it to the
        // output.
        store.copy(optimizedExamFile.toURI(), null).close();
        LOG.info("Exam store copy complete, renaming exam store...");
        return optimizedExamFile;
    }

    /**
     * Equivalent to {@link #addObjectBank(String)}.
     *
     * @param externalRepository not null
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     * @deprecated use {@link #addObjectBank(String)}
     */
    @Deprecated
    public QTICompiler addExternalRepository(@Nonnull final String externalRepository)
    {
        return addObjectBank(externalRepository);
    }

    /**
     * Equivalent to {@link #removeObjectBank(String)}.
     *
     * @param repository not null
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     * @deprecated use {@link #removeObjectBank(String)}
     */
    @Deprecated
    public QTICompiler removeExternalRepository(@Nonnull final String repository)
    {
        return removeObjectBank(repository);
    }

    /**
     * Tells the QTI Compiler to search the given <code>repositoryPath</code>
     * (which is relative to the search root) for a GMAT manifest file for the
     * given <code>id</code>. Has been renamed {@link #addGMATObjectBank(String, String)}.
     *
     * @param id not null
     * @param repositoryPath not null
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    @Deprecated
    public QTICompiler addRelativeRepository(@Nonnull final String id, @Nonnull final String repositoryPath)
    {
        return addGMATObjectBank(id, repositoryPath);
    }

    /**
     * Removes all mappings with the given <code>id</code> from the relative
     * archive to repository mappings.
     *
     * @param id not null
     *
     * @return this for command chaining
     * @throws QTICompilerReusedException if this object has already been used.
     */
    @Deprecated
    public QTICompiler removeRelativeRepository(@Nonnull final String id)
    {
        return removeGMATObjectBank(id);
    }

    /**
     * Compiles the compile sources into the given <code>store</code> (per the
     * configuration provided on this object) and writes the metadata records.
     */
    private void storeResults(final ExamStore store, final CompileResults results)
        throws CompileException, IOException, ExamStoreException
    {
        for(final CompileMessageHandler handler : handlers) {
            results.addMessageHandler(handler);
        }

        // The backend is kept in a field so stop() can interrupt it from another call. Sources are
        // copied to temporary files here, at compile time, not when they are added.
        backend = new BackendImpl(store, createSourceFiles(), externalRepositories, idToRelativeRepository, resourceContainer, errorLimit, results);
        // Schemas and the accessibility flag are set after construction and before compile(), so
        // they apply to this run.
        backend.setValidationSchemas(schemas);
        backend.setAccessibilityValidationEnabled(accessibilityValidationEnabled);
        backend.compile();
        // Metadata is written after the backend compile in insertion order, whatever error count
        // the results hold. compile() decides afterwards whether anything is output.
        for(final MetadataRecord record : metadataRecords) {
            store.writeMetadata(record);
        }
    }

    /**
     * Checks that at least one compile source has been added and that the
     * {@linkplain #outputStream} has been set.
     */
    private void validate()
    {
        // No sources, or no output stream, fails here before any listener is notified.
        Validator.notEmpty("compile sources", sourceToMetaData);
        Validator.notNull("output stream", outputStream);
    }

    /**
     * Writes the contents of the given <code>repository</code> to the
     * {@linkplain #outputStream}.
     *
     * @param repository not null
     * @throws IOException in case of an I/O error
     */
    private void writeRepository(final File repository) throws IOException
    {
        final FileInputStream input = new FileInputStream(repository);

        try {
            // The copy leaves outputStream open; it is flushed and closed later in cleanupStreams.
            IOUtils.copy(input, outputStream);
        } finally {
            try {
                // A close failure is ignored so that it cannot replace an exception from the copy.
                input.close();
            } catch(final IOException ignore) { }
        }
    }

    /**
     * Copies the given source stream into a temporary file.
     *
     * @throws IOException in case of an I/O error
     */
    private static void writeTemporarySourceFile(final InputStream is, final File tempSourceFile) throws IOException
    {
        final FileOutputStream fileOutputStream = new FileOutputStream(tempSourceFile);

        try {
            // The caller's stream is left open here and closed later by cleanupStreams.
            IOUtils.copy(is, fileOutputStream);
        } finally {
            try {
                fileOutputStream.close();
            } catch(final IOException ignore) { }
        }
    }
}
