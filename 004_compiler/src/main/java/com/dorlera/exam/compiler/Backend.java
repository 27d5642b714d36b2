package com.dorlera.exam.compiler;

import com.dorlera.core.log.LogInterceptor;

import java.io.File;
import java.util.List;

import org.apache.log4j.Level;
import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * This interface contains methods
 * that can be used to transfer information from the core to another backend or output format. Objects of this type can
 * also keep track of any complicating forward references, needed resources and other information during processing
 * of the input file as well as manage errors and warnings.
 *
 */
public interface Backend
{
  /**
   * Log level for syntax errors, taken from LogInterceptor. As an interface field it is implicitly
   * public, static and final whether or not the modifiers are written.
   */
  public static final Level SYNTAX_ERROR = LogInterceptor.SYNTAX_ERROR;

  /**
   * Accepts the specified node as one of the top-level nodes in the
   * content tree, returning whether or not the node was accepted.
   *
   * @param node the node to accept
   * @return a boolean indicating whether the node was accepted
   */
  boolean acceptNode(final ContentNode node);

  /**
   * Accepts the specified node as a child to the parent.
   *
   * @param parent the parent item
   * @param node the node to assign as a child
   * @param index the index to insert the node at
   */
  void acceptChild(ContentNode parent, ContentNode node, int index);

  /**
   * Accepts the specified node as a child to the parent.
   *
   * @param parent the parent item
   * @param node the node to assign as a child
   */
  void acceptChild(ContentNode parent, ContentNode node);

  /**
   * Returns the source file column where the current token begins.
   *
   * @return the source file column where the current token begins.
   */
  int getCurrentSourceFileColumn();

  /**
   * Returns the source file line where the current token begins.
   *
   * @return the source file line where the current token begins.
   */
  int getCurrentSourceFileLine();

  /**
   * Returns the path to the source file currently being parsed.
   *
   * @return the path to the source file currently being parsed.
   */
  String getCurrentSourceFilePath();

  /**
   * Returns the contents of the specified file.
   *
   * @param filePath path to the file to load
   * @param encoding encoding to use when loading the file's contents. For example, UTF-8 or UTF-16.
   * @return the contents of the file as a byte array
   */
  byte[] getFileContents(String filePath, String encoding);

  /**
   * Returns the height of the specified graphic content node. This will only return something if you're using a backend
   * that stores graphics within the archive and hangs on to them. See {@link
   * #getGraphicReference(String,String,boolean)}.
   *
   * @param node the node to find the height of
   * @return the height, in pixels, of the specified graphic (if known)
   */
  Integer getGraphicHeight(ContentNode node);

  /**
   * Returns the width of the specified graphic content node. This will only return something if you're using a backend
   * that stores graphics within the archive and hangs on to them. See {@link
   * #getGraphicReference(String,String,boolean)}.
   *
   * @param node the node to find the width of
   * @return the width, in pixels, of the specified graphic (if known)
   */
  Integer getGraphicWidth(ContentNode node);

  /**
   * Returns the height of the specified graphic file.
   *
   * @param resource the resource to obtain the height of
   * @return the height, in pixels, of the specified graphic (if known)
   */
  Integer getGraphicHeight(File resource);

  /**
   * Returns the width of the specified graphic file.
   *
   * @param resource the resource to obtain the width of
   * @return the width, in pixels, of the specified graphic (if known)
   */
  Integer getGraphicWidth(File resource);

  /**
   * Unmarshals a node from the specified file.
   *
   * @param nodeType the type of node to load
   * @param sourcePath the file to load
   * @param nodeIdent the identifier for the new node
   * @param workIdent the identifier of the work to tie this item to
   * @return the content node which has been created
   */
  ContentNode makeContentNode(NodeType nodeType, String sourcePath,
    @Nullable String nodeIdent, @Nullable final String workIdent);

  /**
   * Indicates whether or not backend processing has been interrupted.  Conversion loops should
   * terminate prematurely if this method returns true.
   *
   * @return true if interrupted.
   */
  boolean isInterrupted();

  /**
   * Interrupts backend processing.  The isInterrupted() method can be used to determine if this is
   * needed.
   */
  void interruptCompile();

  /**
   * Writes the specified node without a header or footer, returning a content
   * key that an object can be read from.
   *
   * @param node the node to write
   * @return the key to use when writing objects
   */
  ContentKey writeAnonymousContent(ContentNode node);

