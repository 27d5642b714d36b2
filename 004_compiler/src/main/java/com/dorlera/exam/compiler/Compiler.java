package com.dorlera.exam.compiler;

import com.dorlera.core.log.LogAdapter;
import com.dorlera.core.log.LogDispatcher;
import com.dorlera.core.log.LogInterceptor;
import com.dorlera.core.log.LogListener;
import com.dorlera.util.Environment;
import com.dorlera.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.repo.ResourceType;
import vue.exam.core.repo.SearchStrategies;
import vue.exam.core.repo.SearchStrategy;

/**
 * Runs one compile of a CompilerProject. It clears the previous output and log, routes logging to
 * a file and the console, runs the QTI compiler and reports the outcome to event listeners.
 */
public final class Compiler {

	private static final Category LOG = org.apache.log4j.Logger.getLogger(Compiler.class);

	private static final String COPYRIGHT_MESSAGE = "Copyright 1997-2013 Northwind Testing, Inc., a Northwind Learning business. All rights reserved.";

	private static final String LEGAL_MESSAGE = "Use permitted only under license as specifically authorized by Northwind Testing.";

	private final LogDispatcher dispatcher = new LogDispatcher();

	/**
	 * Guarded by its own monitor. Notifications copy it under the lock and call listeners outside
	 * it, so a listener may add or remove listeners during a callback.
	 */
	private final Collection<CompilerEventListener> eventListeners = new LinkedList<CompilerEventListener>();

	private QTICompiler qtiCompiler;

	public Compiler() {
		// reset the per-compile component caches whenever a compile starts
		addEventListener(EndOfCompileCacheCleaner.getInstance());
	}

	public void addEventListener(CompilerEventListener listener) {
		synchronized (eventListeners) {
			// A listener that is already present is not added again, so it receives each event
			// once.
			if (!eventListeners.contains(listener))
				eventListeners.add(listener);
		}
	}

	/**
	 * Add the given listener.
	 *
	 * @param listener new log listener
	 */
	public void addListener(LogListener listener) {
		dispatcher.addListener(listener);
	}

	/**
	 * Archives and then deletes the previous repository file and compile log, so a failed compile
	 * cannot leave the old output looking current.
	 */
	private static void archiveProject(CompilerProject project) throws IOException {

		File repositoryFile = project.getRepositoryFile();
		project.archive(repositoryFile);
		if (repositoryFile.exists())
			repositoryFile.delete();

		File logFile = getCompileLogFile(project);
		project.archive(logFile);
		if (logFile.exists())
			logFile.delete();
	}

	/**
	 * Compile the specified project.
	 *
	 * @param project compiler project
	 *
	 * @return TRUE if the compile succeeded (!has errors)
	 */
	private boolean compileProject(CompilerProject project) {

		LOG.info("Northwind Testing Compiler Version [" + Environment.getVersion() + "]");
		LOG.info(COPYRIGHT_MESSAGE);
		LOG.info(LEGAL_MESSAGE);

		// validation information
		LOG.info("Project File \"" + project.getProjectPath() + "\"");
		String validSchemas = "ATHENA";

		LOG.info("Validating against [" + validSchemas + "] schema files");

		// resolve relative paths against the project directory
		System.setProperty("user.dir", project.getProjectPath().getParent());

		// start the timer
		long startTime = System.currentTimeMillis();

		// flag representing whether the compile was successful
		boolean success = false;

		// create a variable reference for the output file
		File outputFile = project.getRepositoryFile();

		// set up backendResults so it's null when it doesn't get the chance to be initialized
		CompileResults backendResults = null;

		try {

			qtiCompiler = new QTICompiler();
			// If compile() throws, backendResults stays null and the exception is only logged.
			// Anything thrown after it returns is added to the results as a fatal error.
			backendResults = qtiCompiler
					.fromCompilerProject(project)
					.setAthenaValidationEnabled(!project.isWebValidationEnabled())
					.setZFAValidationEnabled(project.isWebValidationEnabled())
					.setAccessibilityValidationEnabled(project
							.isAccessibilityValidationEnabled()).compile();

			// Warnings alone do not fail the compile.
			success = backendResults.getErrorSum() == 0;

		} catch (Throwable ex) {
			if (backendResults != null)
				backendResults.addFatal(ex);
			else
				LOG.error(ex);
			success = false;
		}

		// Whole seconds, truncated: 1999 ms reports 1 second.
		long compileTime = (System.currentTimeMillis() - startTime) / 1000;

		// Summary information
		if (backendResults != null) {
			// The summary is logged once, at the most severe level present: syntax error, then
			// error, then warning, then info.
			String summary = backendResults.getSummary();
			if (backendResults.getSyntaxErrorCount() > 0) {
				LOG.log(Backend.SYNTAX_ERROR, summary);
			} else if (backendResults.getErrorCount() > 0) {
				LOG.error(summary);
			} else if (backendResults.getWarningCount() > 0) {
				LOG.warn(summary);
			} else {
				LOG.info(summary);
			}
		}

		if (success) {
			LOG.info("Compile Successful [" + compileTime + " seconds]");
		} else {
			// On failure the output file is deleted. If that throws, listeners get
			// compileErrored(ex) here and compileErrored() again from run.
			try {
				if (outputFile != null) {
					FileUtil.delete(outputFile);
				}
			} catch (Exception e) {
				notifyErrored(e);
			}
			StringBuilder failMessage = new StringBuilder("Compile Failed [");
			// Plural follows the value: 0 seconds, 1 second, 2 seconds.
			failMessage.append(compileTime)
					.append(" second")
					.append(compileTime == 1 ? "" : "s")
					.append("]");
			if (backendResults != null && backendResults.getSyntaxErrorCount() > 0) {
				LOG.log(Backend.SYNTAX_ERROR, failMessage.toString());
			} else {
				LOG.error(failMessage.toString());
			}
		}
		return success;
	}

