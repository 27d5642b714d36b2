package com.dorlera.exam.compiler;

import com.dorlera.exam.compiler.project.AssessmentProject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import vue.exam.core.content.MetadataRecord;
import vue.exam.core.resource.LanguageCode;

/**
 * Compiler Project Interface
 */
public interface CompilerProject extends AssessmentProject {

	/**
	 * Add the given external repository
	 * 
	 * @param newExternalRepository Repository to add
	 */
	void addExternalRepository(File newExternalRepository);

	/**
	 * Add the given metadata record
	 * 
	 * @param name Metadata label
	 * @param value Metadata value
	 * @throws IllegalArgumentException
	 *             if either of the arguments are null
	 */
	void addMetadata(String name, String value) throws IllegalArgumentException;

	/**
	 * Add a source file to the compiler project.
	 * 
	 * @param file Source file to add
	 * @throws IllegalArgumentException
	 *             if the file is null
	 * @throws IOException
	 *             if the file can't be resolved for whatever reason
	 */
	void addSource(File file) throws IOException;

	/**
	 * Archive the compiler project.
	 * 
	 * @param archiveFile archive file
	 * @throws IOException
	 *             on I/O error
	 */
	void archive(File archiveFile) throws IOException;

	/**
	 * True if the specified file has been added to this compiler project.
	 * 
	 * @param externalRepository Repository file in question
	 * @return TRUE if the file exists in this project
	 */
	boolean containsExternalRepository(File externalRepository);

	/**
	 * True if the specified metadata label exists in the project
	 * 
	 * @param name Metadata label in question
	 * @return TRUE if the label exists
	 */
	boolean containsMetadata(String name);

	/**
	 * True if the specified file has been added to this compiler project.
	 * 
	 * @param source Source file in question
	 * @return TRUE if the file exists in this project
	 */
	boolean containsSource(File source);

	/**
	 * Edit the label/value at a specific index in the metadata collection
	 * 
	 * @param label Metadata label
	 * @param value Metadata value
	 * @param atIndex Index
	 * @throws IllegalArgumentException
	 *             if either of the arguments are null
	 * @throws IndexOutOfBoundsException
	 *             if index is out of range (index < 0 || index >= list.size())
	 */
	void editMetadata(String label, String value, int atIndex) throws IllegalArgumentException;

	/**
	 * Registered accommodations
	 *
	 * @return Accommodations
	 */
	Map<String, List<String>> getAccommodations();

	/**
	 * Get the application directory.
	 * <p/>
	 * This directory is created by copying the Athena application template into the output directory.
	 * This application is separate from the compiled content.
	 * 
	 * @return application directory
	 */
	public File getApplicationDirectory();

	/**
	 * Returns the error limit for the project.
	 * 
	 * @return error limit
	 */
	public int getErrorLimit();

	/**
	 * Get the media file path.
	 * <p/>
	 * All special assets from a project file are copied to the media directory.
	 * 
	 * @return media directory
	 */
	public File getMediaDirectory();

	/**
	 * Get the metadata as a list
	 * 
	 * @return Project metadata
	 */
	List<MetadataRecord> getMetadata();

	/**
	 * Gets the client version that will be used to create the PublishedObject
	 * 
	 * @return string representing client version
	 */
	String getPublishedClientVersion();

	/**
	 * Gets the name of the Exam that will be used to create the PublishedObject
	 * 
	 * @return name of exam
	 */
	String getPublishedExamName();

	/**
	 * Gets the GUID of the Exam that will be used to create the PublishedObject
	 * 
	 * @return GUID
	 */
	UUID getPublishedGUID();

	/**
	 * Gets the {@link LanguageCode} that will be used to create the PublishedObject
	 * 
	 * @return LanguageCode
	 */
	public LanguageCode getPublishedLanguageCode();

	/**
	 * Gets the translated title of the Exam that will be used to create the PublishedObject
	 * 
	 * @return title
	 */
	String getPublishedTranslatedTitle();

	/**
	 * Gets the type of the Exam that will be used to create the PublishedObject
	 * 
	 * @return type
	 */
	String getPublishedType();
	
	/**
	 * Returns the repository type of this project
	 * 
	 * @return type
	 */
	RepositoryType getRepositoryType();

	/**
	 * Get the resource container file.
	 * 
	 * @return resource container file path
	 */
	File getResourceContainerPath();

	/**
	 * Returns the location of the scoring information file
	 * 
	 * @return file (null if not specified)
	 */
	File getScoringInformationFile();

	/**
	 * A collection of the sources files currently associated with this compile.
	 * 
	 * @return source files
	 */
	public List<CompilerSource> getSourceFiles();

	/**
	 * Is the compiler allowed to perform advanced accessibility validation?
	 * 
	 * @return TRUE if the accessibility validator should run
	 */
	boolean isAccessibilityValidationEnabled();

