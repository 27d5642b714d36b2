/*
 * Keeps a "new compile" flag per known component: compileStarted sets every flag to true, and a
 * component checks isNewCompile and resets its flag with clearNewCompile, so it sees whether a
 * compile began since its last clear. Unregistered names throw RuntimeException.
 */
package com.dorlera.exam.compiler;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks, per component, whether a new compile has started since the component last cleared its flag.
 */
public final class EndOfCompileCacheCleaner implements CompilerEventListener {

	public static final String SUPPORT_FILE_FACTORY = "SupportFileFactory";

	private static final EndOfCompileCacheCleaner instance = new EndOfCompileCacheCleaner();

	private Map<String, Boolean> map = new HashMap<String, Boolean>(1);

	public static EndOfCompileCacheCleaner getInstance() {
		return instance;
	}

	private EndOfCompileCacheCleaner() {
		// Starts true, so the first check reports a new compile.
		map.put(SUPPORT_FILE_FACTORY, true);
	}

	private void checkComponentFound(String component) {
		if (!map.containsKey(component)) {
			throw new RuntimeException("Component name " + component + " not known.");
		}
	}

	public void clearNewCompile(String component) {
		checkComponentFound(component);
		map.put(component, false);
	}

	@Override
	public void compileCompleted() {
	}

	@Override
	public void compileErrored() {
	}

	@Override
	public void compileErrored(Exception ex) {
	}

	@Override
	public void compileStarted() {
		for (String component : map.keySet()) {
			// Replacing values of existing keys is not a structural change, so iterating keySet
			// here is allowed.
			map.put(component, true);
		}
	}

	public boolean isNewCompile(String component) {
		checkComponentFound(component);
		return map.get(component);
	}
}