	/**
	 * The log sits in the project root and is named after the repository file, with its extension
	 * replaced by "compile.log".
	 */
	private static File getCompileLogFile(CompilerProject project) {
		File root = project.getRootDirectory();
		File outputPath = project.getRepositoryFile();
		return new File(root, FileUtil.substituteExtension(outputPath, "compile.log").getName());
	}

	/**
	 * Notify the listeners that the compile completed successfully.
	 */
	private void notifyComplete() {
		Collection<CompilerEventListener> tempListeners = new ArrayList<CompilerEventListener>(0);
		synchronized (eventListeners) {
			tempListeners.addAll(eventListeners);
		}
		for (CompilerEventListener listener : tempListeners) {
			listener.compileCompleted();
		}
	}

	/**
	 * Notify the listeners that the compile failed on an error.
	 */
	private void notifyErrored() {
		Collection<CompilerEventListener> tempListeners = new ArrayList<CompilerEventListener>(0);
		synchronized (eventListeners) {
			tempListeners.addAll(eventListeners);
		}
		for (CompilerEventListener listener : tempListeners) {
			listener.compileErrored();
		}
	}

	/**
	 * Notify the listeners that the compile failed on an error.
	 *
	 * @param ex an exception
	 */
	private void notifyErrored(Exception ex) {
		Collection<CompilerEventListener> tempListeners = new ArrayList<CompilerEventListener>(0);
		synchronized (eventListeners) {
			tempListeners.addAll(eventListeners);
		}
		for (CompilerEventListener listener : tempListeners) {
			listener.compileErrored(ex);
		}
	}

	/**
	 * Notify the listeners that a compile started.
	 */
	private void notifyStart() {
		Collection<CompilerEventListener> tempListeners = new ArrayList<CompilerEventListener>(0);
		synchronized (eventListeners) {
			tempListeners.addAll(eventListeners);
		}
		for (CompilerEventListener listener : tempListeners) {
			listener.compileStarted();
		}
	}

	/**
	 * Create an search strategies object from the repositories section.
	 *
	 * @param repositoryMap repositories
	 * @param projectFile   path to the project
	 * @return search strategy
	 * @throws IOException on I/O error resolving paths
	 */
	protected static SearchStrategies readSearchStrategies(Map<String, String> repositoryMap,
			File projectFile, Collection<String> externalStores) throws IOException {

		// Repository paths resolve against the project file's directory and are canonicalised and
		// de-duplicated in map order. External stores are appended as given. With no paths at all,
		// no REPOSITORY strategy is added.
		SearchStrategies strategies = new SearchStrategies();
		List<String> paths = new ArrayList<String>();

		// resolve the paths
		Collection repositories = repositoryMap.values();
		for (Object repositoryEntry : repositories) {
			String repository = (String) repositoryEntry;
			File repoFile = new File(projectFile.getParentFile(), repository);
			if (!paths.contains(repoFile.getCanonicalPath()))
				paths.add(repoFile.getCanonicalPath());
		}

		if (!externalStores.isEmpty()) {
			paths.addAll(externalStores);
		}

		// if repositories are specified, create a strategy for returning them
		if (!paths.isEmpty()) {
			strategies.addStrategy(ResourceType.REPOSITORY,
					new SearchStrategy(paths.toArray(new String[paths.size()])));
		}

		return strategies;
	}

	/**
	 * Remove the given listener.
	 *
	 * @param listener compiler event listener to remove
	 */
	public void removeEventListener(CompilerEventListener listener) {
		synchronized (eventListeners) {
			eventListeners.remove(listener);
		}
	}

	/**
	 * Remove the given listener.
	 *
	 * @param listener log listener to remove
	 */
	public void removeLogListener(LogListener listener) {
		dispatcher.removeListener(listener);
	}

	public void run(CompilerProject project, boolean debugLoggingEnabled) throws IOException {

		// Runs before the try block. If archiving throws, the IOException reaches the caller and
		// no listener event is sent.
		archiveProject(project);

		// create a log interceptor
		LogInterceptor logInterceptor = null;

		try {
			notifyStart();

			// log to the destination directory
			LogAdapter.addFileAppender(getCompileLogFile(project));

			// log to the console
			LogAdapter.addConsoleAppender();

			LogAdapter.setDebugEnabled(debugLoggingEnabled);

			// intercept downstream logging messages
			logInterceptor = new LogInterceptor(dispatcher, debugLoggingEnabled);
			logInterceptor.register();

			// results from the compile
			boolean success = compileProject(project);

			if (success) {
				notifyComplete();
			} else {
				notifyErrored();
			}

		} catch (Exception ex) {
			notifyErrored(ex);
		} finally {
			// remove the interceptor
			if (logInterceptor != null)
				logInterceptor.unregister();
			// Runs on every path, including when setup failed partway.
			LogAdapter.reset();
		}
	}

	/**
	 * Acts on the most recent QTICompiler, which is only created inside compileProject. Before the
	 * first compile this does nothing.
	 */
	public void stop() {
		if (qtiCompiler != null)
			qtiCompiler.stop();
	}

	private static void writeMetadata(CompilerProject project, ExamStore finalExamStore) throws ExamStoreException {
		for (MetadataRecord record : project.getMetadata()) {
			finalExamStore.writeMetadata(record);
		}
	}
}
