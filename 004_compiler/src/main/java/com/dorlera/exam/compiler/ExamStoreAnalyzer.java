/*
 * Reads a compiled exam store, opened either from a .cpf project file or directly from a .dat
 * repository, and writes its contents as an indented UTF-8 XML report. main parses the flags,
 * opens the store and hands it to an analyzer, whose generateOutput builds one DOM: a root
 * element, the sorted metadata records, then the top-level nodes of five content types. Each
 * top-level node is expanded by traverseContentTree, which writes attributes and children
 * recursively and collects the keys of REFERENCE nodes into one set shared by the whole run.
 * generateReferenceNodes then emits those referenced nodes in rounds until no new keys appear, and
 * the DOM is serialized last, even if building it failed partway.
 */
package com.dorlera.exam.compiler;

import com.dorlera.core.log.LogAdapter;
import com.dorlera.core.project.ProjectFault;
import com.dorlera.exam.key.CipherFactory;
import com.dorlera.security.Base64OutputStream;
import com.dorlera.util.FileUtil;
import com.dorlera.util.StringUtil;
import com.dorlera.util.XMLUtil;

import java.awt.Point;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Category;
import org.apache.xml.serialize.BaseMarkupSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.RepositoryExamStore;
import vue.exam.core.repo.SearchStrategies;
import vue.type.SelectorEnumeration;

/**
 * Analyzes a compiled repository, generating an xml output.
 */
public class ExamStoreAnalyzer {
    /**
     * Element and attribute names used in the report; the value-kind attribute names (boolean,
     * integerArray, point and so on) record which Java type an attribute value had.
     */
    private static final String ATTRIBUTES_ELEMENT = "Attributes";
    /**
     * Raw comparator because attribute map keys may be AttributeKey values or plain Strings.
     */
    private static final Comparator ATTRIBUTE_COMPARATOR = new AttributeComparator();
    private static final String BOOLEAN_ARRAY_ATTRIBUTE = "booleanArray";
    private static final String BOOLEAN_ATTRIBUTE = "boolean";
    private static final String BYTE_ARRAY_ATTRIBUTE = "byteArray";
    private static final String CHILDREN_ELEMENT = "Children";
    private static final String CONTENT_KEY_ATTRIBUTE = "contentKey";
    /**
     * Orders sibling content nodes case-insensitively by content name, so the report order does
     * not depend on store order.
     */
    private static final Comparator<ContentNode> CONTENT_NODE_COMPARATOR = new ContentNodeComparator();
    private static final String DOUBLE_ARRAY_ATTRIBUTE = "doubleArray";
    private static final String DOUBLE_ATTRIBUTE = "double";
    private static final String DYNAMIC_ATTRIBUTE = "isDynamic";
    private static final String EXAM_STRORE_ELEMENT = "ExamStore";
    private static final String GENERATION_DATE_ATTRIBUTE = "generationDate";
    private static final String INTEGER_ARRAY_ATTRIBUTE = "integerArray";
    private static final String INTEGER_ATTRIBUTE = "integer";
    private static final String KEY_ATTRIBUTE = "key";
    private static final String LONG_ARRAY_ATTRIBUTE = "longArray";
    private static final String LONG_ATTRIBUTE = "long";
    private static final Comparator<MetadataRecord> METADATA_COMPARATOR = new MetadatRecordComparator();
    private static final String METADATA_RECORD_ELEMENT = "MetadataRecord";
    private static final String METADATA_ROW_ELEMENT = "MetadataRow";
    private static final String NAME_ATTRIBUTE = "name";
    private static final String NODE_TYPE_ATTRIBUTE = "nodeType";
    /**
     * Written as the key when a node has no key; elementExists also treats a node named "null" as
     * never present.
     */
    private static final String NULL_STRING = "null";
    private static final String POINT_ARRAY_ATTRIBUTE = "pointArray";
    private static final String POINT_ATTRIBUTE = "point";
    private static final String STRING_ARRAY_ATTRIBUTE = "stringArray";
    private static final String STRING_ATTRIBUTE = "string";
    private static final String SUB_TYPE_ATTRIBUTE = "subType";
    private static final String TYPE_ATTRIBUTE = "type";
    private static final String URI_ATTRIBUTE = "uri";
    private static final String VALUE_ATTRIBUTE = "value";
    /**
     * Shared by the static helpers and the instance methods; most failures in this class are
     * logged here instead of being thrown.
     */
    private static final Category LOG = org.apache.log4j.Logger
            .getLogger(ExamStoreAnalyzer.class);

