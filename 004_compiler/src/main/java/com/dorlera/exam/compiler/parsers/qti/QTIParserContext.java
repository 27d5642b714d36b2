package com.dorlera.exam.compiler.parsers.qti;

import com.dorlera.exam.compiler.ForwardReference;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.OpenCloseListener;
import com.dorlera.exam.compiler.parsers.qti.strategy.QTIParserSearchStrategy;
import com.dorlera.exam.compiler.parsers.xml.Element;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * The context to use when parsing an exam.
 * <p/>
 * The parsing context provides the following kinds of information:  (1) The content node currently
 * under focus.  (2) The node just before the content node under focus.  (3) A general-purpose,
 * ordered stack of content nodes to assist in finding key content nodes anywhere in the tree.
 * <p/>
 * This class also provides access methods for performing common operations such as (1) accessing a
 * parent's children from a child,  (2) setting attributes on a parent or child,  (3) resolving
 * forward references between nodes not in a traditional parent-child relationship, and (4)
 * searching the stack of content nodes.
 */
public interface QTIParserContext {
  // -- ENUMS
  /**
   * Enumeration to indicate if one should move from the bottom of the stack to the top or from the
   * top of the stack to the bottom.
   */
  enum TraversalDirection {
    /**
     * BOTTOM_TO_TOP yields the element pushed first up to the one pushed last; TOP_TO_BOTTOM
     * yields the most recently pushed element first. StackIterator treats every value other than
     * BOTTOM_TO_TOP as top-to-bottom, so a constant added here would traverse from the top unless
     * that check changes. Null is rejected by StackIterator.
     */
    BOTTOM_TO_TOP, TOP_TO_BOTTOM
  }

  // -- PUBLIC
  /**
   * Add a new child to the current content node.
   *
   * @param child The new child
   */
  void addChild(ContentNode child);

  /**
   * Add a new child to the given parent.
   *
   * @param parent The parent.
   * @param child  The new child
   */
  void addChild(ContentNode parent, ContentNode child);

  /**
   * Add a listener that will be notified whenever an element is opened or closed.
   *
   * @param openCloseListener The listener to add
   */
  void addOpenCloseListener(OpenCloseListener openCloseListener);

  /**
   * Add a forward reference for a node.
   *
   * @param forwardReference  The forward reference
   * @param referenceType The node associated with the reference
   */
  void addReference(ForwardReference forwardReference, ContentNode referenceType);

  /**
   * Add a forward reference between a node and another node.
   * <p/>
   * <p>Instead of using this method, use
   * {@link #addReference(ForwardReference, vue.exam.core.content.ContentNode)} if
   * possible.
   *
   * @param forwardReference  The node that needs something else later on in the exam
   * @param symbol            The name of the reference property on the node (e.g., entityReference)
   * @param referenceType     The node type being referenced
   * @param referenceNodeName The name of the node that will fulfill the reference
   */
  void addReference(ContentNode forwardReference, AttributeKey symbol,
      NodeType referenceType, String referenceNodeName);

  /**
   * Add a forward reference between a node and another node.
   * <p/>
   * <p>Instead of using this method, use
   * {@link #addReference(ForwardReference, vue.exam.core.content.ContentNode)} if
   * possible.
   *
   * @param forwardReference  The node that needs something else later on in the exam
   * @param referencingType   The node type being referenced
   * @param referenceNodeName The name of the node that will fulfill the reference
   */
  void addReference(ContentNode forwardReference, NodeType referencingType,
      String referenceNodeName);

  /**
   * Add a (Java) value to a multi-valued attribute of the current content node.
   *
   * @param nodeKey  The name of the attribute
   * @param newValue The value to add
   */
  void addToAttributeArray(AttributeKey nodeKey, Object newValue);

  /**
   * Add a (Java) value to a multi-valued attribute.
   *
   * @param contentNode The attribute's node
   * @param nodeKey     The name of the attribute
   * @param newValue    The value to add
   */
  void addToAttributeArray(ContentNode contentNode, AttributeKey nodeKey, Object newValue);

