/*
 * Holds a simulation project (entries, a data file, notes, extra files, a template file, result
 * types and flags) and loads it from and saves it to an XML project file. openProject locks the
 * file, parses it into fields through readEntry and readParameters, validates, and locks the file
 * again. saveProject validates first, then rewrites its sections in the existing or a new
 * document, with paths made relative to the project file, and relocks. The XML names and message
 * keys are masked constants that decode restores when the class loads. Mutators mark the project
 * dirty, and isDirty also checks each entry, so callers can tell when a save is needed.
 */
package vue.exam.simulator.model;

import com.dorlera.core.project.DefaultProjectFault;
import com.dorlera.core.project.ProjectFault;
import com.dorlera.exam.compiler.project.BaseAssessmentProject;
import com.dorlera.util.FileUtil;
import com.dorlera.util.XMLUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vue.exam.simulator.MessageSource;
import vue.exam.simulator.ProjectContract;

public class SimulationProject extends BaseAssessmentProject implements ProjectContract {
    // Stored masked; decode() restores them in this order at class load.
    private static final String LEVEL_ATTR = decode("");
    private static final String FLAG_ATTR = decode("");
    private static final String PARAMETERS_ELEMENT = decode("");
    private static final String PARAMETER_ELEMENT = decode("");
    private static final String ENTRY_FILE_ATTR = decode("");
    private static final String VERBOSE_ATTR = decode("");
    private static final String TEMPLATE_ATTR = decode("");
    private static final String NAME_ATTR = decode("");
    private static final String VALUES_ELEMENT = decode("");
    private static final String VALUE_ATTR = decode("");
    private static final String COUNT_ATTR = decode("");
    private static final String RESULT_TYPES_ELEMENT = decode("");
    private static final String TYPE_ATTR = decode("");
    private static final String ITEM_DESCRIPTION_ELEMENT_NAME = decode("");
    // decoded but not referenced
    private static final String SPARE_TEXT = decode("");
    private static final String STRICT_ATTR = decode("");
    private static final String REPEAT_ATTR = decode("");
    private static final String RESULT_TYPE_ELEMENT = decode("");
    private static final String VALUE_ELEMENT = decode("");
    private static final String NOTE_ELEMENT = decode("");
    private static final String DATA_FILE_ELEMENT = decode("");
    private static final String FILES_ELEMENT = decode("");
    private static final String FILES_ELEMENT_NAME = decode("");
    private static final String NOTES_ELEMENT = decode("");
    private static final String TEMPLATE_FILE_ATTR = decode("");
    private static final String ENTRIES_ELEMENT = decode("");
    private static final String LEGACY_DB_RESULT_TYPE = decode("");
    private static final String READ_FAILED_SUFFIX = decode("");
    private static final String LOCK_FAILED_PREFIX = decode("");
    private static final String OPEN_FAILED_PREFIX = decode("");
    private static final String DESCRIPTION_ELEMENT_NAME = decode("");
    private static final String ITEM_ELEMENT_NAME = decode("");
    private static final String RELOCK_FAILED_SUFFIX = decode("");
    private static final String SAVE_INVALID_MESSAGE = decode("");
    private static final String ROOT_ELEMENT = decode("");
    private static final String ATTRIBUTE_INFIX = decode("");
    private static final String MISSING_ATTRIBUTE_PREFIX = decode("");
    private static final String INVALID_VALUE_PREFIX = decode("");
    private static final String ELEMENT_INFIX = decode("");
    private static final String PARENT_DIRECTORY = decode("");
    private static final String NOT_EXIST_SUFFIX = decode("");
    private static final String MISSING_SUFFIX = decode("");
    private static final String FILE_PARAM = decode("");
    private static final String ENABLED_VALUE = decode("");
    private static final String ENTRIES_EMPTY_KEY = decode("");
    private static final String GROOVY_OUTCOME_KEY = decode("");
    private static final String RESULT_TYPES_EMPTY_KEY = decode("");
    private static final String SCENARIO_VARIABLE = decode("");
    private static final String DUPLICATE_ENTRY_KEY = decode("");
    private static final String NOTE_MISSING_KEY = decode("");
    private static final String DATA_FILE_KEY = decode("");
    private static final String UNSAFE_CHARACTERS_PARAM = decode("");
    private static final String UNSAFE_DESCRIPTION_KEY = decode("");
    private static final String TEMPLATE_FILE_EMPTY_KEY = decode("");

