/*
 * Turns the SAX events of a QTI document into content nodes by handing each element to a handler
 * picked from the root factory, and is itself the context those handlers call back into.
 * startElement pushes one entry each onto the element, handler, mark and factory stacks, and
 * endElement pops one from each, so at every point the tops describe the innermost open element.
 * Content nodes made through makeContentNode go on a separate stack that is cut back to the
 * element's mark when it closes. Attribute, reference, file and graphic calls mostly pass to the
 * Backend, with string attribute values typed first. Runtime failures in handlers go to
 * backend.error and the parse goes on; SAX fatal errors end it.
 */
package com.dorlera.exam.compiler.parsers.qti;

import com.dorlera.exam.compiler.AttributeForwardReference;
import com.dorlera.exam.compiler.Backend;
import com.dorlera.exam.compiler.ChildForwardReference;
import com.dorlera.exam.compiler.ForwardReference;
import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.OpenCloseListener;
import com.dorlera.exam.compiler.parsers.qti.ext.spi.DefaultQTIElementHandlerFactory;
import com.dorlera.exam.compiler.parsers.qti.strategy.QTIParserSearchStrategy;
import com.dorlera.exam.compiler.parsers.qti.util.AttributeValueConstructor;
import com.dorlera.exam.compiler.parsers.qti.util.BooleanConstructor;
import com.dorlera.exam.compiler.parsers.qti.util.PrimitiveConstructor;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.exam.compiler.treevalidation.AccessibilityCheck;
import com.dorlera.util.Validator;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.annotation.Nullable;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * The SAX handler of a QTI parse and the context its element handlers work in.
 * <p/>
 * On each start tag the handler for the element is looked up in the root factory, whose scoped
 * factories (those of the open elements, innermost first) come before its own handlers. The first
 * handler that can handle the element is opened and its scoped factory registered; on the end tag
 * it is closed, its factory deregistered and the content nodes made while the element was open are
 * popped. Attribute values are typed through the constructor set for the attribute name, else by
 * the value type of its {@link AttributeKey}.
 */
public final class QTIParserHandler extends DefaultHandler implements LexicalHandler, QTIParserContext {

  /** Value constructors by attribute name, set from the parser's Spring configuration. */
  private static final Map<String, AttributeValueConstructor> VALUE_CONSTRUCTORS =
      Collections.synchronizedMap(new HashMap<String, AttributeValueConstructor>());

  /**
   * Fallback constructors keyed by the value type of an AttributeKey, used when no constructor is
   * set for the attribute name. For example, a key whose value type is Integer gets its string
   * parsed through the int constructor. The map is filled once in the static block and only read
   * afterwards.
   */
  private static final Map<Class<?>, AttributeValueConstructor> TYPE_CONSTRUCTORS =
      new HashMap<Class<?>, AttributeValueConstructor>();

  static {
    TYPE_CONSTRUCTORS.put(Boolean.class, new BooleanConstructor());
    TYPE_CONSTRUCTORS.put(Integer.class, new PrimitiveConstructor(int.class));
    TYPE_CONSTRUCTORS.put(Long.class, new PrimitiveConstructor(long.class));
    TYPE_CONSTRUCTORS.put(Double.class, new PrimitiveConstructor(double.class));
    TYPE_CONSTRUCTORS.put(Float.class, new PrimitiveConstructor(float.class));
  }

  private final Backend backend;
  private final QTIElementHandlerFactory rootFactory;
  private final Logger logger;
  /**
   * Open elements, innermost on top; getCurrentElement and getPreviousElement read it.
   */
  private final Stack<Element> elements = new Stack<Element>();
  /**
   * Runs parallel to elements and may hold null when no candidate handler accepted the element, so
   * the depths stay equal.
   */
  private final Stack<QTIElementHandler> handlers = new Stack<QTIElementHandler>();
  /**
   * The scoped factory registered for each open element, kept so endElement deregisters the same
   * instance it registered.
   */
  private final Stack<QTIElementHandlerFactory> factories = new Stack<QTIElementHandlerFactory>();
  /** Size of the content node stack when each open element started. */
  private final Stack<Integer> marks = new Stack<Integer>();
  /**
   * Nodes made by handlers of the open elements; marks say where each element's own nodes begin.
   */
  private final Stack<ContentNode> contentNodes = new Stack<ContentNode>();
  /**
   * Notified on every open and close after the handler; iteration uses a copy.
   */
  private final List<OpenCloseListener> openCloseListeners = new ArrayList<OpenCloseListener>();
  /**
   * Stays null until the parser supplies it, so positions read as 0 before then.
   */
  private Locator locator;