	/**
	 * Should an archived output package be generated by the compile.
	 * 
	 * @return TRUE if an archived package should be generated
	 */
	boolean isArchiveEnabled();

	/**
	 * Whether debug logging messages should be generated.
	 * 
	 * @return TRUE if debug logging messages will be generated
	 */
	boolean isDebugLoggingEnabled();

	/**
	 * Is the compiler allowed to perform web (ZFA) validation?
	 * 
	 * @return TRUE if ZFA validation should be run
	 */
	boolean isWebValidationEnabled();

	/**
	 * Move a source in the sources collection
	 * 
	 * @param from Element from index
	 */
	void moveSourceDown(int from);

	/**
	 * Move a source in the sources collection
	 * 
	 * @param from Element from index
	 */
	void moveSourceUp(int from);

	/**
	 * Remove a metadata record
	 * 
	 * @param metadata Record to remove
	 */
	void removeMetadata(MetadataRecord metadata);

	/**
	 * Remove the search entry at the given index
	 * 
	 * @param index Index of the entry to remove
	 */
	void removeSearch(int index);

	/**
	 * Remove a source from the project
	 * 
	 * @param index Index of the source to remove
	 */
	void removeSource(int index);

	/**
	 * Set is accessibility validation flags.
	 * 
	 * @param enabled TRUE if we should perform advanced accessibility checks.
	 */
	void setAccessibilityValidationEnabled(boolean enabled);

	/**
	 * Set the application directory to the specified directory.
	 * <p/>
	 * Typically this collapses into
	 * <p/>
	 * <code>
	 *     <i>output-directory</i><b>/</b><i>output-name</i>
	 * </code>
	 * <p/>
	 *
	 * @param applicationDirectory application directory
	 */
	public void setApplicationDirectory(File applicationDirectory);

	/**
	 * Set the archive enabled flag.
	 * 
	 * @param enabled TRUE to generate an archived output file.
	 */
	void setArchiveEnabled(boolean enabled);

	/**
	 * Set whether the debug log messages should be included in the output.
	 * 
	 * @param enabled TRUE if debug logging messages should be generated
	 */
	void setDebugLoggingEnabled(boolean enabled);

	/**
	 * Set the compiler error limit.
	 * 
	 * @param errorLimit limit (maximum)
	 */
	public void setErrorLimit(int errorLimit);

	/**
	 * Set is web validation flags.
	 * 
	 * @param enabled TRUE if we should perform ZFA validation checks.
	 */
	void setWebValidationEnabled(boolean enabled);

	/**
	 * Set the media directory to the specified directory.
	 * <p/>
	 * Typically this collapses into
	 * 
	 * <pre>
	 * <i>output root</i><b>/</b><i>output name</i><b>/media</b>.
	 * </pre>
	 *
	 * @param mediaDirectory media directory
	 */
	public void setMediaDirectory(File mediaDirectory);

	/**
	 * Set the metadata record set.
	 * <p/>
	 * All current metadata will be removed from the project.
	 * 
	 * @param metadata Collection of metadata records
	 * @throws NullPointerException
	 *             if the collection is null
	 */
	void setMetadata(List<MetadataRecord> metadata);

	/**
	 * Sets the client version that will be used to create the PublishedObject
	 * 
	 * @param clientVersion string representing client version
	 */
	void setPublishedClientVersion(String clientVersion);

	/**
	 * Sets the name of the Exam that will be used to create the PublishedObject
	 * 
	 * @param examName name of exam
	 */
	void setPublishedExamName(String examName);

	/**
	 * Sets the GUID of the Exam that will be used to create the PublishedObject
	 * 
	 * @param guid GUID
	 */
	void setPublishedGUID(UUID guid);

	/**
	 * Sets the {@link LanguageCode} that will be used to create the PublishedObject
	 * 
	 * @param languageCode LanguageCode
	 */
	public void setPublishedLanguageCode(LanguageCode languageCode);

	/**
	 * Sets the translated title of the Exam that will be used to create the PublishedObject
	 * 
	 * @param translatedTitle exam title
	 */
	void setPublishedTranslatedTitle(String translatedTitle);

	/**
	 * Sets the type of the Exam that will be used to create the PublishedObject
	 * 
	 * @param type type of exam
	 */
	void setPublishedType(String type);

	/**
	 * Sets the repository type of this project.
	 * 
	 * @param type the type of repository
	 */
	void setRepositoryType(RepositoryType type);

	/**
	 * Set the path to the resource container file.
	 * <p/>
	 * Set to null if the project is not using resource containers.
	 * 
	 * @param resourceContainerPath path to the resource container file
	 */
	void setResourceContainerFile(File resourceContainerPath);

	/**
	 * Set the scoring information file location
	 * 
	 * @param sif Compiler source file holding the scoring information for the project
	 */
	void setScoringInformationFile(File sif);
}