  /**
   * Returns a flag indicating whether or not the object passed as a parameter is valid when represented as a Java
   * string and this compile is configured to do accessibility validation.
   *
   * @param value the object to execute an accessibility validation against
   * @return true if the object passed to this method contains no accessibility errors, false otherwise
   */
  boolean acceptContent(final ContentNode value);

  /**
   * Writes the content to one of the supported output formats.
   *
   * @param node the node to write to the target content structure
   * @param writeGraphic whether or not to write the graphic (may not be supported)
   * @param writeSelf whether or not to write the object
   *
   */
  void writeContent(final ContentNode node,
                    final boolean writeGraphic,
                    final boolean writeSelf);

  /**
   * Retrieves a graphic file from the backend.
   *
   * @param res resource name
   * @return the graphic file
   */
  File getGraphicFile(String res);

  /**
   * Retrieves a resource from the backend.
   *
   * @param identifier identifier to assign to the generated node
   * @param resourceName resource name
   * @param anonymous a boolean indicating whether the graphic should be marked as an anonymous resource
   * @param altText alt text for the image
   * @return a ContentNode object
   */
  ContentNode getGraphicReference(String identifier,
                                  String resourceName,
                                  boolean anonymous,
                                  @javax.annotation.Nullable String altText);

  /**
   * Retrieves a resource from the backend.
   *
   * @param identifier identifier to assign to the generated node
   * @param resourceName resource name
   * @param anonymous a boolean indicating whether the graphic should be marked as an anonymous resource
   * @return a ContentNode object
   */
  ContentNode getGraphicReference(String identifier, String resourceName, boolean anonymous);

  /**
   * Retrieves a resource from the backend.
   *
   * @param identifier identifier to assign to the generated node
   * @param resourceName resource name
   * @return a ContentNode object
   */
  ContentNode getGraphicReference(String identifier, String resourceName);

  /**
   * Retrieves an anonymous resource from the backend.
   *
   * @param identifier identifier to assign to the generated node
   * @param resourceName resource name
   * @return a ContentNode object
   */
  ContentNode getAnonymousGraphicReference(String identifier, String resourceName);

  /**
   * Retrieves an anonymous resource with an alt image from the backend.
   *
   * @param identifier identifier to assign to the generated node
   * @param resourceName resource name
   * @param altText alt text for the image
   * @return a ContentNode object
   */
  ContentNode getAnonymousGraphicReference(String identifier, String resourceName, @Nullable String altText);

  /**
   * Do the work associated with the Postcompile stage of processing.
   *
   * @return the compilation results
   */
  CompileResults compile();

  /**
   * Returns a value indicating whether or not the compile is in the postCompile portion of processing.
   *
   * @return true if this compile is in the postCompile stage, false otherwise
   */
  boolean inPostcompile();

  /**
   * Indicate to the Backend that it should make a note of all identities in questions created during processing. This
   * is typically called during the precompile stage so that all identities encountered can be cross-referenced later on.
   *
   * @param identity the identity to make a note of
   */
  void registerIdentity(String identity);

  /**
   * Returns true if the given identity is valid.
   *
   * @param identity the identity to validate
   * @return whether or not the identity is valid
   */
  boolean isIdentityValid(String identity);

  /**
   * Returns true if the given URI is valid. Ways in which this may not be valid: -URI is not parsable. -URI is not
   * unique with a URI present in the content package -URI is not an entry in the archive entry table
   *
   * @param uri Unique Resource Identifier
   * @return whether or not the uri is valid
   */
  boolean isURIValid(String uri);

  /**
   * Retrieves the content key for the specified ident. If it is retrieved this indicates that the node currently exists
   * in the content store.
   *
   * @param ident the ident of the node to return
   * @return the content key for the specified ident
   */
  ContentKey getContentKey(String ident);

  /**
   * Adds a forward reference.
   *
   * @param reference the reference to add
   * @see com.dorlera.exam.compiler.ForwardReference
   */
  void addForwardReference(ForwardReference reference);

  /**
   * Uses the given item and the specified attribute key and sets it on this item.
   *
   * @param node the node whose attribute is set
   * @param key the key to assign it to
   * @param value the attribute value
   */
  void setNodeAttribute(ContentNode node, AttributeKey key, Object value);