  public QTIParserHandler(final Backend backend, final QTIElementHandlerFactory rootFactory, final Logger logger) {
    Validator.notNull("backend", backend);
    Validator.notNull("rootFactory", rootFactory);
    Validator.notNull("logger", logger);
    this.backend = backend;
    this.rootFactory = rootFactory;
    this.logger = logger;
  }

  /**
   * Sets the value constructors by attribute name; the Spring configuration calls this.
   *
   * @param constructors attribute name to constructor
   */
  public static void setAttributeValueConstructors(final Map<String, AttributeValueConstructor> constructors) {
    // Replaces the whole mapping rather than merging, so names missing from the new map fall back
    // to the type constructors.
    VALUE_CONSTRUCTORS.clear();
    VALUE_CONSTRUCTORS.putAll(constructors);
  }

  // -- position

  public int getCurrentLine() {
    // 0 when there is no locator; startElement lifts this to 1 for the Element it builds.
    return locator == null ? 0 : locator.getLineNumber();
  }

  public int getCurrentColumn() {
    return locator == null ? 0 : locator.getColumnNumber();
  }

  /**
   * @return the element open now, or null outside the document element
   */
  public Element getCurrentElement() {
    return elements.isEmpty() ? null : elements.peek();
  }

  // -- SAX

  @Override
  public void setDocumentLocator(final Locator locator) {
    this.locator = locator;
  }

  @Override
  public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
    // Keyed by qualified name, so a prefixed attribute keeps its prefix; the LinkedHashMap keeps
    // document order, which setAttributes later follows.
    final Map<String, String> attributeMap = new LinkedHashMap<String, String>();
    for (int i = 0; i < attributes.getLength(); i++) {
      attributeMap.put(attributes.getQName(i), attributes.getValue(i));
    }
    final Element element = new Element(uri, localName, qName, attributeMap,
        Math.max(1, getCurrentLine()), Math.max(1, getCurrentColumn()));