  /**
   * Create a unique name of the node.
   *
   * @return A new unique name for a content node.
   */
  String createUniqueNodeName();

  /**
   * Find a support file having the given path.
   *
   * @param path The path to the file
   * @return The support file.
   */
  File findFile(String path);

  /**
   * Get an anonymous graphic reference node.
   *
   * @param anonName String for anon name.
   * @param path     String for path.
   * @return A content node for the anonymous graphic
   */
  ContentNode getAnonymousGraphicReference(String anonName, String path);

  /**
   * Get an anonymous graphic reference node.
   *
   * @param anonName   String for anon name.
   * @param path       String for path.
   * @param identifier The identifier (used on getting GraphicFile)
   * @return A content node for the anonymous graphic
   */
  ContentNode getAnonymousGraphicReference(String anonName, String path,
      @Nullable final String identifier);

  /**
   * Get the list of values of a multi-valued attribute.
   *
   * @param nodeKey The attribute of a node
   * @return The list of values
   */
  List<Object> getAttributeArray(AttributeKey nodeKey);

  /**
   * Get the content key for the given file name.
   *
   * @param fileName The file name
   * @return The content key.
   */
  ContentKey getContentKey(String fileName);

  /**
   * Get the current content node.
   *
   * @return The current content node
   */
  ContentNode getCurrentContentNode();

  /**
   * Get the file associated with the given path.
   *
   * @param path  The path to the file
   * @return The file. Could be null.
   */
  File getGraphicFile(String path);

  /**
   * Get the height associated with the given graphic node.
   *
   * @param graphic Content node for graphic
   * @return The height; may be null.
   */
  Integer getGraphicHeight(ContentNode graphic);

  /**
   * Get the height, in pixels, of the given graphic file.
   *
   * @param graphic The graphic of which to find the height
   * @return The height or null if an error occurred or the file wasn't a valid graphic.
   */
  Integer getGraphicHeight(File graphic);

  /**
   * Get the reference node for the given graphic.
   *
   * @param fileName The name of the file
   * @param altText  The text that describes the file
   * @return The reference node
   */
  ContentNode getGraphicReference(String fileName,
      @org.jetbrains.annotations.Nullable String altText);

  /**
   * Get the reference node for the given graphic.
   *
   * @param fileName     The name of the file
   * @param altText      The text that describes the file
   * @param allowCreate  true if the type of graphic reference can be inserted into the content tree;
   *                     false if said reference should be returned but not inserted
   * @return The reference node
   */
  ContentNode getGraphicReference(String fileName,
      @org.jetbrains.annotations.Nullable String altText, boolean allowCreate);

  /**
   * Get the reference node for the given graphic.
   *
   * @param fileName     The name of the file
   * @param altText      The text that describes the file
   * @param allowCreate  true if the type of graphic reference can be inserted into the content tree;
   *                     false if said reference should be returned but not inserted
   * @param identifier   The identifier (used on getting GraphicFile)
   * @return The reference node
   */
  ContentNode getGraphicReference(String fileName,
      @org.jetbrains.annotations.Nullable String altText, boolean allowCreate,
      @Nullable String identifier);

  /**
   * Get the width associated with the given graphic node.
   *
   * @param graphic Content node for graphic
   * @return The width; may be null.
   */
  Integer getGraphicWidth(ContentNode graphic);

  /**
   * Get the width, in pixels, of the given graphic file.
   *
   * @param graphic The graphic of which to find the width
   * @return The width or null if an error occurred or the file wasn't a valid graphic.
   */
  Integer getGraphicWidth(File graphic);

  /**
   * Get the previous content node.
   *
   * @return The previous content node
   */
  ContentNode getPreviousContentNode();

  /**
   * Get the previous content node of the given type.
   *
   * @param nodeType The node type of the previous content node to lookup
   * @return The previous content node
   */
  ContentNode getPreviousContentNode(NodeType nodeType);