    /**
     * Extra project files in insertion order; openProject appends them as resolved paths and
     * saveProject writes them as paths relative to the project file.
     */
    private List<File> files = new ArrayList<File>();
    /**
     * Lock on the project file between operations; openProject and saveProject release it around
     * their reads and writes and take it again afterwards, and close releases it.
     */
    private ProjectFileLock lock;
    private boolean open;
    private boolean verbose;
    private boolean strict;
    private File dataFile;
    /**
     * Location of the project XML; every relative path read or written is resolved against its
     * parent directory, so it must be set before openProject or before any absolute path is made
     * relative.
     */
    private File currentProjectFile;
    private String description = "";
    private String name = "";
    private List<SimulationEntry> entries = new ArrayList<SimulationEntry>();
    private File templateFile;
    /**
     * Starts with DB as the only result type; openProject replaces the set only when the file has
     * a result types element.
     */
    private Collection<SimulationSummaryResultType> resultTypes = new HashSet<SimulationSummaryResultType>(Arrays.asList(SimulationSummaryResultType.DB));
    private List<String> notes = new ArrayList<String>();
    private final MessageSource simulator;
    /**
     * Null means unset: getRepeatCount then reports 1 and getMaxCount falls back to computeTotal.
     */
    private Integer repeatCount;
    private Integer maxCount;

    /**
     * The message source supplies the text of every fault built in validate and validateFile.
     */
    public SimulationProject(MessageSource simulator) {
        super();
        this.simulator = simulator;
    }

    /**
     * XORs each character with a key chosen by its index modulo 5, cycling through five fixed
     * keys, and interns the result so equal names share one String instance; applying the same
     * pass twice gives back the input because XOR with the same key undoes itself.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Writes one entry as a child element with its type and level lowercased; readEntry reads them
     * back through Enum.valueOf after uppercasing, so the two must stay in step.
     */
    private void writeEntry(Document document, Element parent, SimulationEntry param) {

        Element entryElement = createChild(document, parent, ITEM_ELEMENT_NAME);
        entryElement.setAttribute(NAME_ATTR, param.getName());
        entryElement.setAttribute(TYPE_ATTR, param.getType().toString().toLowerCase());
        entryElement.setAttribute(ENTRY_FILE_ATTR, toRelativePath(param.getFile()));
        entryElement.setAttribute(COUNT_ATTR, String.valueOf(param.getCount()));
        entryElement.setAttribute(LEVEL_ATTR, param.getLevel().toString().toLowerCase());
        entryElement.setAttribute(REPEAT_ATTR, String.valueOf(param.getRepeat()));
        entryElement.setAttribute(FLAG_ATTR, String.valueOf(param.isEnabled()));
        // Each parameter becomes a child named by its lowercased key, and the value's runtime
        // class picks the form: a List becomes a values element with one value child per item, a
        // File becomes its path relative to the project file, and anything else becomes its
        // toString as text.
        Element parExpected = createChild(document, entryElement, PARAMETERS_ELEMENT);
        for (Map.Entry<ParameterKey, Object> item : param.getParameters().getValues().entrySet()) {
            Element parameterElement = createChild(document, parExpected, PARAMETER_ELEMENT);
            parameterElement.setAttribute(NAME_ATTR, item.getKey().toString().toLowerCase());
            if (List.class.isAssignableFrom(item.getValue().getClass())) {
                List<Object> objs = (List<Object>) item.getValue();
                Element valuesElement = createChild(document, parameterElement, VALUES_ELEMENT);
                for (Object iItem : objs) {
                    Element ee = createChild(document, valuesElement, VALUE_ELEMENT);
                    // Items are stored as strings, so readParameters rebuilds a list of strings
                    // whatever the original item types were.
                    ee.setAttribute(VALUE_ATTR, iItem.toString());
                }
            } else if (File.class.isAssignableFrom(item.getValue().getClass())) {
                parameterElement.setTextContent(toRelativePath((File) item.getValue()));
            } else {
                parameterElement.setTextContent(item.getValue().toString());
            }
        }

    }

    /**
     * Reuses the data element if the document already has one, so attributes and children this
     * method does not touch survive a save; the notes and files lists are cleared first so that
     * removed items do not linger in the rewritten file.
     */
    private void writeSettings(Document document, Element e) {
        Element data = getOrCreateChild(document, e, DATA_FILE_ELEMENT);
        data.setAttribute(TEMPLATE_FILE_ATTR, toRelativePath(getDataFile()));
        Element notesElement = getOrCreateChild(document, data, NOTES_ELEMENT);
        clearChildren(notesElement);
        for (String note : getNotes()) {
            Element ee = createChild(document, notesElement, NOTE_ELEMENT);
            ee.setTextContent(note);
        }

        Element files = getOrCreateChild(document, data, FILES_ELEMENT);
        clearChildren(files);
        for (File file : getFiles()) {
            Element ee = createChild(document, files, FILES_ELEMENT_NAME);
            ee.setTextContent(toRelativePath(file));

        }

    }

    /**
     * Duplicates are not checked: adding the same file twice stores it twice, and removeFile then
     * removes only the first match.
     */
    @Override
    public void addFile(File file) {
        dirtyFlag = true;
        files.add(file);
    }

    /**
     * openProject also calls this while loading and clears the dirty flag again once loading is
     * done.
     */
    @Override
    public final void addEntry(SimulationEntry param) {
        entries.add(param);
        dirtyFlag = true;
    }