  /**
   * Used by the unresolved reference system to finish resolving a reference after an archive node
   * has been loaded for a reference.
   *
   * @param result the item to assign one node to forming a reference
   * @param key the key to assign it to
   * @param attributeValue the new node value
   */
  void overwriteNodeAttribute(final ContentNode result, final AttributeKey key, final Object attributeValue);

  /**
   * Uses the given unresolved reference and the specified attribute array and sets it in the parent table.
   *
   * @param parent the parent node to whom the attribute belongs
   * @param attributeKey the key to assign it to
   * @param node the unresolved reference node to add to the array
   */
  void addNodeToNodeArray(ContentNode parent, AttributeKey attributeKey, ContentNode node);

  /**
   * Wraps generation of unresolved node.
   *
   * @return a ContentNode object - unresolved item
   */
  ContentNode makeUnresolvedNode();

  /**
   * Generates unique node names for the backend that supports it.
   *
   * @return a string containing a unique node name
   */
  String createUniqueNodeName();

  /**
   * Returns a content node for the indicated resource, assumed to be of the correct type for the reference.
   *
   * @param nodeType the node type sought
   * @param identifier the identifier to associate with this object
   * @return the requested branch
   * @throws ReferenceNotFoundException if there's a problem getting the reference
   */
  ContentNode makeReference(NodeType nodeType, String identifier) throws ReferenceNotFoundException;

  /**
   * Adds a node to the top-level nodes.
   *
   * @param node the node to add.
   */
  void addTopLevelNode(ContentNode node);

  /**
   * Removes the specified top-level node.
   *
   * @param nodeName the node to remove
   */
  void removeTopLevelNode(final String nodeName);

  /**
   * <p> Adds a new warning to the warning list.  If fatal, adds it to the error list also. </p>
   *
   * @param details the new warning
   * @param fatal whether or not the warning is fatal
   */
  void warning(String details, boolean fatal);

  /**
   * <p> Adds a new warning to the warning list. </p>
   *
   * @param details the new warning
   */
  void warning(String details);

  /**
   * <p> Adds a new syntaxError to the list. </p>
   *
   * @param details the new syntax error
   */
  void syntaxError(String details);

  /**
   * Add a note of interest that doesn't represent a failure. They're used to add informational context to other
   * messages.
   *
   * @param details the new note
   */
  void note(String details);

  /**
   * Adds an exception to the error stack.
   *
   * @param t The <code>Throwable</code> to add to the list of errors
   */
  void error(final Throwable t);

  /**
   * Adds an exception to the error list, optionally marking it as "fatal" (Special condition that warrants early
   * termination.)
   *
   * @param e The <code>Exception</code> to add to the list of errors
   * @param fatal boolean indicating whether the error is fatal
   */
  void error(Exception e, boolean fatal);

  /**
   * Adds an error message to the error stack.
   *
   * @param message The text to be added to the error list
   */
  void error(String message);

  /**
   * Adds an error message to the error list, optionally marking it as "fatal" (Special condition that warrants early
   * termination.)
   *
   * @param message The text to be added to the error list
   * @param fatal boolean indicating whether the error is fatal
   */
  void error(String message, boolean fatal);

  /**
   * Returns a flag indicating whether or not the application is
   * performing its work in a mode in which it validates reading and
   * comprehension of the content.
   *
   * @return a boolean indicating whether or not the application is
   * performing its work in a mode in which it validates reading and
   * comprehension of the content
   */
  boolean isAccessibilityValidationEnabled();

  /**
   * Sets a flag indicating whether or not the application is able to
   * perform its work in a mode in which it validates reading and
   * comprehension of the content.
   *
   * @param accessibilityValidationEnabled a boolean indicating whether
   * or not the application is able to perform its work in a mode in
   * which it validates reading and comprehension of the content
   */
  void setAccessibilityValidationEnabled(boolean accessibilityValidationEnabled);

  /**
   * Sets the possible schemas for document validation.
   *
   * @param schemas schemas to use when validating
   */
  void setValidationSchemas(List<QTICompiler.PossibleSchema> schemas);

  /**
   * Returns the possible schemas for document validation.
   *
   * @return the validation schemas
   */
  List<QTICompiler.PossibleSchema> getValidationSchemas();

  /**
   * Locates the file for the specified path.
   *
   * @param path the path of the file to find
   * @return the file found
   */
  File findFile(final String path);
}