  /**
   * Get the previously visited element.
   *
   * @return The previously visited element or null if there isn't one.
   */
  Element getPreviousElement();

  /**
   * Create a new content node.
   *
   * @param contentType The node type of the new content node
   * @return The new content node
   */
  ContentNode makeContentNode(NodeType contentType);

  /**
   * Create a new content node.
   *
   * @param contentType The node type of the new content node
   * @param identifier  The identifier
   * @return The new content node
   */
  ContentNode makeContentNode(NodeType contentType,
      @org.jetbrains.annotations.Nullable String identifier);

  /**
   * Create a new content node.
   *
   * @param contentType The node type of the new content node
   * @param nodeName    The name of the content node
   * @param path        The path to the absolute or relative location
   * @param graphicName The name of the graphic
   * @return a new content node
   */
  ContentNode makeContentNode(NodeType contentType, String nodeName, String path,
      String graphicName);

  /**
   * Overwrite an attribute of the current content node with a value.
   *
   * @param nodeKey  The attribute to overwrite
   * @param newValue The new value
   */
  void overwriteAttribute(AttributeKey nodeKey, Object newValue);

  /**
   * Overwrite one node's attribute with a value.
   *
   * @param contentNode The node on which to overwrite the attribute
   * @param nodeKey     The attribute to overwrite
   * @param newValue    The new value
   */
  void overwriteAttribute(ContentNode contentNode, AttributeKey nodeKey, Object newValue);

  /**
   * Overwrite one node's attribute with a value.
   *
   * @param contentNode The node on which to overwrite the attribute
   * @param symbolName  The attribute to overwrite
   * @param newValue    The new value
   */
  void overwriteAttribute(ContentNode contentNode, String symbolName, String newValue);

  /**
   * Perform a search of the content tree using the given strategy.
   *
   * @param strategy The strategy by which to perform the search
   * @param <T>      The results type
   * @return The result of the search
   */
  <T> T performSearch(QTIParserSearchStrategy strategy);

  /**
   * Perform a search of the content tree using the given strategy.
   *
   * @param strategy    The strategy by which to perform the search
   * @param useExternal Indicates whether the external stack should be used or the internal one.
   * @param <T>         The results type
   * @return The result of the search
   */
  <T> T performSearch(QTIParserSearchStrategy strategy, boolean useExternal);

  /**
   * Register an ID.
   *
   * @param id The new ID
   */
  void registerIdentity(@org.jetbrains.annotations.Nullable String id);

  /**
   * Remove the given listener so that it it will no longer be notified whenever an element is
   * opened or closed.
   *
   * @param openCloseListener The listener to remove
   */
  void removeOpenCloseListener(OpenCloseListener openCloseListener);

  /**
   * Set an attribute for the current content node.
   *
   * @param nodeKey  The attribute key
   * @param newValue The new value
   */
  void setAttribute(AttributeKey nodeKey, Object newValue);

  /**
   * Set an attribute for the current content node.
   *
   * @param symbolName The name of the attribute
   * @param newValue   The new value
   */
  void setAttribute(String symbolName, String newValue);

  /**
   * Set a node's attribute.
   *
   * @param contentNode The node
   * @param nodeKey     The name of the symbol
   * @param newValue    The new value
   */
  void setAttribute(ContentNode contentNode, AttributeKey nodeKey, Object newValue);

  /**
   * Set a node's attribute.
   *
   * @param contentNode The node
   * @param nodeKey     The name of the attribute
   * @param newValue    The new value
   */
  void setAttribute(ContentNode contentNode, String nodeKey, String newValue);

  /**
   * Set attributes for the current content node.
   *
   * @param newAttributes The new attributes
   */
  void setAttributes(Map<String, String> newAttributes);

  /**
   * Set node attributes for a given node.
   *
   * @param contentNode   The node which will get the attributes
   * @param newAttributes The new attributes
   */
  void setAttributes(ContentNode contentNode, Map<String, String> newAttributes);

  /**
   * Write the current content node.
   */
  void writeCurrentContentNode();
}