    /**
     * The main entry point.
     * 
     * @param args
     *            The command line arguments.
     */
    public static void main(String[] args) {
        // Attached first so that every later log message, including the faults and exceptions
        // below, reaches the console.
        LogAdapter.addConsoleAppender();
        // Valid calls take one to three arguments: up to two flags followed by the path.
        if (args.length == 0) {
            throw new IllegalArgumentException("No command line arguments specified");
        }
        // Four or more arguments are rejected before the try block, so this exception and the one
        // above leave main uncaught.
        if (args.length > 3) {
            throw new IllegalArgumentException("Invalid number of command line arguments");
        }

        // Everything inside this block, including the fault and extension exceptions thrown on
        // purpose, is caught below and only logged, so main returns normally.
        try {
            // Each flag is accepted in the first or second position and is matched ignoring case;
            // for example "-tc -H exam.dat" sets both options.
            boolean showHierarchy = false;
            // Load the arguments
            if ("-h".equalsIgnoreCase(args[0]) || args.length > 1
                    && "-h".equalsIgnoreCase(args[1])) {
                showHierarchy = true;
            }
            if ("-tc".equalsIgnoreCase(args[0]) || args.length > 1
                    && "-tc".equalsIgnoreCase(args[1])) {
                // This runs before the store is opened below, so any lookup of the default cipher
                // factory during opening sees this setting.
                CipherFactory.setDefaultCipherFactory("com.dorlera.exam.key.TCCipherFactory");
            }
            // The path is always the last argument, whatever flags come before it.
            final String pathname = args[args.length - 1];
            // Determine the file extension
            File examStorePath = new File(pathname);
            if (!examStorePath.exists()) {
                throw new FileNotFoundException("Unable to locate file [" + pathname + "].");
            }
            // The extension selects how the store is opened: a cpf project is opened first to find
            // its repository file and search strategies, while a dat file is used as the
            // repository itself with default search strategies.
            String extension = FileUtil.getExtension(examStorePath);
            ExamStore examStore;
            if ("cpf".equals(extension)) {
                CompilerProject cpf = new CompilerProjectExchangeFile(examStorePath);
                Collection<ProjectFault> faults = cpf.openProject();
                // Any fault, whether error or warning, stops the run. Errors are logged first and
                // warnings after, so all the errors are grouped at the top of the output.
                if (!faults.isEmpty()) {
                    for (ProjectFault fault : faults) {
                        if (fault.isError()) {
                            LOG.error(fault.getDescription());
                        }
                    }
                    for (ProjectFault fault : faults) {
                        if (!fault.isError()) {
                            LOG.warn(fault.getDescription());
                        }
                    }
                    // Caught by the outer handler, so the user sees the logged faults followed by
                    // this message.
                    throw new RuntimeException("Please correct the above faults and then retry.");
                }

                // Load the exam store
                examStore = RepositoryExamStore.open(cpf.getRepositoryFile(), false, cpf
                        .getSearchStrategies());
            } else if ("dat".equals(extension)) {
                // Load the exam store
                examStore = RepositoryExamStore.open(examStorePath, false, new SearchStrategies());
            } else {
                // Only the exact lower-case extensions "cpf" and "dat" are accepted; "DAT" lands
                // here.
                throw new IllegalArgumentException("Unsupported file extension:" + extension);
            }

            // Generate the xml output file
            ExamStoreAnalyzer analyzer = new ExamStoreAnalyzer(examStore, showHierarchy);
            // The report path is the input path run through substituteExtension with
            // "store.analyzer.xml".
            analyzer.generateOutput(FileUtil.substituteExtension(examStorePath,
                    "store.analyzer.xml"));
        }
        catch (Throwable t) {
            // Log the exception
            LOG.error(t);
        }
    }

    /**
     * Convert an array of objects to a string.
     * 
     * @param array
     *            The array to convert.
     * @return The string.
     */
    private static String convertArrayToString(Object[] array) {
        // Joins the elements with ", " through String.valueOf, so a null element prints as "null"
        // and an empty array gives "". Example: {1, 2, 3} becomes "1, 2, 3".
        StringBuilder result = new StringBuilder();
        for (int j = 0; j < array.length; j++) {
            if (j != 0) {
                result.append(", ");
            }
            result.append(String.valueOf(array[j]));
        }
        return result.toString();
    }

    /**
     * Convert a point to a string.
     * 
     * @param point
     *            The point to convert.
     * @return The string.
     */
    private static String convertPointToString(Point point) {
        // Example: a point at x=3, y=4 becomes "Point(3,4)".
        return "Point(" + point.x + ',' + point.y + ')';
    }