    /**
     * Result types are written by their enum names; openProject uppercases the text before valueOf
     * and maps text matching the legacy value to DB.
     */
    private void writeResultTypes(Document document, Element root) {
        Element resultTypesElement = getOrCreateChild(document, root, RESULT_TYPES_ELEMENT);
        clearChildren(resultTypesElement);
        for (SimulationSummaryResultType resultType : getResultTypes()) {
            Element ee = createChild(document, resultTypesElement, RESULT_TYPE_ELEMENT);
            ee.setTextContent(resultType.toString());
        }
    }

    public void addNote(String note) {
        dirtyFlag = true;
        this.notes.add(note);
    }

    /**
     * Marks the project closed and releases the file lock; if the release fails, the IOException
     * is rethrown unchecked and the lock reference is kept.
     */
    public void close() {
        open = false;
        if (lock != null) {
            try {
                lock.release();
                lock = null;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public boolean containsFile(File file) {
        return files.contains(file);
    }

    /**
     * Returns relative paths unchanged. For an absolute path it walks up from the path's parent
     * until it reaches the project directory, the directory above it, or the filesystem root. With
     * project file /a/b/p.xml, /a/b/c/d.txt gives c/d.txt; /a/x/y.txt stops at /a and gives
     * PARENT_DIRECTORY, a separator and x/y.txt; /z/q.txt matches neither and comes back absolute.
     */
    protected String toRelativePath(File path) {
        if (path == null) return null;
        if (!path.isAbsolute()) {
            return path.getPath();
        }
        //Determine if the project file and the path are in the same directory
        File rootDir = currentProjectFile.getParentFile();
        File oneUp = currentProjectFile.getParentFile().getParentFile();

        File p = path.getParentFile();
        while (p.getParentFile() != null) {
            if (p.equals(rootDir)) {
                break;
            }
            if (p.equals(oneUp)) {
                break;
            }
            p = p.getParentFile();
        }
        if (p.equals(rootDir)) {
            // Cuts off the directory prefix, and the loop strips the leading separator:
            // /a/b/c/d.txt minus /a/b leaves /c/d.txt, then c/d.txt.
            String rel = path.getAbsolutePath().substring(rootDir.getAbsolutePath().length());
            while (rel.startsWith(File.separator)) {
                rel = rel.substring(1);
            }
            return rel;
        } else if (p.equals(oneUp)) {
            String rel = path.getAbsolutePath().substring(oneUp.getAbsolutePath().length());
            while (rel.startsWith(File.separator)) {
                rel = rel.substring(1);
            }
            return PARENT_DIRECTORY + File.separator + rel;
        }
        return path.getAbsolutePath();

    }

    /**
     * Always appends a new element, even when one with the same name exists; getOrCreateChild is
     * the variant that reuses an existing one.
     */
    private static Element createChild(Document document, Element parent, String entryElementName) {
        Element fileElement = document.createElement(entryElementName);
        parent.appendChild(fileElement);
        return fileElement;
    }


    /**
     * Builds one entry from its element and records enum problems in issues instead of throwing;
     * because DOM getAttribute returns an empty string for an absent attribute, a missing or
     * non-numeric count makes Integer.parseInt throw NumberFormatException.
     */
    private SimulationEntry readEntry(Element element, List<ProjectFault> issues) {
        SimulationEntry ret = new SimulationEntry(this);
        ret.setName(element.getAttribute(NAME_ATTR));

        Element descElement = XMLUtil.getChildElement(element, ITEM_DESCRIPTION_ELEMENT_NAME);
        if (descElement != null) {
            ret.setDescription(descElement.getTextContent());
        }
        ret.setCount(Integer.parseInt(element.getAttribute(COUNT_ATTR)));
        // An absent repeat attribute reads as empty and is treated as 0.
        String repeat = element.getAttribute(REPEAT_ATTR);
        if ((repeat == null) || (repeat.length() == 0)) {
            repeat = "0";
        }
        ret.setRepeat(Integer.parseInt(repeat));
        // A blank file attribute leaves the entry's file unset; otherwise a relative path is
        // resolved against the project directory.
        if (element.getAttribute(ENTRY_FILE_ATTR) != null) {
            String entryFile = element.getAttribute(ENTRY_FILE_ATTR);
            if (entryFile.trim().length() > 0) {
                ret.setFile(resolveFile(entryFile));
            }
        }
        // Level defaults to INFO when absent; an unrecognised value adds an error fault and the
        // entry keeps the level it was created with.
        SimulatorLoggingLevel level = SimulationProject.readEnumAttribute(element, LEVEL_ATTR, SimulatorLoggingLevel.class, SimulatorLoggingLevel.INFO, issues);
        if (level != null) {
            ret.setLevel(level);
        }
        // The entry is enabled only when the flag text equals ENABLED_VALUE ignoring case; any
        // other or missing value disables it.
        ret.setEnabled(ENABLED_VALUE.equalsIgnoreCase(element.getAttribute(FLAG_ATTR)));

        // Type has no default, so a missing or unknown type is reported as an error fault and left
        // unset on the entry.
        SimulationType t = SimulationProject.readEnumAttribute(element, TYPE_ATTR, SimulationType.class, null, issues);
        if (t != null) {
            ret.setType(t);
        }
        Element parameterElement = XMLUtil.getChildElement(element, PARAMETERS_ELEMENT);
        if (parameterElement != null) {
            // Parameters are parsed with the entry's type, which decides which key enum their
            // names belong to.
            ret.setParameters(readParameters(parameterElement, t));
        }
        return ret;
    }

    /**
     * Takes the key enum class from the first key the type declares and parses each parameter name
     * against it with parseKeyAttribute, which throws on an unknown name instead of recording a
     * fault. A values child yields a list of the value attributes; otherwise the element text is
     * the value.
     */
    private ParameterSet readParameters(Element element, SimulationType parameterSetClass) {
        ParameterSet ret = new ParameterSet(parameterSetClass);
        Class keyClass = parameterSetClass.getParamaterKeys().get(0).getClass();

        if (element != null) {


            for (Element param : XMLUtil.getChildElements(element, PARAMETER_ELEMENT)) {
                ParameterKey key = parseKeyAttribute(param, NAME_ATTR, keyClass, null);
                Object paramValue;
                if (XMLUtil.getChildElement(param, VALUES_ELEMENT) != null) {
                    Element valuesElement = XMLUtil.getChildElement(param, VALUES_ELEMENT);

                    List<String> paramList = new ArrayList<String>();
                    for (Element v : XMLUtil.getChildElements(valuesElement, VALUE_ELEMENT)) {
                        paramList.add(v.getAttribute(VALUE_ATTR));
                    }
                    paramValue = paramList;
                } else {
                    paramValue = param.getTextContent();
                }


                // file-typed parameters are resolved against the project directory
                if (key.getType().equals(File.class)) {
                    paramValue = resolveFile(paramValue.toString());
                }
                ret.put(key, paramValue);
            }
        }
        return ret;
    }

    /**
     * Keeps absolute paths; relative ones are taken against the project file's directory, so
     * data/x.csv with project /a/b/p.xml becomes /a/b/data/x.csv.
     */
    private File resolveFile(String file) {
        File ret = new File(file);
        if (!ret.isAbsolute()) {
            ret = new File(this.currentProjectFile.getParentFile(), file);
        }
        return ret;
    }

    /**
     * Returns the existing child with this tag as found by XMLUtil, or appends a new empty one;
     * saveProject relies on this to update a loaded document in place.
     */
    private static Element getOrCreateChild(Document document, Element root, String tagName) {
        Element dataFileElement = XMLUtil.getChildElement(root, tagName);
        if (dataFileElement == null) {
            dataFileElement = SimulationProject.createChild(document, root, tagName);
        }
        return dataFileElement;
    }

    /**
     * Copies the element children into a separate list. clearChildren needs this snapshot because
     * the DOM NodeList is live, and removing nodes while indexing into it would skip every other
     * one. Text nodes are left out.
     */
    private static Collection<Element> childElements(Element e) {
        NodeList nl = e.getChildNodes();
        Collection<Element> ret = new ArrayList<Element>(nl.getLength());
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element) {
                ret.add((Element) n);
            }
        }
        return ret;
    }

    /**
     * An empty attribute returns the default, or null after adding an error fault when there is no
     * default. Otherwise the text is uppercased and looked up, so info becomes INFO. Text with no
     * matching constant adds an error fault naming the value, attribute and element, and returns
     * null.
     */
    public static <T extends Enum> T readEnumAttribute(Element e, String attr, Class<T> type, T defaultValue, List<ProjectFault> issues) {
        String att = e.getAttribute(attr);
        if ((att == null) || (att.length() == 0)) {
            if (defaultValue == null) {
                issues.add(new DefaultProjectFault(true, MISSING_ATTRIBUTE_PREFIX + attr + ELEMENT_INFIX + e.getNodeName()));
                return null;
            } else {
                return defaultValue;
            }
        } else {
            try {
                return (T) Enum.valueOf(type, att.toUpperCase());
            } catch (IllegalArgumentException e1) {
                issues.add(new DefaultProjectFault(true, INVALID_VALUE_PREFIX + att + ATTRIBUTE_INFIX + attr + ELEMENT_INFIX + e.getNodeName()));
                return null;
            }
        }
    }

    MessageSource getSimulator() {
        return simulator;
    }

    /**
     * Read-only view; changes must go through addFile, removeFile or setFiles so that the dirty
     * flag is set.
     */
    @Override
    public List<File> getFiles() {
        return Collections.unmodifiableList(files);
    }

    @Override
    public File getTemplateFile() {
        return templateFile;
    }

    @Override
    public File getDataFile() {
        return dataFile;
    }

    @Override
    public String getProjectName() {
        return name;
    }

    public File getProjectFile() {
        return currentProjectFile;
    }

    public File getProjectPath() {
        return getProjectFile();
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Null until a project file is set; otherwise this is the directory that relative paths are
     * resolved against.
     */
    public File getRootDirectory() {
        if (this.currentProjectFile == null) return null;
        return this.currentProjectFile.getParentFile();
    }

    @Override
    public List<SimulationEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /**
     * Unlike readEnumAttribute, this throws IllegalArgumentException instead of collecting faults.
     * Only a null attribute takes the default path, so an empty name goes to Enum.valueOf and is
     * reported as an invalid value, with the original exception as cause.
     */
    public static <T extends ParameterKey> T parseKeyAttribute(Element e, String attrName, Class<T> type, T defaultValue) {
        String att = e.getAttribute(attrName);
        if (att == null) {
            if (defaultValue == null) {
                throw new IllegalArgumentException(MISSING_ATTRIBUTE_PREFIX + attrName + ELEMENT_INFIX + e.getNodeName());
            } else {
                return defaultValue;
            }
        } else {
            try {
                return (T) Enum.valueOf((Class) type, att.toUpperCase());
            } catch (IllegalArgumentException e1) {
                throw new IllegalArgumentException(INVALID_VALUE_PREFIX + att + ATTRIBUTE_INFIX + attrName + ELEMENT_INFIX + e.getNodeName(), e1);
            }
        }
    }

    /**
     * An unset value means a single run.
     */
    public Integer getRepeatCount() {
        return repeatCount == null ? 1 : repeatCount;
    }

    public void setRepeatCount(Integer repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * An explicit setMaxCount value wins; null falls back to computeTotal, so the default follows
     * later changes to entries and notes.
     */
    public Integer getMaxCount() {
        return maxCount == null ? computeTotal() : maxCount;
    }

    /**
     * Sums the count of every entry and multiplies it by the number of notes: counts 3 and 5 with
     * two notes give (3 + 5) × 2 = 16, and with no notes the total is 0.
     */
    public Integer computeTotal() {
        int total = 0;
        for (SimulationEntry e : getEntries()) {
            total += e.getCount();
        }
        return total * getNotes().size();
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Returns the live set, so changes made through it bypass the dirty flag.
     */
    @Override
    public Collection<SimulationSummaryResultType> getResultTypes() {
        return resultTypes;
    }

    @Override
    public List<String> getNotes() {
        return Collections.unmodifiableList(notes);
    }

    @Override
    public boolean isStrict() {
        return strict;
    }

    @Override
    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Any dirty entry makes the project dirty; otherwise the project's own flag decides, which is
     * why openProject and saveProject clear both.
     */
    public boolean isDirty() {
        for (SimulationEntry p : getEntries()) {
            if (p.isDirty()) {
                return p.isDirty();
            }
        }
        return dirtyFlag;
    }

    /** Checks whether the result of earlier runs is there: the project's data file exists. */
    public boolean isReady() {
        return dataFile != null && dataFile.exists();
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * True only while a lock is held and it reports the file as modified; with no lock, as after
     * close, it is false.
     */
    public boolean isTouched() {
        return lock != null && lock.isModified();
    }

    /**
     * Swaps the entry with the next one. Index size - 1 and beyond are ignored, so with four
     * entries index 2 moves to 3 and index 3 stays put.
     */
    @Override
    public void moveEntryDown(int indx) {
        if (indx > entries.size() - 2) return;
        SimulationEntry item = entries.remove(indx);
        entries.add(indx + 1, item);
        setDirty(true);
    }

    /**
     * Index 0 and negative indexes are ignored; an index past the end makes List.remove throw
     * IndexOutOfBoundsException.
     */
    @Override
    public void moveEntryUp(int indx) {
        if (indx < 1) return;
        SimulationEntry item = entries.remove(indx);
        entries.add(indx - 1, item);
        setDirty(true);
    }

    /**
     * Runs in a fixed order: take the lock, release it for the read, parse, fill the fields,
     * validate, and relock in the finally block. Locking or reading faults end the method early
     * and are returned alone; faults from reading entries and from validate are returned together.
     * Notes, files and entries are appended to what the object already holds, so it expects a
     * freshly built project.
     */
    public List<ProjectFault> openProject() {
        List<ProjectFault> issues = new ArrayList<ProjectFault>();


        try {

            // No lock is taken when the project file is unset or does not exist yet.
            if ((currentProjectFile != null) && currentProjectFile.exists()) {
                lock = new ProjectFileLock(currentProjectFile);
                lock.lock();
            }
        } catch (IllegalStateException cantLock) {
            // A lock refusal that carries no message of its own is reported with the project path.
            issues.add(new DefaultProjectFault(true,
                    cantLock.getMessage() == null ? LOCK_FAILED_PREFIX + currentProjectFile.getAbsolutePath() :
                            cantLock.getMessage()
            ));
        } catch (IOException ioe) {
            issues.add(new DefaultProjectFault(true, OPEN_FAILED_PREFIX + currentProjectFile.getAbsolutePath() + ""));
        }
        if (!issues.isEmpty()) {
            return issues;
        }

        Document document;
        try {
            // The lock is released for the duration of the read and taken again in the finally
            // block below.
            if (lock != null)
                lock.unlock();
            document = XMLUtil.fileToDocument(currentProjectFile, false, false);
        } catch (IOException ioe) {
            return Arrays.asList(new ProjectFault[]{(ProjectFault) new DefaultProjectFault(true, currentProjectFile.getAbsolutePath() + READ_FAILED_SUFFIX)});

        } catch (IllegalStateException oe) {
            return Arrays.asList(new ProjectFault[]{(ProjectFault) new DefaultProjectFault(true, currentProjectFile.getAbsolutePath() + READ_FAILED_SUFFIX)});
        }
        try {
            Element root = document.getDocumentElement();
            Element resultTypesElement = XMLUtil.getChildElement(root, RESULT_TYPES_ELEMENT);
            if (resultTypesElement != null) {
                // The default DB entry is dropped only when the file lists result types; an
                // unknown type name makes valueOf throw IllegalArgumentException out of
                // openProject, after the finally block relocks.
                resultTypes.clear();
                for (Element el : XMLUtil.getChildElements(resultTypesElement, RESULT_TYPE_ELEMENT)) {
                    // hack to migrate db.
                    if (el.getTextContent().toUpperCase().equals(LEGACY_DB_RESULT_TYPE)) {
                        resultTypes.add(SimulationSummaryResultType.DB);
                    } else {
                        resultTypes.add(SimulationSummaryResultType.valueOf(el.getTextContent().toUpperCase()));
                    }
                }
            }
            // Boolean.valueOf is true only for the text true in any letter case, so a missing
            // attribute means false.
            this.strict = Boolean.valueOf(root.getAttribute(STRICT_ATTR));
            String verb = root.getAttribute(VERBOSE_ATTR);
            if (verb != null) {
                this.verbose = Boolean.valueOf(verb);
            }
            Element dataFileElement = XMLUtil.getChildElement(root, DATA_FILE_ELEMENT);
            if (dataFileElement != null) {
                // A relative data file path is resolved against the project directory, by the same
                // rule resolveFile applies.
                dataFile = new File(dataFileElement.getAttribute(TEMPLATE_FILE_ATTR));
                if (!dataFile.isAbsolute()) {
                    dataFile = new File(this.currentProjectFile.getParentFile(), dataFileElement.getAttribute(TEMPLATE_FILE_ATTR));
                }

                Element notesElement = XMLUtil.getChildElement(dataFileElement, NOTES_ELEMENT);
                if (notesElement != null) {
                    for (Element e : XMLUtil.getChildElements(notesElement, NOTE_ELEMENT)) {
                        this.notes.add(e.getTextContent());
                    }

                }


                Element filesElement = XMLUtil.getChildElement(dataFileElement, FILES_ELEMENT);
                if (filesElement != null) {
                    for (Element el : XMLUtil.getChildElements(filesElement, FILES_ELEMENT_NAME)) {
                        File f = resolveFile(el.getTextContent());
                        this.files.add(f);
                    }
                }
            }
            if (root.getAttribute(TEMPLATE_ATTR) != null) {
                this.setTemplateFile(resolveFile(root.getAttribute(TEMPLATE_ATTR)));
            }
            Element descElement = XMLUtil.getChildElement(root, DESCRIPTION_ELEMENT_NAME);
            if (descElement != null) {
                description = descElement.getTextContent();
            }
            // The project name is read from the same element name that entries use for their
            // description.
            Element nameElement = XMLUtil.getChildElement(root, ITEM_DESCRIPTION_ELEMENT_NAME);
            if (nameElement != null) {
                name = nameElement.getTextContent();
            }

            Element entriesElement = XMLUtil.getChildElement(root, ENTRIES_ELEMENT);
            if (entriesElement != null) {
                for (Element element : XMLUtil.getChildElements(entriesElement, ITEM_ELEMENT_NAME)) {
                    // readEntry records its enum faults in the shared issues list; addEntry marks
                    // the project dirty, which the end of this method undoes.
                    addEntry(readEntry(element, issues));
                }
            }
            issues.addAll(validate());
            // The project counts as open even when validate found errors; the caller decides from
            // the returned faults.
            open = true;
            for (SimulationEntry p : getEntries()) {
                p.setDirty(false);
            }
        } finally {
            try {
                if (lock != null)
                    lock.lock();
            } catch (IOException ioe) {
                // If relocking fails, this single fault is what the method returns, in place of
                // the faults gathered above.
                return Arrays.asList(new ProjectFault[]{(ProjectFault) new DefaultProjectFault(true, currentProjectFile.getAbsolutePath() + RELOCK_FAILED_SUFFIX)});
            }
        }
        // Loading is not a change, so the flag set by addEntry and setTemplateFile during the load
        // is cleared.
        dirtyFlag = false;
        return issues;


    }

    /**
     * Removes only element children; text nodes, such as whitespace between them, stay.
     */
    private static void clearChildren(Element parent) {
        for (Element e : childElements(parent)) {
            parent.removeChild(e);
        }
    }

    /**
     * Marks the project dirty even when the file was not in the list.
     */
    @Override
    public void removeFile(File file) {
        dirtyFlag = true;
        this.files.remove(file);
    }

    @Override
    public void removeEntry(SimulationEntry param) {
        dirtyFlag = true;
        entries.remove(param);
    }

    public void removeNote(String note) {
        dirtyFlag = true;
        this.notes.remove(note);
    }

    /**
     * Refuses to write if validate reports any error fault, before any state changes. The target
     * becomes the project file before writing, so every path is made relative to the new location.
     * An existing non-empty file is parsed and updated in place, keeping content this class does
     * not write; otherwise a fresh document with a new root is used. The finally block takes the
     * lock again whether or not writing succeeded.
     */
    public void saveProject(File file) throws IOException {
        boolean fileExists = false;
        for (ProjectFault flt : validate()) {
            if (flt.isError()) {
                throw new IOException(SAVE_INVALID_MESSAGE);
            }
        }
        try {
            if (lock != null) {
                lock.unlock();
                lock = null;
            }
            currentProjectFile = file;
            fileExists = file.exists();
            Document document;
            if (fileExists && file.length() > 0) {
                document = XMLUtil.fileToDocument(file, false, false);
            } else {
                document = XMLUtil.newDocument();
            }
            if (document.getDocumentElement() == null) {
                Element root = document.createElement(ROOT_ELEMENT);
                document.appendChild(root);
            }
            Element root = document.getDocumentElement();
            writeResultTypes(document, root);
            root.setAttribute(TEMPLATE_ATTR, toRelativePath(getTemplateFile()));
            root.setAttribute(VERBOSE_ATTR, String.valueOf(isVerbose()));
            root.setAttribute(STRICT_ATTR, String.valueOf(isStrict()));
            setChildText(document, root, DESCRIPTION_ELEMENT_NAME, getDescription());
            setChildText(document, root, ITEM_DESCRIPTION_ELEMENT_NAME, getProjectName());
            writeSettings(document, root);
            // Entries are rewritten from scratch on every save, so their order in the file follows
            // getEntries.
            Element files = getOrCreateChild(document, root, ENTRIES_ELEMENT);
            //For now just remove everything from the element
            clearChildren(files);
            for (SimulationEntry entry : getEntries()) {
                writeEntry(document, files, entry);
            }
            serializeDocument(document, file);
            // Dirty flags are cleared only after serialization succeeds, so a failed write leaves
            // the project dirty.
            for (SimulationEntry p : getEntries()) {
                p.setDirty(false);
            }
            dirtyFlag = false;
        } finally {
            lock = new ProjectFileLock(projectFile);
            lock.lock();
        }

    }

    /**
     * Serialize document in XML format to specified output file
     * The serialization will over-write the target file.
     *
     * @param document Document to serialize
     * @param file     target output file
     * @throws java.io.IOException If an IO error occurs
     */
    private static void serializeDocument(Document document, File file) throws IOException {
        // Indents by two spaces, and a line width of 0 turns wrapping off, so long text stays on
        // one line.
        OutputFormat format = new OutputFormat();
        format.setPreserveSpace(false);
        format.setLineWidth(0);
        format.setIndent(2);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        new XMLSerializer(out, format).asDOMSerializer().serialize(document);
        out.flush();
        out.close();
    }

    @Override
    public void setStrict(boolean strict) {
        setDirty(true);
        this.strict = strict;
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to it bypass the
     * dirty flag.
     */
    public void setFiles(List<File> files) {
        setDirty(true);
        this.files = files;
    }

    @Override
    public void setTemplateFile(File dir) {
        setDirty(true);
        this.templateFile = dir;
    }

    @Override
    public void setDataFile(File file) {
        setDirty(true);
        this.dataFile = file;
    }

    @Override
    public void setVerbose(boolean verbose) {
        setDirty(true);
        this.verbose = verbose;
    }

    public void setName(String name) {
        setDirty(true);
        this.name = name;
    }

    /**
     * Neither marks the project dirty nor touches the lock; openProject reads from whatever file
     * is set here.
     */
    @Override
    public void setProjectFile(File file) {
        this.currentProjectFile = file;
    }

    /**
     * Takes a snapshot of isDirty before delegating and writes it back into the flag, so changing
     * the repository location alone does not change whether the project needs saving.
     */
    @Override
    public void setRepositoryFile(File path) {
        boolean wasDirty = isDirty();
        super.setRepositoryFile(path);
        dirtyFlag = wasDirty;
    }

    public void setDescription(String description) {
        setDirty(true);
        this.description = description;
    }

    /**
     * Copies into a new set, so duplicates collapse and the caller's collection stays separate
     * from the project's.
     */
    public void setResultTypes(Collection<SimulationSummaryResultType> resultTypes) {
        setDirty(true);
        this.resultTypes = new HashSet<SimulationSummaryResultType>(resultTypes);
    }


    /**
     * Unlike the other setters, this leaves the dirty state unchanged and stores the list itself.
     */
    public void setNotes(List<String> notes) {
        this.notes = notes;
    }

    /**
     * Reuses an existing child, so repeated saves keep a single element for this text.
     */
    private static void setChildText(Document document, Element root, String name, String value) {
        Element child = getOrCreateChild(document, root, name);
        child.setTextContent(value);
    }

    /**
     * Builds faults with texts from the message source and passes them a shared parameter map: the
     * project itself, the unsafe character set when the description fails FileUtil.isSafeName, and
     * the current entry while entries are checked. Every check runs and all faults are collected;
     * none stops the others. Only an empty entry list yields a non-error fault.
     */
    public Collection<ProjectFault> validate() {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put(SCENARIO_VARIABLE, this);

        final List<ProjectFault> ret = new ArrayList<ProjectFault>();

        if (!FileUtil.isSafeName(getDescription())) {
            params.put(UNSAFE_CHARACTERS_PARAM, FileUtil.unsafeCharacters());
            ret.add(new DefaultProjectFault(true, simulator.getMessage(UNSAFE_DESCRIPTION_KEY, params)));
        }

        //check the data File
        ret.addAll(validateFile(getDataFile(), DATA_FILE_KEY, params));
        if (getNotes().isEmpty()) {
            ret.add(new DefaultProjectFault(true, simulator.getMessage(NOTE_MISSING_KEY, params)));
        }

        for (File file : getFiles()) {
            ret.addAll(validateFile(file, FILES_ELEMENT_NAME, params));
        }
        if (getEntries().isEmpty()) {
            ret.add(new DefaultProjectFault(false, simulator.getMessage(ENTRIES_EMPTY_KEY, params)));
        }
        //Cannot have dup entries
        final Collection<String> entryFiles = new HashSet<String>(getEntries().size());

        for (final SimulationEntry entry : getEntries()) {
            // The current entry goes into the message parameters before its messages are built, so
            // the duplicate and Groovy messages can refer to it.
            params.put(ITEM_ELEMENT_NAME, entry);
            ret.addAll(entry.validate());
            if (entryFiles.contains(entry.getName())) {
                ret.add(new DefaultProjectFault(true, simulator.getMessage(DUPLICATE_ENTRY_KEY, params)));
            }
            entryFiles.add(entry.getName());
            // When GROOVY is among the result types, every entry must be of type GROOVY_SCRIPT,
            // and each other entry adds an error.
            if (getResultTypes().contains(SimulationSummaryResultType.GROOVY)) {
                if (!entry.getType().equals(SimulationType.GROOVY_SCRIPT)) {
                    ret.add(new DefaultProjectFault(true, simulator.getMessage(GROOVY_OUTCOME_KEY, params)));
                }
            }

        }

        if (getResultTypes().isEmpty()) {
            ret.add(new DefaultProjectFault(true, simulator.getMessage(RESULT_TYPES_EMPTY_KEY, params)));
        }

        // A template file whose name is blank counts as missing.
        if ((getTemplateFile() == null) || (getTemplateFile().getName().trim().length() == 0)) {
            ret.add(new DefaultProjectFault(true, simulator.getMessage(TEMPLATE_FILE_EMPTY_KEY, params)));
        }
        return ret;
    }

    /**
     * Message keys are the given name plus a suffix. A null file yields only the missing fault,
     * while a non-null file with a blank name that does not exist yields both the missing and the
     * not-exist fault. The file parameter is removed afterwards so it does not leak into later
     * messages built from the same map.
     */
    private List<ProjectFault> validateFile(File fileObj, String paramName, Map<String, Object> messageParams) {
        messageParams.put(FILE_PARAM, fileObj);
        List<ProjectFault> results = new ArrayList<ProjectFault>();
        if ((fileObj == null) || (fileObj.getName().trim().length() == 0)) {
            results.add(new DefaultProjectFault(true, simulator.getMessage(paramName + MISSING_SUFFIX, messageParams)));
        }
        if ((fileObj != null) && (!fileObj.exists())) {
            results.add(new DefaultProjectFault(true, simulator.getMessage(paramName + NOT_EXIST_SUFFIX, messageParams)));
        }
        messageParams.remove(FILE_PARAM);
        return results;
    }
}
