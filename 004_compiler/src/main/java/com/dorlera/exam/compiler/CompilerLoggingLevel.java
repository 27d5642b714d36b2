package com.dorlera.exam.compiler;

import org.apache.log4j.Level;

/**
 * Log4j orders levels by the numeric value, and that order decides what gets filtered.
 */
public class CompilerLoggingLevel extends Level {

	/**
	 * Default constructor.
	 *
	 * @param level            numerical representation
	 * @param levelStr         human readable text
	 * @param syslogEquivalent equivalent syslog setting
	 */
	public CompilerLoggingLevel(int level, String levelStr, int syslogEquivalent) {
		super(level, levelStr, syslogEquivalent);
	}
}