    QTIElementHandler handler = null;
    // The first candidate whose canHandle accepts the element wins; scoped factories of open
    // elements are asked before the root's own handlers. If none accepts, handler stays null.
    for (final QTIElementHandler candidate : rootFactory.getElementHandlers(qName)) {
      if (candidate.canHandle(element)) {
        handler = candidate;
        break;
      }
    }
    // Read before pushing, so it is the enclosing element's handler, or null for the document
    // element.
    final QTIElementHandler parent = handlers.isEmpty() ? null : handlers.peek();
    // Pushing before open lets the handler see this element as current during open.
    elements.push(element);
    handlers.push(handler);
    // Records the node count before open; e.g. with 3 nodes on the stack the mark is 3, and nodes
    // the handler makes sit at index 3 and above.
    marks.push(contentNodes.size());
    // Stacks are already pushed, so even if anything in here throws, endElement still pops a
    // balanced set. A null handler makes the open call throw here and is reported the same way.
    try {
      if (parent instanceof ChildHandlerObserver) {
        ((ChildHandlerObserver) parent).notifyChildOpened(handler, this, logger);
      }
      // Iterating a copy lets a listener add or remove listeners during its callback.
      for (final OpenCloseListener listener : new ArrayList<OpenCloseListener>(openCloseListeners)) {
        listener.elementOpening(element, this, logger);
      }
      handler.open(element, this, logger);
      // Runs only after open returns; a throw from open skips the checks.
      if (backend.isAccessibilityValidationEnabled()) {
        runAccessibilityChecks(handler, element);
      }
    } catch (final RuntimeException ex) {
      backend.error(ex);
    }
    // A scoped factory is always registered and pushed, so every endElement pop deregisters the
    // one that matches its element.
    QTIElementHandlerFactory scoped = handler == null ? null : handler.getScopedFactory();
    if (scoped == null) {
      // an element whose handler takes no children accepts none
      scoped = new DefaultQTIElementHandlerFactory();
    }
    rootFactory.registerScopedFactory(scoped);
    factories.push(scoped);
  }

  /**
   * Runs the handler's methods marked {@link AccessibilityCheck} on the element.
   */
  private void runAccessibilityChecks(final QTIElementHandler handler, final Element element) {
    // getMethods yields public methods only, inherited ones included. Each annotated method is
    // invoked with the element and the logger; a method with other parameters makes invoke throw
    // IllegalArgumentException, which reaches startElement's catch.
    for (final Method method : handler.getClass().getMethods()) {
      if (method.isAnnotationPresent(AccessibilityCheck.class)) {
        try {
          // the handler classes are package-private
          method.setAccessible(true);
          method.invoke(handler, element, logger);
        } catch (final InvocationTargetException ex) {
          // The cause is the check's own exception, which the wrapper would otherwise hide.
          backend.error(ex.getCause());
        } catch (final IllegalAccessException ex) {
          backend.error(ex);
        }
      }
    }
  }

  @Override
  public void endElement(final String uri, final String localName, final String qName) {
    // Peeked, not popped, so during close the handler still sees this element and its nodes as
    // current.
    final Element element = elements.peek();
    final QTIElementHandler handler = handlers.peek();
    try {
      handler.close(element, this, logger);
      for (final OpenCloseListener listener : new ArrayList<OpenCloseListener>(openCloseListeners)) {
        listener.elementClosed(element, this, logger);
      }
    } catch (final RuntimeException ex) {
      backend.error(ex);
    }
    // Popping happens outside the try, so a failing close still leaves the stacks balanced.
    rootFactory.deregisterScopedFactory(factories.pop());
    final int mark = marks.pop();
    // Drops every node made while this element was open; e.g. mark 3 and size 5 pops two nodes,
    // leaving the enclosing element's node on top.
    while (contentNodes.size() > mark) {
      contentNodes.pop();
    }
    handlers.pop();
    elements.pop();
  }

  @Override
  public void characters(final char[] ch, final int start, final int length) {
    // SAX may split one text run over several calls, so text is appended; text outside the
    // document element is dropped.
    if (!elements.isEmpty()) {
      elements.peek().appendPCData(new String(ch, start, length));
    }
  }

  @Override
  public void ignorableWhitespace(final char[] ch, final int start, final int length) {
    // Whitespace the parser calls ignorable is kept as element text all the same.
    characters(ch, start, length);
  }

  @Override
  public void startCDATA() {
    if (!elements.isEmpty()) {
      // Marks the current element as inside a CDATA section until endCDATA clears it.
      elements.peek().setInCDATA(true);
    }
  }

  @Override
  public void endCDATA() {
    if (!elements.isEmpty()) {
      elements.peek().setInCDATA(false);
    }
  }

  /**
   * DTD, entity and comment events carry nothing the handlers use and are ignored.
   */
  @Override
  public void startDTD(final String name, final String publicId, final String systemId) {
  }

  @Override
  public void endDTD() {
  }

  @Override
  public void startEntity(final String name) {
  }

  @Override
  public void endEntity(final String name) {
  }

  @Override
  public void comment(final char[] ch, final int start, final int length) {
  }

  @Override
  public void warning(final SAXParseException ex) {
    // Warnings and recoverable errors are reported and the parse continues; only fatalError
    // rethrows and ends it.
    backend.warning(describe(ex));
  }

  @Override
  public void error(final SAXParseException ex) {
    backend.syntaxError(describe(ex));
  }

  @Override
  public void fatalError(final SAXParseException ex) throws SAXException {
    throw ex;
  }

  private static String describe(final SAXParseException ex) {
    return "line " + ex.getLineNumber() + ", column " + ex.getColumnNumber() + ": " + ex.getMessage();
  }

  // -- content node stack

  @Override
  public ContentNode getCurrentContentNode() {
    return contentNodes.isEmpty() ? null : contentNodes.peek();
  }

  @Override
  public ContentNode getPreviousContentNode() {
    // The node below the top of the stack, which need not be the current node's parent.
    return contentNodes.size() < 2 ? null : contentNodes.get(contentNodes.size() - 2);
  }

  @Override
  public ContentNode getPreviousContentNode(final NodeType nodeType) {
    // Scans from the top down, so the nearest node of that type wins; null when no node on the
    // stack has it.
    for (int i = contentNodes.size() - 1; i >= 0; i--) {
      if (nodeType.equals(contentNodes.get(i).getContentType())) {
        return contentNodes.get(i);
      }
    }
    return null;
  }

  @Override
  public Element getPreviousElement() {
    // The element enclosing the current one, or null at the document element.
    return elements.size() < 2 ? null : elements.get(elements.size() - 2);
  }

  @Override
  public ContentNode makeContentNode(final NodeType contentType) {
    // Both shorter overloads end in the four-argument one, so every node made through them is
    // pushed.
    return makeContentNode(contentType, null);
  }

  @Override
  public ContentNode makeContentNode(final NodeType contentType, @org.jetbrains.annotations.Nullable final String identifier) {
    return makeContentNode(contentType, identifier, null, null);
  }

  /**
   * Makes a node through the backend and pushes it. As the item handler calls it, the last two
   * arguments are the revision and master GUIDs of the node.
   */
  @Override
  public ContentNode makeContentNode(final NodeType contentType, final String nodeName, final String path,
      final String graphicName) {
    final ContentNode node = backend.makeContentNode(contentType, nodeName, path, graphicName);
    // The new node becomes current and stays on the stack until the element that made it closes.
    contentNodes.push(node);
    return node;
  }

  @Override
  public void writeCurrentContentNode() {
    backend.writeContent(getCurrentContentNode(), true, true);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T performSearch(final QTIParserSearchStrategy strategy) {
    // Searches the full stack, nodes of the open element included.
    return (T) performSearch(strategy, false);
  }

  /**
   * Runs the strategy over the content node stack. The external stack leaves out the nodes made by
   * the element open now, so a handler can search past its own nodes.
   */
  @Override
  @SuppressWarnings("unchecked")
  public <T> T performSearch(final QTIParserSearchStrategy strategy, final boolean useExternal) {
    Stack<ContentNode> stack = contentNodes;
    // marks.peek is the stack size when the current element opened; e.g. mark 3 with 5 nodes
    // copies indexes 0 to 2. With no element open there is no mark and the full stack is searched.
    if (useExternal && !marks.isEmpty()) {
      stack = new Stack<ContentNode>();
      stack.addAll(contentNodes.subList(0, marks.peek()));
    }
    // The strategy picks the direction and stops the walk by returning true; its result is
    // returned either way.
    final Iterator<ContentNode> nodes = new StackIterator<ContentNode>(stack, strategy.getTraversalDirection());
    while (nodes.hasNext()) {
      if (strategy.execute(nodes.next())) {
        break;
      }
    }
    return (T) strategy.getResult();
  }

  // -- children and attributes

  @Override
  public void addChild(final ContentNode child) {
    // The current node, the top of the stack, is the parent.
    addChild(getCurrentContentNode(), child);
  }

  @Override
  public void addChild(final ContentNode parent, final ContentNode child) {
    backend.acceptChild(parent, child);
  }

  @Override
  public void setAttribute(final AttributeKey nodeKey, final Object newValue) {
    setAttribute(getCurrentContentNode(), nodeKey, newValue);
  }

  @Override
  public void setAttribute(final String symbolName, final String newValue) {
    setAttribute(getCurrentContentNode(), symbolName, newValue);
  }

  @Override
  public void setAttribute(final ContentNode contentNode, final AttributeKey nodeKey, final Object newValue) {
    backend.setNodeAttribute(contentNode, nodeKey, newValue);
  }

  @Override
  public void setAttribute(final ContentNode contentNode, final String nodeKey, final String newValue) {
    final AttributeKey key = AttributeKey.selectorFromString(nodeKey);
    // An unknown attribute name is logged as a warning and skipped rather than failing the
    // element.
    if (key == null) {
      logger.warning("Unknown attribute '" + nodeKey + "' on " + getCurrentElement() + " is ignored.");
      return;
    }
    final Object value = makeTypedValue(key, nodeKey, newValue);
    // A null value means typing failed and was already logged, so the attribute stays unset.
    if (value != null) {
      backend.setNodeAttribute(contentNode, key, value);
    }
  }

  @Override
  public void setAttributes(final Map<String, String> newAttributes) {
    setAttributes(getCurrentContentNode(), newAttributes);
  }

  @Override
  public void setAttributes(final ContentNode contentNode, final Map<String, String> newAttributes) {
    for (final Map.Entry<String, String> attribute : newAttributes.entrySet()) {
      setAttribute(contentNode, attribute.getKey(), attribute.getValue());
    }
  }

  @Override
  public void overwriteAttribute(final AttributeKey nodeKey, final Object newValue) {
    overwriteAttribute(getCurrentContentNode(), nodeKey, newValue);
  }

  @Override
  public void overwriteAttribute(final ContentNode contentNode, final AttributeKey nodeKey, final Object newValue) {
    backend.overwriteNodeAttribute(contentNode, nodeKey, newValue);
  }

  @Override
  public void overwriteAttribute(final ContentNode contentNode, final String symbolName, final String newValue) {
    final AttributeKey key = AttributeKey.selectorFromString(symbolName);
    if (key == null) {
      logger.warning("Unknown attribute '" + symbolName + "' on " + getCurrentElement() + " is ignored.");
      return;
    }
    // Typed exactly as setAttribute does; only the backend call differs.
    final Object value = makeTypedValue(key, symbolName, newValue);
    if (value != null) {
      backend.overwriteNodeAttribute(contentNode, key, value);
    }
  }

  private Object makeTypedValue(final AttributeKey key, final String name, final String value) {
    // A constructor set for the attribute name overrides the one for the key's value type.
    AttributeValueConstructor constructor = VALUE_CONSTRUCTORS.get(name);
    if (constructor == null) {
      constructor = TYPE_CONSTRUCTORS.get(key.getValueType());
    }
    if (constructor != null) {
      return constructor.makeTypedAttributeValue(name, value, logger);
    }
    // With no constructor, the raw string is kept only when the key's value type accepts a String;
    // otherwise the error is logged and null returned.
    if (key.getValueType().isInstance(value)) {
      return value;
    }
    logger.error("The value '" + value + "' of attribute '" + name + "' cannot be made a "
        + key.getValueType().getSimpleName() + ".");
    return null;
  }

  @Override
  public void addToAttributeArray(final AttributeKey nodeKey, final Object newValue) {
    addToAttributeArray(getCurrentContentNode(), nodeKey, newValue);
  }

  @Override
  public void addToAttributeArray(final ContentNode contentNode, final AttributeKey nodeKey, final Object newValue) {
    // Node values go through the backend's node-array call instead of being copied into an array
    // here.
    if (newValue instanceof ContentNode) {
      backend.addNodeToNodeArray(contentNode, nodeKey, (ContentNode) newValue);
      return;
    }
    // Copy-and-extend: an existing array of 2 yields a new array of 3 with the value at index 2;
    // an unset attribute yields an array of 1. The component type follows the key's array type, or
    // Object when it is not an array.
    final Object[] values = (Object[]) contentNode.getLocalAttribute(nodeKey);
    final Class<?> type = nodeKey.getValueType().isArray() ? nodeKey.getValueType().getComponentType() : Object.class;
    final int length = values == null ? 0 : values.length;
    final Object[] result = (Object[]) Array.newInstance(type, length + 1);
    if (values != null) {
      System.arraycopy(values, 0, result, 0, length);
    }
    result[length] = newValue;
    // The whole attribute is replaced by the longer array.
    backend.overwriteNodeAttribute(contentNode, nodeKey, result);
  }

  @Override
  public List<Object> getAttributeArray(final AttributeKey nodeKey) {
    // Returns a mutable copy, empty when the attribute is unset, so edits to the list do not
    // change the node.
    final Object[] values = (Object[]) getCurrentContentNode().getAttribute(nodeKey);
    return values == null ? new ArrayList<Object>() : new ArrayList<Object>(Arrays.asList(values));
  }

  // -- references and identities

  @Override
  public void addReference(final ForwardReference forwardReference, final ContentNode referenceType) {
    // Stamps the reference with the current source file and parser position, so an unresolved
    // reference can be reported where it was made.
    forwardReference.setSourceFileName(backend.getCurrentSourceFilePath());
    forwardReference.setSourceLine(getCurrentLine());
    forwardReference.setSourceColumn(getCurrentColumn());
    backend.addForwardReference(forwardReference);
  }

  @Override
  public void addReference(final ContentNode forwardReference, final AttributeKey symbol, final NodeType referenceType,
      final String referenceNodeName) {
    // An attribute reference names the key to fill on the referring node; the child form below
    // passes none.
    addReference(new AttributeForwardReference(backend, forwardReference, referenceNodeName, referenceType, symbol),
        forwardReference);
  }

  @Override
  public void addReference(final ContentNode forwardReference, final NodeType referencingType,
      final String referenceNodeName) {
    addReference(new ChildForwardReference(backend, forwardReference, referenceNodeName, referencingType),
        forwardReference);
  }

  @Override
  public void registerIdentity(@org.jetbrains.annotations.Nullable final String id) {
    backend.registerIdentity(id);
  }

  @Override
  public String createUniqueNodeName() {
    return backend.createUniqueNodeName();
  }

  @Override
  public ContentKey getContentKey(final String fileName) {
    return backend.getContentKey(fileName);
  }

  @Override
  public void addOpenCloseListener(final OpenCloseListener openCloseListener) {
    // Listeners are called in the order added and only for elements opened or closed after adding.
    openCloseListeners.add(openCloseListener);
  }

  @Override
  public void removeOpenCloseListener(final OpenCloseListener openCloseListener) {
    openCloseListeners.remove(openCloseListener);
  }

  // -- files and graphics

  @Override
  public File findFile(final String path) {
    return backend.findFile(path);
  }

  @Override
  public File getGraphicFile(final String path) {
    return backend.getGraphicFile(path);
  }

  @Override
  public ContentNode getAnonymousGraphicReference(final String anonName, final String path) {
    return backend.getAnonymousGraphicReference(anonName, path);
  }

  /**
   * As the image handlers call it: the image type, the Base64 image data and the alternative text.
   */
  @Override
  public ContentNode getAnonymousGraphicReference(final String anonName, final String path,
      @Nullable final String identifier) {
    return backend.getAnonymousGraphicReference(anonName, path, identifier);
  }

  @Override
  public ContentNode getGraphicReference(final String fileName, @org.jetbrains.annotations.Nullable final String altText) {
    return backend.getGraphicReference(fileName, fileName, false, altText);
  }

  @Override
  public ContentNode getGraphicReference(final String fileName, @org.jetbrains.annotations.Nullable final String altText,
      final boolean allowCreate) {
    return backend.getGraphicReference(fileName, fileName, false, altText);
  }

  /**
   * As the image handlers call it: the image uri, the image type, whether the graphic may be
   * stored and the alternative text.
   */
  @Override
  public ContentNode getGraphicReference(final String fileName, @org.jetbrains.annotations.Nullable final String altText,
      final boolean allowCreate, @Nullable final String identifier) {
    return backend.getGraphicReference(fileName, fileName, false, identifier);
  }

  @Override
  public Integer getGraphicHeight(final ContentNode graphic) {
    return backend.getGraphicHeight(graphic);
  }

  @Override
  public Integer getGraphicHeight(final File graphic) {
    return backend.getGraphicHeight(graphic);
  }

  @Override
  public Integer getGraphicWidth(final ContentNode graphic) {
    return backend.getGraphicWidth(graphic);
  }

  @Override
  public Integer getGraphicWidth(final File graphic) {
    return backend.getGraphicWidth(graphic);
  }
}
