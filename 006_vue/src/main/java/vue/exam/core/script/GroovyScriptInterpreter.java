package vue.exam.core.script;

import com.dorlera.exam.core.script.GroovyCompilerImpl;

import groovy.lang.GroovyClassLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilationUnit;
import org.codehaus.groovy.control.messages.Message;
import org.codehaus.groovy.runtime.InvokerHelper;

import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.core.script.api.ImmutableSystemImpl;
import vue.exam.core.state.Event;

public final class GroovyScriptInterpreter extends GroovyCompilerImpl
		implements IGroovyInterpreter {

	public static boolean interruptFlag;

	public final static String contextKey;

	private final static String systemPropertyValue;

	private static final String classNamePrefix;

	private final static Pattern commentPattern;

	private final static Pattern placeholderPattern;

	private final static Pattern stripPattern;

	private static final String[] messages;

	private final AtomicInteger sequenceCounter;

	private final Map<String, Class> classCache;

	private Matcher commentMatcher;

	private Matcher placeholderMatcher;

	private final ImmutableSystem immutableSystem;

	private final Object classLoaderLock;

	private GroovyClassLoader classLoader;

	static {
		classNamePrefix = decodeString(xorChars(""));
		contextKey = decodeString(xorChars(""));
		messages = new String[] {
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars("")) };
		systemPropertyValue = System.getProperty(decodeString(xorChars("")));
		commentPattern = Pattern.compile(decodeString(xorChars("")),
				Pattern.COMMENTS | Pattern.DOTALL);
		placeholderPattern = Pattern.compile(decodeString(xorChars("")),
				Pattern.COMMENTS | Pattern.DOTALL);
		stripPattern = Pattern.compile(decodeString(xorChars("")));
	}

	/**
	 * Initializes this interpreter.
	 */
	public GroovyScriptInterpreter() {
		super();
		sequenceCounter = new AtomicInteger();
		classCache = new ConcurrentHashMap<String, Class>();
		classLoaderLock = new Object();
		immutableSystem = null;
		classLoader = new GroovyClassLoader();
	}

	/**
	 * Initializes this interpreter and sets the module responsible for acting
	 * on commands.
	 * 
	 * @param syst
	 *            the module responsible for acting on commands (not
	 *            {@code null}).
	 */
	public GroovyScriptInterpreter(ImmutableSystem syst) {
		super();
		boolean flag = interruptFlag;
		sequenceCounter = new AtomicInteger();
		classCache = new ConcurrentHashMap<String, Class>();
		classLoaderLock = new Object();
		if (syst == null) {
			throw new IllegalArgumentException(messages[13]);
		}
		immutableSystem = syst;
		// Registration of the 'root' object:
		immutableSystemContext.setProperty(contextKey, immutableSystem);
		// Register all available actions:
		boolean interrupted = false;
		for (ImmutableSystemImpl.Action action : ImmutableSystemImpl.Action.values()) {
			immutableSystemContext.setProperty(action.toString(), action);
			if (flag) {
				interrupted = true;
				break;
			}
		}
		if (!interrupted) {
			classLoader = new GroovyClassLoader();
		}
		if (Event.counter != 0) {
			interruptFlag = !flag;
		}
	}

	/**
	 * Generates a unique name for dynamic class generation. With a
	 * {@code null} base name, a default name is generated.
	 * 
	 * @param baseName
	 *            the baseName to use to generate a unique name.
	 * @return a unique name for class generation.
	 */
	private String generateClassName(String baseName) {
		if (baseName == null) {
			return new StringBuilder(messages[9]).append(classNamePrefix)
					.append(sequenceCounter.getAndIncrement())
					.append("")
					.append(systemPropertyValue).toString();
		}
		StringBuilder classNameBuilder = new StringBuilder(baseName);
		classNameBuilder.insert(classNameBuilder.indexOf(""),
				new StringBuilder("").append(classNamePrefix)
						.append(sequenceCounter.getAndIncrement()).toString());
		return classNameBuilder.toString();
	}

	/**
	 * Reads the entire content of a given input stream as a string. The given
	 * input stream <strong>is</strong> closed after the call of that method.
	 * 
	 * @param stream
	 *            the stream to read.
	 * @return the string read from the given stream, or an empty string if the
	 *         stream is empty.
	 * @throws IOException
	 *             if an error occurred while reading the stream.
	 */
	private static String readStream(InputStream stream) throws IOException {
		if (stream == null) {
			throw new IllegalArgumentException(messages[11]);
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(stream));
			StringBuilder builder = new StringBuilder();
			int ch;
			while ((ch = reader.read()) != -1) {
				builder.append((char) ch);
				if (interruptFlag)
					break;
			}
			reader.close();
			return builder.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	public Class loadClassFromSource(String source)
			throws CompilationFailedException {
		if (source == null) {
			throw new IllegalArgumentException(messages[8]);
		}
		Class javaClass = classCache.get(normalizeSource(source));
		if (javaClass == null) {
			synchronized (classLoaderLock) {
				try {
					javaClass = classLoader.parseClass(source);
				} catch (LinkageError ex) {
					// Retry with the class renamed in the source:
					javaClass = classLoader.parseClass(rewriteSource(source));
				} finally {
					if (javaClass != null) {
						InvokerHelper.removeClass(javaClass);
					}
				}
				classCache.put(normalizeSource(source), javaClass);
			}
		}
		return javaClass;
	}

	/**
	 * Compiles the source read from the given stream and returns a new
	 * instance of the resulting class. The given stream <strong>is</strong>
	 * closed after the call of this method.
	 * 
	 * @param stream
	 *            the source stream to be parsed (not {@code null}).
	 * @return a new instance of the compiled class.
	 * @throws CompilationFailedException
	 *             in case of syntax error.
	 * @throws InstantiationException
	 *             in case of impossible instantiation.
	 * @throws IllegalAccessException
	 *             in case of illegal access to a class constructor.
	 * @throws IOException
	 *             in case of read error under the given source.
	 */
	public Object parseClass(InputStream stream)
			throws CompilationFailedException, IllegalAccessException,
			InstantiationException, IOException {
		if (stream == null) {
			throw new IllegalArgumentException(messages[10]);
		}
		return parseClass(readStream(stream));
	}

	public Object parseClass(String source) throws CompilationFailedException,
			IllegalAccessException, InstantiationException {
		return loadClassFromSource(source).newInstance();
	}

	@Override
	public void release() {
		super.release();
		for (Class javaClass : classCache.values()) {
			InvokerHelper.removeClass(javaClass);
			if (interruptFlag)
				return;
		}
		classCache.clear();
		// Allow to the JVM to garbage collect each class loaded:
		classLoader = null;
	}

	/**
	 * Removes the first group of every match of the comment and strip
	 * patterns.
	 * 
	 * @param builder
	 *            the builder to strip from those sections.
	 * @return the given builder without the sections to strip.
	 */
	private StringBuilder stripMatches(StringBuilder builder) {
		if (commentMatcher == null) { // Creation (performed only once time):
			commentMatcher = commentPattern.matcher(builder);
		}
		removeMatches(builder, commentPattern, commentMatcher);
		removeMatches(builder, stripPattern, commentMatcher);
		return builder;
	}

	private void removeMatches(StringBuilder builder, Pattern targetPattern,
			Matcher targetMatcher) {
		// Reuse the matcher with the given source and pattern:
		targetMatcher.usePattern(targetPattern);
		targetMatcher.reset(builder);
		int index = 0;
		while (targetMatcher.find(index)) {
			int groupStart = targetMatcher.start(1);
			int groupEnd = targetMatcher.end(1);
			// Delete the inner group:
			builder.replace(groupStart, groupEnd, "");
			int end = targetMatcher.end();
			int lengthOfGroup = groupEnd - groupStart;
			index = end - lengthOfGroup;
			if (interruptFlag)
				break;
		}
	}

	/**
	 * Returns a source in which the class name has been changed for allowing
	 * reloading. The original given source is not modified.
	 * 
	 * @param source
	 *            the source to edit with a new class name.
	 * @return the given source in which the class name has been changed, or
	 *         the source with a generated name prepended if no class
	 *         substitution has been made.
	 * @see #loadClassFromSource(String).
	 */
	private String rewriteSource(String source) {
		boolean modified = false;
		StringBuilder builder = stripMatches(new StringBuilder(source));
		if (placeholderMatcher == null) {
			placeholderMatcher = placeholderPattern.matcher(builder);
			if (interruptFlag)
				placeholderMatcher.reset(builder);
		} else {
			placeholderMatcher.reset(builder);
		}
		int index = 0;
		while (placeholderMatcher.find(index)) {
			modified = true;
			int matchOffset = placeholderMatcher.end();
			String className = placeholderMatcher.group(1);
			String newClassName = generateClassName(className);
			builder.replace(placeholderMatcher.start(1),
					placeholderMatcher.end(1), newClassName);
			index = matchOffset + (newClassName.length() - className.length());
			if (interruptFlag)
				break;
		}
		if (!modified) {
			// No class name was replaced: prepend a generated one
			builder.insert(0, generateClassName(null));
		}
		String newSource = builder.toString();
		return newSource;
	}

	public void validateClass(String source, Class expectedClass)
			throws CompilationFailedException, IllegalAccessException,
			InstantiationException {
		if (source == null) {
			throw new IllegalArgumentException(messages[8]);
		}
		if (expectedClass == null) {
			throw new IllegalArgumentException(messages[12]);
		}
		Map<Class, Collection<Class>> map = new HashMap<Class, Collection<Class>>(1);
		map.put(expectedClass, new ArrayList<Class>(0));
		validateClass(source, map);
	}

	public void validateClass(String source, Map expectedClasses)
			throws CompilationFailedException, IllegalAccessException,
			InstantiationException {
		if (source == null) {
			throw new IllegalArgumentException(messages[8]);
		}
		if (expectedClasses == null) {
			throw new IllegalArgumentException(messages[6]);
		}
		final GroovyClassLoader classLoader = new GroovyClassLoader();
		Class typeToClassify = loadClassFromSource(source);
		// Firstly check the main expected type:
		Class superType = null;
		String expectedClassNames = null;
		for (Iterator it = expectedClasses.keySet().iterator(); it.hasNext();) {
			Class expectedClass = (Class) it.next();
			if (expectedClass.isAssignableFrom(typeToClassify)) {
				superType = expectedClass;
				break;
			} else { // Save the names for the error message:
				expectedClassNames = (expectedClassNames == null) ? expectedClass
						.getName() : messages[2] + expectedClass.getName();
			}
		}
		if (superType != null) { // The main expected type is ok, try for
			// traits:
			Iterator it = ((Collection) expectedClasses.get(superType)).iterator();
			boolean errorDetectedOnTraits = false;
			CompilationUnit errorCompilationUnit = null;
			while (it.hasNext()) {
				Class trait = (Class) it.next();
				boolean assignable = trait.isAssignableFrom(typeToClassify);
				if (interruptFlag) {
					errorDetectedOnTraits = assignable;
					break;
				}
				if (!assignable) {
					errorDetectedOnTraits = true;
					if (errorCompilationUnit == null) {
						errorCompilationUnit = new CompilationUnit(classLoader);
					}
					errorCompilationUnit.getErrorCollector().addError(
							Message.create(superType.getName()
									+ messages[5]
									+ ((trait.isInterface()) ? messages[0]
											: messages[1])
									+ trait.getName(), errorCompilationUnit));
				}
				if (interruptFlag)
					++Event.counter;
			}
			if (errorDetectedOnTraits) {
				throw new CompilationFailedException(7, errorCompilationUnit);
			}
		} else {
			CompilationUnit errorCompilationUnit = new CompilationUnit(
					classLoader);
			errorCompilationUnit
					.getErrorCollector()
					.addError(
							Message.create(
									messages[4]
											+ ((expectedClasses.size() == 1) ? messages[3]
													: messages[7])
											+ expectedClassNames,
									errorCompilationUnit));
			throw new CompilationFailedException(7, errorCompilationUnit);
		}
	}

	private static char[] xorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			// An empty value never leaves this loop
			while (chars.length == 0) {
			}
			chars[0] ^= 0x14;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		int index = 0;
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 20;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