    /**
     * Serialize the document to an xml file.
     * 
     * @param document
     *            The document to serialize.
     * @param file
     *            The xml file.
     */
    private static void documentToFile(Document document, File file) {
        // Both arguments are checked before the file is opened, so a null document leaves no file
        // behind.
        if (document == null) {
            throw new IllegalArgumentException("Null: document");
        }
        if (file == null) {
            throw new IllegalArgumentException("Null: file");
        }
        // try-with-resources closes the stream even if serialization fails. Failures are only
        // logged, which can leave a partly written file.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            // Indenting on and line width 0, which turns off line wrapping, so long attribute
            // values stay on one line.
            OutputFormat format = new OutputFormat(document, "UTF-8", true);
            format.setLineWidth(0);
            BaseMarkupSerializer serializer = new XMLSerializer(out, format);
            serializer.serialize(document);
        }
        catch (Throwable t) {
            // Log the exception
            LOG.error(t);
        }
    }

    /**
     * Test whether an element exists below the given element.
     * 
     * @param rootElement
     *            The parent element to search for a child.
     * @param tagName
     *            The tag name.
     * @param nodeName
     *            The group name.
     * @return true, if the element exists in the dom. false, if the element
     *         does not exist.
     */
    private static boolean elementExists(Element rootElement, String tagName, String nodeName) {
        // getElementsByTagName searches every descendant, not only direct children, so a nested
        // element with the same tag and name also counts as existing. Names are compared after
        // getValidName, matching how callers build the names. A name of "null" always returns
        // false.
        if (!nodeName.equals(NULL_STRING)) {
            NodeList existingNodes = rootElement.getElementsByTagName(tagName);
            for (int x = 0; x < existingNodes.getLength(); x++) {
                Node node = existingNodes.item(x);
                Node nameAttribute = node.getAttributes().getNamedItem(NAME_ATTRIBUTE);
                if (nameAttribute != null && nodeName.equals(XMLUtil.getValidName(nameAttribute.getNodeValue()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Escape the non-printable characters of a string.
     * 
     * @param value
     *            The string to escape.
     * @return The escaped string.
     */
    private static String escapeString(String value) {
        // Keeps printable ASCII (32 to 126) and replaces every other char with its unpadded hex
        // code. Example: a tab (9) becomes "[0x9]", a newline becomes "[0xa]" and 'é' (0xe9)
        // becomes "[0xe9]".
        StringBuilder result = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c >= 32 && c <= 126) {
                result.append(c);
            }
            else {
                // Works per UTF-16 char, so a supplementary character produces two bracketed
                // codes, one per surrogate.
                result.append("[0x" + Integer.toHexString(c) + "]");
            }
        }
        return result.toString();
    }

    /** The flag that controls whether the content hierarchy is shown. */
    private final boolean showHierarchy;
    /** The exam store instance. */
    private final ExamStore store;

    /**
     * Create a new exam store analyzer.
     * 
     * @param store
     *            The exam store to analyze.
     * @param showHierarchy
     *            The flag that controls whether the content hierarchy will be
     *            shown.
     */
    public ExamStoreAnalyzer(ExamStore store, boolean showHierarchy) {
        // The store is required because every generating method reads from it.
        if (store == null) {
            throw new IllegalArgumentException("Null: examStore");
        }
        this.store = store;
        this.showHierarchy = showHierarchy;
    }

    /**
     * Generate the metadata.
     * 
     * @param document
     *            The dom document.
     * @param rootElement
     *            The root element.
     * @throws ExamStoreException
     *             An error occurred generating the dom.
     */
    private void generateMetadata(Document document, Node rootElement)
            throws ExamStoreException {
        // Both filter arguments are null. Records are sorted case-insensitively by name before
        // being written.
        MetadataRecord[] metadata = store.readMetadata(null, null);
        Arrays.sort(metadata, METADATA_COMPARATOR);
        for (MetadataRecord aMetadata : metadata) {
            Element element = document.createElement(METADATA_RECORD_ELEMENT);
            // Each record becomes one element carrying name, type label and subtype, with one row
            // child per metadata entry.
            element.setAttribute(NAME_ATTRIBUTE, aMetadata.getName());
            element.setAttribute(TYPE_ATTRIBUTE, aMetadata.getType().getLabel());
            element.setAttribute(SUB_TYPE_ATTRIBUTE, aMetadata.getSubtype());
            Map metadataMap = aMetadata.getMetadata();
            // Rows follow the map's own iteration order, which is not sorted. Keys and values must
            // be non-null because toString is called on both.
            for (Object key : metadataMap.keySet()) {
                Object value = metadataMap.get(key);
                Element metadataField = document.createElement(METADATA_ROW_ELEMENT);
                metadataField.setAttribute(KEY_ATTRIBUTE, key.toString());
                metadataField.setAttribute(VALUE_ATTRIBUTE, value.toString());
                element.appendChild(metadataField);
            }
            // Metadata records sit directly under the root, ahead of all content elements.
            rootElement.appendChild(element);
        }
    }

    /**
     * Generate the xml output file.
     * 
     * @param outputFile
     *            The xml output file.
     */
    public void generateOutput(File outputFile) {
        // Create the document
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // If creating the document fails, it stays null and documentToFile throws
        // IllegalArgumentException out of this method.
        Document document = null;
        try {
            document = factory.newDocumentBuilder().newDocument();

            // Create the root element
            Element rootElement = generateRootElement(document);

            // Get the object bank, assessment, graphic, support file, objective
            Set<ContentKey> referencedNodes = new HashSet<ContentKey>();
            // Every top-level group shares one referencedNodes set. Object banks and assessments
            // use the store's name lists, and the other three types use getContentByType. Because
            // all of them are emitted before the references, elementExists can skip a referenced
            // node that already appeared at the top level.
            generateMetadata(document, rootElement);
            generateTopLevelNodes(NodeType.OBJECT_BANK, document, rootElement,
                    referencedNodes, store.getObjectBankNames());
            generateTopLevelNodes(NodeType.ASSESSMENT, document, rootElement,
                    referencedNodes, store.getAssessmentNames());
            generateTopLevelNodes(NodeType.GRAPHIC, document, rootElement,
                    referencedNodes);
            generateTopLevelNodes(NodeType.SUPPORT_FILE, document, rootElement,
                    referencedNodes);
            generateTopLevelNodes(NodeType.OBJECTIVE, document, rootElement,
                    referencedNodes);

            // Generate the nodes that were referenced from the content above.
            generateReferenceNodes(referencedNodes, document, rootElement);
        }
        catch (Throwable t) {
            // Log the exception
            LOG.error(t);
        }
        // Generate the output file
        documentToFile(document, outputFile);
    }

    /**
     * Generate referenced nodes.
     * 
     * @param referencedNodes
     *            The set of referenced content keys.
     * @param document
     *            The dom document.
     * @param rootElement
     *            The root xml element.
     */
    private void generateReferenceNodes(Set<ContentKey> referencedNodes, Document document,
            Element rootElement) {

        // Runs in rounds: each round reads the keys found in the previous one, emits the nodes not
        // already present and gathers the references they contain into a fresh set. The loop ends
        // after a round that finds no new keys. A node that is already present is not traversed
        // again, so its references are not re-added.
        while (!referencedNodes.isEmpty()) {
            Set<ContentKey> newReferencedNodes = new HashSet<ContentKey>();
            // Keys that cannot be read are dropped here, so a round may emit fewer nodes than it
            // has keys.
            List<ContentNode> nodes = getContentNodesFromContentKeys(referencedNodes);
            Collections.sort(nodes, CONTENT_NODE_COMPARATOR);
            for (ContentNode node : nodes) {
                // The content name is preferred and the plain node name is the fallback. Both the
                // tag and the name go through getValidName, the same form that elementExists
                // compares.
                String label = XMLUtil.getValidName(node.getType().getLabel());
                String nodeName = XMLUtil.getValidName(node.getContentName() != null ? node
                        .getContentName() : node.getName());
                // Stops one node from being written twice when it is referenced from several
                // places or was already emitted at the top level.
                if (!elementExists(rootElement, label, nodeName)) {
                    Element referenceElement = document.createElement(label);
                    referenceElement.setAttribute(NAME_ATTRIBUTE, nodeName);
                    rootElement.appendChild(referenceElement);
                    traverseContentTree(node, referenceElement, document,
                            newReferencedNodes);
                }
            }
            // Only references discovered in this round drive the next one.
            referencedNodes = newReferencedNodes;
        }
    }

    /**
     * Generate the root dom element.
     * 
     * @param document
     *            The owner dom document.
     * @return The root element.
     */
    private Element generateRootElement(Document document) {
        // The root records the store URI and the current time through Date.toString, so two
        // reports of the same store differ in this attribute.
        Element rootElement = document.createElement(EXAM_STRORE_ELEMENT);
        rootElement.setAttribute(URI_ATTRIBUTE, store.getURI().toString());
        rootElement.setAttribute(GENERATION_DATE_ATTRIBUTE, new Date(System
                .currentTimeMillis()).toString());
        document.appendChild(rootElement);
        return rootElement;
    }

    /**
     * Generate the top level nodes of the given node type.
     * 
     * @param nodeType
     *            The node type of the group (object banks, assessments, etc).
     * @param document
     *            The owner dom document.
     * @param rootElement
     *            The root element of the document.
     * @param referencedNodes
     *            The set of referenced content keys.
     * @throws ExamStoreException
     *             An error occurred generating the content.
     */
    private void generateTopLevelNodes(NodeType nodeType, Document document, Element rootElement,
            Set<ContentKey> referencedNodes) throws ExamStoreException {
        // Fetches the names of the given type from the store and delegates to the overload below.
        generateTopLevelNodes(nodeType, document, rootElement, referencedNodes, store
                .getContentByType(nodeType));
    }

    /**
     * Generate the top level nodes.
     * 
     * @param nodeType
     *            The node type of the group (object banks, assessments, etc).
     * @param document
     *            The owner dom document.
     * @param rootElement
     *            The root element of the document.
     * @param referencedNodes
     *            The set of referenced content keys.
     * @param names
     *            The content names of this node type.
     * @throws ExamStoreException
     *             An error occurred generating the content.
     */
    private void generateTopLevelNodes(NodeType nodeType, Document document, Node rootElement,
            Set<ContentKey> referencedNodes, String[] names) throws ExamStoreException {
        // Sorts the caller's array in place by natural String order, which is case-sensitive,
        // unlike the comparators used elsewhere.
        Arrays.sort(names);
        for (String exam : names) {
            // The element is appended before the content is read, so a name whose content cannot
            // be read still appears with only its name.
            Element element = document.createElement(XMLUtil.getValidName(nodeType.getLabel()));
            element.setAttribute(NAME_ATTRIBUTE, exam);
            rootElement.appendChild(element);
            ContentKey key = store.getContentKey(nodeType, exam);
            try {
                // The -h flag is passed as both boolean arguments of readContent.
                ContentNode objectBankNode = store.readContent(key, showHierarchy, showHierarchy);
                traverseContentTree(objectBankNode, element, document, referencedNodes);
            }
            catch (ExamStoreException ignored) {
                LOG.info("Unable to read content key '" + key
                        + "'. This content may be in an external object bank.");
            }
        }
    }

    /**
     * Convert a set of content keys into a list of content nodes.
     * 
     * @param contentKeys
     *            The content keys.
     * @return The list of content nodes.
     */
    private List<ContentNode> getContentNodesFromContentKeys(Collection<ContentKey> contentKeys) {
        // The result is sized to the key count but may end up shorter, because unreadable keys are
        // skipped.
        List<ContentNode> result = new ArrayList<ContentNode>(contentKeys.size());
        for (ContentKey contentKey : contentKeys) {
            try {
                // Uses the same showHierarchy flags as the top-level reads, so referenced nodes
                // are read the same way.
                ContentNode node = store.readContent(contentKey, showHierarchy, showHierarchy);
                result.add(node);
            }
            catch (ExamStoreException ignored) {
                LOG.info("Unable to read content key '" + contentKey
                        + "'. This content maybe in an external object bank.");
            }
        }
        return result;
    }

    /**
     * Traverse the contents of the content tree.
     * 
     * @param node
     *            The current content node.
     * @param nodeElement
     *            The current element of the dom.
     * @param document
     *            The owner dom document.
     * @param references
     *            The set that collects the content keys of referenced nodes.
     */
    public static void traverseContentTree(ContentNode node, Element nodeElement, Document document,
            Set<ContentKey> references) {
        // Static and uses no instance state, so callers outside this class can reuse it. The whole
        // tree, including every nested attribute node, is written into nodeElement.
        if (node == null) {
            throw new IllegalArgumentException("Null: node");
        }
        if (nodeElement == null) {
            throw new IllegalArgumentException("Null: nodeElement");
        }
        if (document == null) {
            throw new IllegalArgumentException("Null: document");
        }
        if (references == null) {
            throw new IllegalArgumentException("Null: references");
        }

        // Add the content key to the dom element
        ContentKey nodeKey = node.getKey();
        // An absent key is written as the literal "null".
        if (nodeKey != null) {
            nodeElement.setAttribute(KEY_ATTRIBUTE, nodeKey.toString());
        }
        else {
            nodeElement.setAttribute(KEY_ATTRIBUTE, NULL_STRING);
        }
        // Replaces the name the caller set only when a content name exists; otherwise the caller's
        // name stays.
        String contentName = node.getContentName();
        if (contentName != null) {
            nodeElement.setAttribute(NAME_ATTRIBUTE, contentName);
        }

        // Traverse the attributes
        Map<Object, Object> attributeMap = node.getAttributeMap();
        // The Attributes element is created only when the map has at least one entry.
        if (!attributeMap.isEmpty()) {
            Element attributesElement = document.createElement(ATTRIBUTES_ELEMENT);
            nodeElement.appendChild(attributesElement);
            // Get the keys and sort them alphabetically
            List<Object> attributeKeys = new ArrayList<Object>(attributeMap.keySet());
            // Sorted by label or toString, ignoring case, so the attribute order is stable across
            // runs.
            Collections.sort(attributeKeys, ATTRIBUTE_COMPARATOR);
            for (Object key : attributeKeys) {
                // A key that is neither kind keeps an empty name, and the element tag is then
                // built by getValidName from that empty string.
                String attributeName = "";
                // The cast relies on AttributeKey being a SelectorEnumeration.
                if (key instanceof AttributeKey) {
                    SelectorEnumeration attributeKey = (SelectorEnumeration) key;
                    attributeName = attributeKey.getLabel();
                }
                else if (key instanceof String) {
                    attributeName = (String) key;
                }
                else {
                    LOG
                            .info("Unknown attribute key found. Object is neither an AttributeKey nor a String: "
                                    + key.getClass());
                }
                Element attributeElement = document.createElement(XMLUtil
                        .getValidName(attributeName));
                attributesElement.appendChild(attributeElement);
                Object value = attributeMap.get(key);
                // A single node value becomes a child element named after the node's type label.
                if (value instanceof ContentNode) {
                    ContentNode attributeNode = (ContentNode) value;
                    String attributeNodeName = XMLUtil.getValidName(attributeNode.getType()
                            .getLabel());
                    Element subAttributeElement = document.createElement(attributeNodeName);
                    subAttributeElement.setAttribute(NAME_ATTRIBUTE, XMLUtil
                            .getValidName(attributeNode.getContentName()));
                    attributeElement.appendChild(subAttributeElement);
                    // Reference nodes are not expanded here. Their target key, name, type and
                    // dynamic flag come from system attributes, and all four must be present
                    // because toString is called on each. The key joins the references set so
                    // generateReferenceNodes emits the target later, and the name attribute is
                    // replaced by the target's name.
                    if (attributeNode.getType() == NodeType.REFERENCE) {
                        ContentKey referenceKey = (ContentKey) attributeNode
                                .getAttribute(AttributeKey.SYS_NODE_KEY);
                        String nodeName = (String) attributeNode
                                .getAttribute(AttributeKey.SYS_NODE_NAME);
                        NodeType nodeType = (NodeType) attributeNode
                                .getAttribute(AttributeKey.SYS_REF_TYPE);
                        Boolean dynamic = (Boolean) attributeNode
                                .getAttribute(AttributeKey.SYS_REF_DYNAMIC);
                        subAttributeElement.setAttribute(KEY_ATTRIBUTE, XMLUtil
                                .getValidName(referenceKey.toString()));
                        subAttributeElement.setAttribute(NAME_ATTRIBUTE, XMLUtil
                                .getValidName(nodeName));
                        subAttributeElement.setAttribute(TYPE_ATTRIBUTE, XMLUtil
                                .getValidName(nodeType.toString()));
                        subAttributeElement.setAttribute(DYNAMIC_ATTRIBUTE, XMLUtil
                                .getValidName(dynamic.toString()));
                        references.add(referenceKey);
                    }
                    else {
                        // A non-reference node gets its key written first, then the recursion
                        // fills in its attributes and children.
                        ContentKey attributeNodeKey = attributeNode.getKey();
                        if (attributeNodeKey != null) {
                            subAttributeElement.setAttribute(KEY_ATTRIBUTE, XMLUtil
                                    .getValidName(attributeNodeKey.toString()));
                        }
                        else {
                            subAttributeElement.setAttribute(KEY_ATTRIBUTE, NULL_STRING);
                        }
                        traverseContentTree(attributeNode, subAttributeElement, document, references);
                    }
                }
                else if (value instanceof ContentNode[]) {
                    // Each node in the array is handled exactly like the single-node case above,
                    // all under the same attribute element.
                    ContentNode[] attributeNodes = (ContentNode[]) value;
                    for (ContentNode attributeNode : attributeNodes) {
                        String attributeNodeName = XMLUtil.getValidName(attributeNode.getType()
                                .getLabel());
                        Element subAttributeElement = document.createElement(attributeNodeName);
                        subAttributeElement.setAttribute(NAME_ATTRIBUTE, XMLUtil
                                .getValidName(attributeNode.getContentName()));
                        attributeElement.appendChild(subAttributeElement);
                        if (attributeNode.getType() == NodeType.REFERENCE) {
                            ContentKey referenceKey = (ContentKey) attributeNode
                                    .getAttribute(AttributeKey.SYS_NODE_KEY);
                            String nodeName = (String) attributeNode
                                    .getAttribute(AttributeKey.SYS_NODE_NAME);
                            NodeType nodeType = (NodeType) attributeNode
                                    .getAttribute(AttributeKey.SYS_REF_TYPE);
                            Boolean dynamic = (Boolean) attributeNode
                                    .getAttribute(AttributeKey.SYS_REF_DYNAMIC);
                            subAttributeElement.setAttribute(KEY_ATTRIBUTE, XMLUtil
                                    .getValidName(referenceKey.toString()));
                            subAttributeElement.setAttribute(NAME_ATTRIBUTE, XMLUtil
                                    .getValidName(nodeName));
                            subAttributeElement.setAttribute(TYPE_ATTRIBUTE, XMLUtil
                                    .getValidName(nodeType.toString()));
                            subAttributeElement.setAttribute(DYNAMIC_ATTRIBUTE, XMLUtil
                                    .getValidName(dynamic.toString()));
                            references.add(referenceKey);
                        }
                        else {
                            ContentKey attributeNodeKey = attributeNode.getKey();
                            if (attributeNodeKey != null) {
                                subAttributeElement.setAttribute(KEY_ATTRIBUTE, XMLUtil
                                        .getValidName(attributeNodeKey.toString()));
                            }
                            else {
                                subAttributeElement.setAttribute(KEY_ATTRIBUTE, NULL_STRING);
                            }
                            traverseContentTree(attributeNode, subAttributeElement, document,
                                    references);
                        }
                    }
                }
                else if (value instanceof NodeType) {
                    // Checked before the generic branches so that a node type is written by its
                    // label, not by toString.
                    attributeElement.setAttribute(NODE_TYPE_ATTRIBUTE,
                            ((SelectorEnumeration) value).getLabel());
                }
                else if (value instanceof ContentKey) {
                    // Written through toString as a separate attribute, so plain keys are not
                    // queued in the references set.
                    attributeElement.setAttribute(CONTENT_KEY_ATTRIBUTE, value.toString());
                }
                else if (value instanceof String) {
                    // Only INIT_STRING values are escaped to printable ASCII; other strings are
                    // written as they are, and the serializer escapes XML markup.
                    if (AttributeKey.INIT_STRING.equals(key)) {
                        attributeElement.setAttribute(STRING_ATTRIBUTE,
                                escapeString((String) value));
                    }
                    else {
                        attributeElement.setAttribute(STRING_ATTRIBUTE, (String) value);
                    }
                }
                else if (value instanceof UUID) {
                    // The UUID is written in upper case and uses the same attribute name as plain
                    // strings.
                    attributeElement
                            .setAttribute(STRING_ATTRIBUTE, ((UUID) value).toString().toUpperCase());
                }
                else if (value instanceof String[]) {
                    // The typed array branches below all share the ", " join from
                    // convertArrayToString; only the attribute name records the element type.
                    attributeElement.setAttribute(STRING_ARRAY_ATTRIBUTE,
                            convertArrayToString((String[]) value));
                }
                else if (value instanceof Boolean) {
                    attributeElement.setAttribute(BOOLEAN_ATTRIBUTE, value.toString());
                }
                else if (value instanceof Boolean[]) {
                    attributeElement.setAttribute(BOOLEAN_ARRAY_ATTRIBUTE,
                            convertArrayToString((Boolean[]) value));
                }
                else if (value instanceof Integer) {
                    attributeElement.setAttribute(INTEGER_ATTRIBUTE, value.toString());
                }
                else if (value instanceof Integer[]) {
                    attributeElement.setAttribute(INTEGER_ARRAY_ATTRIBUTE,
                            convertArrayToString((Integer[]) value));
                }
                else if (value instanceof Long) {
                    attributeElement.setAttribute(LONG_ATTRIBUTE, value.toString());
                }
                else if (value instanceof Long[]) {
                    attributeElement.setAttribute(LONG_ARRAY_ATTRIBUTE,
                            convertArrayToString((Long[]) value));
                }
                else if (value instanceof Double) {
                    attributeElement.setAttribute(DOUBLE_ATTRIBUTE, value.toString());
                }
                else if (value instanceof Double[]) {
                    attributeElement.setAttribute(DOUBLE_ARRAY_ATTRIBUTE,
                            convertArrayToString((Double[]) value));
                }
                else if (value instanceof Point) {
                    attributeElement.setAttribute(POINT_ATTRIBUTE, convertPointToString((Point) value));
                }
                else if (value instanceof Point[]) {
                    // Built like convertArrayToString, but each point is formatted as Point(x,y).
                    // Example: {(1,2),(3,4)} becomes "Point(1,2), Point(3,4)".
                    StringBuilder result = new StringBuilder();
                    Point[] points = (Point[]) value;
                    for (int j = 0; j < points.length; j++) {
                        if (j != 0) {
                            result.append(", ");
                        }
                        result.append(convertPointToString(points[j]));
                    }
                    attributeElement.setAttribute(POINT_ARRAY_ATTRIBUTE, result.toString());
                }
                else if (value instanceof byte[]) {
                    // The branch is chosen by the owning node's type, not by the value. For
                    // non-graphic nodes, bytes print as signed decimals, so 0xFF prints as -1.
                    byte[] array = (byte[]) value;
                    String arrayString = "";
                    if (node.getType() != NodeType.GRAPHIC) {
                        for (int j = 0; j < array.length; j++) {
                            arrayString = arrayString
                                    + (j == 0 ? String.valueOf(array[j]) : ", "
                                            + String.valueOf(array[j]));
                            // Stops after the 1000th value (index 999) and appends ", ...". An
                            // array of exactly 1000 bytes also gets the suffix. Example: {1, -2,
                            // 3} becomes "1, -2, 3".
                            if (j >= 999) {
                                arrayString = arrayString + ", ...";
                                break;
                            }
                        }
                    }
                    else {
                        // This is image data. Encode in Base64
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Graphic data is Base64-encoded in full, with no length limit.
                        Base64OutputStream b64os = new Base64OutputStream(baos);
                        try {
                            b64os.write(array);
                            // Closing the Base64 stream before reading baos flushes any trailing
                            // partial group; an IOException is ignored and whatever was written is
                            // kept.
                            b64os.close();
                        }
                        catch (IOException ignored) {
                        }
                        // Converts the bytes with the platform default charset.
                        arrayString = baos.toString();
                    }
                    attributeElement.setAttribute(BYTE_ARRAY_ATTRIBUTE, arrayString);
                }
                else {
                    // Fallback for any other type: the attribute is named from the class
                    // description, for example "class java.lang.Float" passed through
                    // getValidName. If setting it throws, the value is logged and skipped.
                    try {
                        attributeElement.setAttribute(XMLUtil
                                .getValidName(value.getClass().toString()), value.toString());
                    }
                    catch (Exception ignored) {
                        LOG.info("Exception writing attribute '" + value.getClass().toString()
                                + " with value '" + value.toString() + "'");
                    }
                }
            }
        }

        // Get the children of the current node
        List<ContentNode> children = new ArrayList<ContentNode>(node.getChildren());
        // The children are copied into a new list so sorting does not reorder the node's own
        // collection.
        if (!children.isEmpty()) {
            Element childrenElement = document.createElement(CHILDREN_ELEMENT);
            nodeElement.appendChild(childrenElement);
            // Sort the children in alphabetical order
            Collections.sort(children, CONTENT_NODE_COMPARATOR);
            for (ContentNode childNode : children) {
                // Each child element is named after its type label and carries its content name,
                // both passed through getValidName.
                Element childElement = document.createElement(XMLUtil.getValidName(childNode
                        .getType().getLabel()));
                childElement.setAttribute(NAME_ATTRIBUTE, XMLUtil.getValidName(childNode
                        .getContentName()));
                childrenElement.appendChild(childElement);
                // Reference children are handled like reference attributes: the target details are
                // written, the key is queued for a later round, and the child is not expanded.
                if (childNode.getType() == NodeType.REFERENCE) {
                    ContentKey key = (ContentKey) childNode.getAttribute(AttributeKey.SYS_NODE_KEY);
                    String nodeName = (String) childNode.getAttribute(AttributeKey.SYS_NODE_NAME);
                    NodeType nodeType = (NodeType) childNode.getAttribute(AttributeKey.SYS_REF_TYPE);
                    Boolean dynamic = (Boolean) childNode
                            .getAttribute(AttributeKey.SYS_REF_DYNAMIC);
                    childElement.setAttribute(KEY_ATTRIBUTE, XMLUtil.getValidName(key.toString()));
                    childElement.setAttribute(NAME_ATTRIBUTE, XMLUtil.getValidName(nodeName));
                    childElement.setAttribute(TYPE_ATTRIBUTE, XMLUtil.getValidName(nodeType
                            .toString()));
                    childElement.setAttribute(DYNAMIC_ATTRIBUTE, XMLUtil.getValidName(dynamic
                            .toString()));
                    references.add(key);
                }
                else {
                    // Recursion depth equals the depth of the content tree; attribute nodes
                    // recurse the same way.
                    traverseContentTree(childNode, childElement, document, references);
                }
            }
        }
    }

    /**
     * Compare two objects for sorting purposes.
     */
    private static class AttributeComparator implements Comparator {

        /**
         * Labels are used for SelectorEnumeration keys and toString for anything else, so
         * AttributeKey and String keys sort together. Lower-casing makes "Alpha" come before
         * "beta".
         */
        @Override
        public int compare(Object o1, Object o2) {
            String string1;
            if (o1 instanceof SelectorEnumeration) {
                string1 = ((SelectorEnumeration) o1).getLabel();
            }
            else {
                string1 = o1.toString();
            }
            String string2;
            if (o2 instanceof SelectorEnumeration) {
                string2 = ((SelectorEnumeration) o2).getLabel();
            }
            else {
                string2 = o2.toString();
            }

            // Convert both strings to lower case for sorting purposes
            return string1.toLowerCase().compareTo(string2.toLowerCase());
        }
    }

    /**
     * Compare two content nodes for sorting purposes.
     */
    private static class ContentNodeComparator implements Comparator<ContentNode> {

        @Override
        public int compare(ContentNode o1, ContentNode o2) {
            // Null-safe through StringUtil.asString; names that differ only in case compare equal,
            // so their relative order comes from the sort's stability.
            String string1 = StringUtil.asString(o1.getContentName());
            String string2 = StringUtil.asString(o2.getContentName());

            // Convert both strings to lower case for sorting purposes
            return string1.toLowerCase().compareTo(string2.toLowerCase());
        }
    }

    /**
     * Compare two metadata records for sorting purposes.
     */
    private static class MetadatRecordComparator implements Comparator<MetadataRecord> {

        @Override
        public int compare(MetadataRecord o1, MetadataRecord o2) {
            // Same case-insensitive ordering as the content node comparator, applied to record
            // names before the metadata is written.
            String string1 = StringUtil.asString(o1.getName());
            String string2 = StringUtil.asString(o2.getName());

            // Convert both strings to lower case for sorting purposes
            return string1.toLowerCase().compareTo(string2.toLowerCase());
        }
    }
}
