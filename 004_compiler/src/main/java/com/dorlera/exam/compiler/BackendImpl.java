/*
 * Parsers call back into the backend while compile() walks the source files, so the make, accept,
 * set and write methods all share some state. That state is the case-insensitive map of remembered
 * nodes, the write-ordered map of written nodes, the forward reference manager, and the results,
 * which count messages and through checkErrorLimit decide when parsing stops. A reference is tried
 * when it is added and again whenever a node is written, and a final pass after parsing hands the
 * remaining ones to the store. The dictionary answers lookups from written nodes first and the
 * store second, and is shared by content checks, tree validation and graphic size queries.
 * inPostcompile becomes true only after the last source file is parsed.
 */
package com.dorlera.exam.compiler;

import com.dorlera.exam.compiler.identity.IdentityPool;
import com.dorlera.exam.compiler.parsers.qti.util.ElementHandlerRegistry;
import com.dorlera.exam.compiler.spi.BackendLogger;
import com.dorlera.exam.compiler.treevalidation.AccommodationValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.AttributeScopeValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.CloneReferenceValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.CompositeVisitor;
import com.dorlera.exam.compiler.treevalidation.FixedExperimentalContentValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.InitialReviewValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.InputVariableValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.LOFTValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.LinkRefIdValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.MultipleChoiceResponseValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.NDAItemsValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.PassingConditionValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.PayloadValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.PostCompileDispatcher;
import com.dorlera.exam.compiler.treevalidation.PreconditionValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.RandomExperimentalContentValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.RecordOutcomeValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.ScratchPadAllowedInScope;
import com.dorlera.exam.compiler.treevalidation.ValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.VariableComparisonValidationVisitor;
import com.dorlera.exam.compiler.treevalidation.WindowManagerAllowedInScope;
import com.dorlera.util.Validator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import org.apache.log4j.Category;
import org.apache.log4j.Level;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentDictionary;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;
import vue.exam.core.util.CaseInsensitiveMap;

/**
 * The backend of a compile: parses each source file, keeps the nodes the handlers make, resolves
 * the references between them (or into the external repositories the store searches), checks the
 * finished content tree and writes the content into the exam store.
 * <p/>
 * A node is written when its handler finishes it. A reference between nodes of the compile is
 * resolved once both its owner and the node it names are known: the node itself takes the place
 * of the reference. After all sources are parsed, the references still open are looked for in the
 * external repositories, where they resolve to REFERENCE nodes; what remains is an error. The tree
 * checks run only on a compile without errors, and the written nodes are then stored again with
 * everything resolved.
 */
public final class BackendImpl implements Backend {

  /**
   * report() sends every compile message through this log at a level chosen from its type.
   */
  private static final Category LOG = org.apache.log4j.Logger.getLogger(BackendImpl.class);

  /**
   * Counts the messages of a compile, logs them and hands them to the message handlers. Warnings
   * and notes do not count towards the error sum.
   */
  public static final class CompileResultsImpl implements CompileResults {
    /**
     * A set, so a handler added twice still receives each message once. The order in which
     * handlers are called is not fixed.
     */
    private final Set<CompileMessageHandler> handlers = new HashSet<CompileMessageHandler>();
    /**
     * The file that messages without an explicit position are attributed to. compile() sets it for
     * each source and clears it afterwards.
     */
    private SourceFile sourceFile;
    private int warnings;
    private int errors;
    private int syntaxErrors;
    private int fatals;

    @Override
    public void addError(final Throwable t) {
      // Errors from a Throwable alone count as plain errors, not fatals.
      addError(t, false);
    }

    @Override
    public void addError(final String message) {
      addError(message, false);
    }

    @Override
    public void addError(final Throwable e, final boolean fatal) {
      // The stack trace is logged only at debug level, and the message text comes from describe().
      LOG.debug("compile error", e);
      addError(describe(e), fatal);
    }

    @Override
    public void addError(final String message, final boolean fatal) {
      // The fatal flag decides which count rises and the message type: FATAL adds to fatals, ERROR
      // adds to errors.
      if (fatal) {
        fatals++;
        report(new CompileMessage(CompileMessage.CompileMessageType.FATAL, message, sourceFile));
      } else {
        errors++;
        report(new CompileMessage(CompileMessage.CompileMessageType.ERROR, message, sourceFile));
      }
    }

    @Override
    public void addError(final String detail, final String sourceFileName, final int lineNumber, final int columnNumber) {
      // A positioned error is never fatal. Its source position comes from the arguments, not from
      // the current source file.
      errors++;
      report(new CompileMessage(CompileMessage.CompileMessageType.ERROR, detail, columnNumber, lineNumber, sourceFileName, ""));
    }

    @Override
    public void addFatal(final Throwable details) {
      LOG.debug("fatal compile error", details);
      addError(describe(details), true);
    }

    @Override
    public void addNote(final String details) {
      report(new CompileMessage(CompileMessage.CompileMessageType.NOTE, details, sourceFile));
    }

    @Override
    public void addNote(final String detail, final String sourceFileName, final int lineNumber, final int columnNumber) {
      report(new CompileMessage(CompileMessage.CompileMessageType.NOTE, detail, columnNumber, lineNumber, sourceFileName, ""));
    }

    @Override
    public void addSyntaxError(final String details) {
      syntaxErrors++;
      report(new CompileMessage(CompileMessage.CompileMessageType.SYNTAX, details, sourceFile));
    }

    @Override
    public void addWarning(final String details, final boolean fatal) {
      // The warning is always counted. A fatal warning is also reported as an error, so
      // addWarning("x", true) leaves one warning, one error and an error sum of 1.
      warnings++;
      report(new CompileMessage(CompileMessage.CompileMessageType.WARNING, details, sourceFile));
      if (fatal) {
        addError(details, false);
      }
    }

    @Override
    public void addWarning(final String detail, final String sourceFileName, final int lineNumber, final int columnNumber) {
      warnings++;
      report(new CompileMessage(CompileMessage.CompileMessageType.WARNING, detail, columnNumber, lineNumber, sourceFileName, ""));
    }

    /**
     * Errors, syntax errors and fatal errors; warnings alone do not fail a compile.
     */
    @Override
    public int getErrorSum() {
      // For example, 2 errors, 1 syntax error and no fatals give 3. compile() compares this to
      // zero, and checkErrorLimit compares it to the limit.
      return errors + syntaxErrors + fatals;
    }

    @Override
    public int getWarningCount() {
      return warnings;
    }

    @Override
    public int getErrorCount() {
      return errors;
    }

    @Override
    public int getSyntaxErrorCount() {
      return syntaxErrors;
    }

    @Override
    public int getFatalCount() {
      return fatals;
    }

    @Override
    public String getSummary() {
      // Warnings are listed here even though they take no part in the error sum.
      return "Compile results: " + errors + " error(s), " + syntaxErrors + " syntax error(s), " + fatals
          + " fatal error(s), " + warnings + " warning(s)";
    }

    @Override
    public String toString() {
      return getSummary();
    }

    @Override
    public void addMessageHandler(final CompileMessageHandler handler) {
      handlers.add(handler);
    }

    @Override
    public void setCurrentSourceFile(@Nullable final SourceFile sourceFile) {
      this.sourceFile = sourceFile;
    }

    private void report(final CompileMessage message) {
      final String where = message.getSourceID() == null || message.getSourceID().length() == 0 ? ""
          : "  [" + message.getSourceID() + ": line " + message.getLine() + ", column " + message.getColumn() + "]";
      LOG.log(levelOf(message.getType()), message.getMessage() + where);
      // The message is logged before any handler sees it.
      for (final CompileMessageHandler handler : handlers) {
        handler.handle(message);
      }
    }

    private static Level levelOf(final CompileMessage.CompileMessageType type) {
      // ERROR and any other type fall to the default and log at ERROR. Syntax errors use the
      // custom level that sits between ERROR and FATAL.
      switch (type) {
        case WARNING:
          return Level.WARN;
        case NOTE:
          return Level.INFO;
        case SYNTAX:
          return SYNTAX_ERROR;
        case FATAL:
          return Level.FATAL;
        default:
          return Level.ERROR;
      }
    }

    private static String describe(final Throwable t) {
      // An exception without a message is still reported, through toString.
      return t.getMessage() == null ? t.toString() : t.getMessage();
    }
  }

  private final ExamStore store;
  private final List<SourceFile> sourceFiles;
  private final File resourceContainer;
  private final int errorLimit;
  private final CompileResults results;
  /**
   * The identity pool reports through the same logger, and through this backend, while it makes
   * GUIDs and unique names and keeps the identities registered in this compile.
   */
  private final Logger logger = new BackendLogger(this);
  private final IdentityPool identities = new IdentityPool(this, logger);
  /**
   * The manager reports its own problems to the same results as the backend.
   */
  private final ForwardReferenceManager references;
  /** Every named node made or handed to this backend, by name. */
  private final Map<String, ContentNode> nodes = new CaseInsensitiveMap<String, ContentNode>();
  /** The nodes written to the store, by lower-case name, in the order written. */
  private final Map<String, ContentNode> written = new LinkedHashMap<String, ContentNode>();
  /**
   * Written nodes win over the store. When the store fails, the error is counted and the reference
   * itself is returned, so callers always get a node back.
   */
  private final ContentDictionary dictionary = new ContentDictionary() {
    @Override
    public ContentNode lookup(final ContentNode reference) {
      final ContentNode node = findWritten(reference.getContentName(), reference.getContentType());
      if (node != null) {
        return node;
      }
      try {
        return store.readReferencedContent(reference, true, true);
      } catch (final ExamStoreException ex) {
        error(ex);
        return reference;
      }
    }
  };
  /**
   * Replaced only by setValidationSchemas, which stores a copy.
   */
  private List<QTICompiler.PossibleSchema> validationSchemas = new ArrayList<QTICompiler.PossibleSchema>();
  private boolean accessibilityValidationEnabled;
  /**
   * Volatile so that a call to interruptCompile from another thread is seen by the loop in
   * compile().
   */
  private volatile boolean interrupted;
  /**
   * Becomes true just before the external references are resolved, and stays true.
   */
  private boolean postcompile;
  /**
   * The source file being parsed. findFile and the source position methods read it, and it is null
   * outside parsing.
   */
  private SourceFile currentSourceFile;

  /**
   * @param store the store the content is written to; its search strategies name the external
   *     repositories
   * @param sourceFiles the sources, parsed in order
   * @param externalRepositories the external repositories (searched through the store)
   * @param idToRepository bank ids mapped to their repositories (searched through the store)
   * @param resourceContainer the resource container, whose folder is searched for files; may be null
   * @param errorLimit the number of errors after which the compile stops
   * @param results where the messages of the compile go
   */
  public BackendImpl(final ExamStore store, final List<SourceFile> sourceFiles, final List<String> externalRepositories,
      final Map<String, String> idToRepository, @Nullable final File resourceContainer, final int errorLimit,
      final CompileResults results) {
    Validator.notNull("store", store);
    Validator.notNull("sourceFiles", sourceFiles);
    Validator.notNull("results", results);
    this.store = store;
    this.sourceFiles = sourceFiles;
    this.resourceContainer = resourceContainer;
    this.errorLimit = errorLimit;
    this.results = results;
    // The reference manager and the backend report through the same results object, so the error
    // limit counts messages from both.
    this.references = new ForwardReferenceManager(results);
  }

  // -- compile

  @Override
  public CompileResults compile() {
    // the handlers' shared state belongs to one compile
    ElementHandlerRegistry.clear();
    // The flag is checked only between files, so a file already being parsed runs to its end.
    for (final SourceFile sourceFile : sourceFiles) {
      if (interrupted) {
        break;
      }
      // Both the backend and the results track the current file: one for file lookup and position,
      // the other for attributing messages.
      currentSourceFile = sourceFile;
      results.setCurrentSourceFile(sourceFile);
      LOG.info("Compiling " + (sourceFile.getLogId() == null ? sourceFile.getPath() : sourceFile.getLogId()));
      sourceFile.parse(this);
    }
    // Cleared so that messages from the later passes carry no source file and findFile no longer
    // searches beside a source.
    currentSourceFile = null;
    results.setCurrentSourceFile(null);
    // An interrupted compile skips external resolution, validation and the final rewrite. Nodes
    // already written during parsing stay in the store as they were written.
    if (interrupted) {
      return results;
    }
    postcompile = true;
    resolveExternalReferences();
    // Validation runs only when parsing and external resolution raised no error. The second check
    // also counts errors found by validation.
    if (results.getErrorSum() == 0) {
      validateTree();
    }
    if (results.getErrorSum() == 0) {
      // The written nodes are stored again in the order they were first written, now that the
      // references into them have been resolved.
      for (final ContentNode node : written.values()) {
        writeToStore(node);
      }
    }
    return results;
  }

  /**
   * Looks for the content of the references still open in the external repositories; a reference
   * found nowhere is an error.
   */
  private void resolveExternalReferences() {
    // Only references the manager still holds as unresolved reach this pass.
    for (final ForwardReference reference : references.getUnresolvedReferences()) {
      // The owner is looked up among the remembered nodes by its ident, ignoring case.
      final ContentNode owner = nodes.get(reference.getOwnerIdent());
      ContentNode target = null;
      // An unknown owner or an untyped reference never reaches the store, so it becomes an error.
      if (owner != null && reference.getReferencedType() != null) {
        try {
          // A store failure counts as not found, so it ends in the same unresolved reference
          // error.
          target = store.makeReference(reference.getReferencedType(), reference.getReferencedIdent());
        } catch (final ExamStoreException ex) {
          target = null;
        }
      }
      if (target == null) {
        // The type label appears before the referenced ident only when the type is known.
        results.addError("Unresolved reference: " + reference.getOwnerIdent() + " refers to "
            + (reference.getReferencedType() == null ? "" : reference.getReferencedType().getLabel() + " ")
            + reference.getReferencedIdent() + ", which is defined nowhere (" + reference.getSourceLocation() + ")");
      } else {
        // The target here is the REFERENCE node from the store, not a node of this compile.
        references.resolve(reference, owner, target, this);
      }
    }
  }

  /**
   * Checks the structure of the assessments and object banks and runs the tree validations over
   * them.
   */
  private void validateTree() {
    // Containers are added in the order written, so each section's tree is built before the
    // assessment that takes it in.
    final ContentTree tree = new ContentTreeImpl(this);
    final List<ContentNode> roots = new ArrayList<ContentNode>();
    for (final ContentNode node : written.values()) {
      // Sections add their children too, so nested sections and items enter the tree below them.
      if (NodeType.ASSESSMENT.equals(node.getType()) || NodeType.OBJECT_BANK.equals(node.getType())
          || NodeType.SECTION.equals(node.getType())) {
        for (final ContentNode child : node.getChildren()) {
          reportFaults(tree.addChild(node, child, dictionary));
        }
      }
      // Only assessments and object banks are roots for the validators. Sections are reached
      // through them.
      if (NodeType.ASSESSMENT.equals(node.getType()) || NodeType.OBJECT_BANK.equals(node.getType())) {
        roots.add(node);
      }
    }
    // Pruning comes before the dead branch check, and both finish before any validator runs.
    tree.prune();
    tree.checkForDeadBranches();
    // One composite visitor is shared by every root and gathers the faults of all of them.
    final ValidationVisitor visitor = new CompositeVisitor(new AccommodationValidationVisitor(),
        new AttributeScopeValidationVisitor(new ScratchPadAllowedInScope(), new WindowManagerAllowedInScope()),
        new CloneReferenceValidationVisitor(), new FixedExperimentalContentValidationVisitor(),
        new RandomExperimentalContentValidationVisitor(), new InitialReviewValidationVisitor(),
        new InputVariableValidationVisitor(), new LOFTValidationVisitor(), new LinkRefIdValidationVisitor(),
        new MultipleChoiceResponseValidationVisitor(), new NDAItemsValidationVisitor(),
        new PassingConditionValidationVisitor(), new PayloadValidationVisitor(), new PreconditionValidationVisitor(),
        new RecordOutcomeValidationVisitor(), new VariableComparisonValidationVisitor());
    for (final ContentNode root : roots) {
      try {
        // Each root gets a fresh dispatcher. A runtime failure on one root is counted as an error
        // and the next root is still visited.
        new PostCompileDispatcher(dictionary).dispatch(root, visitor);
      } catch (final RuntimeException ex) {
        error(ex);
      }
    }
    // The faults gathered from all roots are reported together, once.
    reportFaults(visitor.getNodeFaults());
  }

  /**
   * Faults go straight to the results, not through error(), so they count but do not trigger the
   * error limit check.
   */
  private void reportFaults(final NodeFault[] faults) {
    for (final NodeFault fault : faults) {
      if (fault.isFatal()) {
        results.addError(fault.getDescription(), true);
      } else if (fault.isError()) {
        results.addError(fault.getDescription());
      } else {
        results.addWarning(fault.getDescription(), false);
      }
    }
  }

  /**
   * A store failure is reported through error(), so it counts towards the limit.
   */
  private void writeToStore(final ContentNode node) {
    try {
      store.writeContent(node);
    } catch (final ExamStoreException ex) {
      error(ex);
    }
  }

  @Override
  public boolean inPostcompile() {
    return postcompile;
  }

  @Override
  public boolean isInterrupted() {
    return interrupted;
  }

  @Override
  public void interruptCompile() {
    interrupted = true;
  }

  // -- nodes

  private ContentNode remember(final ContentNode node) {
    // Null, unnamed and REFERENCE nodes are not remembered. A later node with the same name, in
    // any case, replaces the earlier one.
    if (node != null && node.getName() != null && !NodeType.REFERENCE.equals(node.getType())) {
      nodes.put(node.getName(), node);
    }
    return node;
  }

  private ContentNode findWritten(final String name, final NodeType type) {
    // Names match without regard to case. A null type matches a node of any type, and a different
    // type gives null.
    final ContentNode node = name == null ? null : written.get(key(name));
    return node != null && (type == null || type.equals(node.getType())) ? node : null;
  }

  /**
   * Makes a node of the type and name. As the handlers call it, the last two arguments are the
   * revision and master GUIDs of the node, either of which may be null.
   */
  @Override
  public ContentNode makeContentNode(final NodeType nodeType, final String sourcePath, @Nullable final String nodeIdent,
      @Nullable final String workIdent) {
    final ContentNode node = new ContentNode(nodeType, sourcePath);
    // Either GUID may be missing: a null ident, or a null answer from the pool, leaves that
    // attribute unset.
    if (nodeIdent != null) {
      final UUID revision = identities.makeGUID(nodeIdent);
      if (revision != null) {
        node.setAttribute(AttributeKey.REVISION_GUID, revision);
      }
    }
    if (workIdent != null) {
      final UUID master = identities.makeGUID(workIdent);
      if (master != null) {
        node.setAttribute(AttributeKey.MASTER_GUID, master);
      }
    }
    return remember(node);
  }

  private static String key(final String name) {
    return name.toLowerCase(Locale.ROOT);
  }

  @Override
  public ContentNode makeUnresolvedNode() {
    final ContentNode node = new ContentNode(NodeType.REFERENCE, null);
    // The node has no name, so remember() would skip it. It stays apart from the named nodes and
    // carries only a generated system name.
    node.setAttribute(AttributeKey.SYS_NODE_NAME, "unresolved-" + createUniqueNodeName());
    return node;
  }

  @Override
  public String createUniqueNodeName() {
    return identities.createUniqueIdentity();
  }

  @Override
  public boolean acceptNode(final ContentNode node) {
    // The node is remembered before it is checked, so even a rejected node can be found by name.
    remember(node);
    final NodeFault[] faults = node.getType().acceptNode(node);
    reportFaults(faults);
    // Warnings are reported but still accept the node. Only an error or fatal fault rejects it.
    return !hasErrors(faults);
  }

  @Override
  public boolean acceptContent(final ContentNode value) {
    // Content checks resolve references through the dictionary, so they see nodes written in this
    // compile as well as stored ones.
    final NodeFault[] faults = value.getType().acceptContent(value, dictionary);
    reportFaults(faults);
    return !hasErrors(faults);
  }

  private static boolean hasErrors(final NodeFault[] faults) {
    for (final NodeFault fault : faults) {
      if (fault.isError() || fault.isFatal()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void acceptChild(final ContentNode parent, final ContentNode node, final int index) {
    // Only the parent is remembered. The child becomes known by name only through its own calls.
    remember(parent);
    parent.insertChild(node, index);
    node.setParent(parent);
  }

  @Override
  public void acceptChild(final ContentNode parent, final ContentNode node) {
    // The index equals the child count, so the node goes at the end.
    acceptChild(parent, node, parent.childCount());
  }

  @Override
  public void setNodeAttribute(final ContentNode node, final AttributeKey key, final Object value) {
    remember(node);
    // The attribute is set even when the type reports faults against it.
    reportFaults(node.getType().acceptAttribute(node, key, value));
    node.setAttribute(key, value);
  }

  @Override
  public void overwriteNodeAttribute(final ContentNode result, final AttributeKey key, final Object attributeValue) {
    setNodeAttribute(result, key, attributeValue);
  }

  @Override
  public void addNodeToNodeArray(final ContentNode parent, final AttributeKey attributeKey, final ContentNode node) {
    // Rebuilds the array one longer: two existing nodes become three, with the new one at index 2,
    // and a missing array becomes an array of one.
    final ContentNode[] values = parent.getLocalAttribute(attributeKey);
    final int length = values == null ? 0 : values.length;
    final ContentNode[] result = new ContentNode[length + 1];
    if (values != null) {
      System.arraycopy(values, 0, result, 0, length);
    }
    result[length] = node;
    setNodeAttribute(parent, attributeKey, result);
  }

  /**
   * The top-level nodes are the nodes written to the store, under their names.
   */
  @Override
  public void addTopLevelNode(final ContentNode node) {
    remember(node);
  }

  /**
   * Content taken into an attribute stays in the store, where the reference to it points, so
   * nothing is removed.
   */
  @Override
  public void removeTopLevelNode(final String nodeName) {
  }

  /**
   * Writes the node to the store; its name then becomes an identity of the compile, and the
   * references to it and from it are resolved where they can be.
   */
  @Override
  public void writeContent(final ContentNode node, final boolean writeGraphic, final boolean writeSelf) {
    // A null node, or a call with writeSelf false, writes nothing and resolves nothing.
    if (node == null || !writeSelf) {
      return;
    }
    remember(node);
    // The identity is registered and the map updated only on the first write of a name, or when a
    // different node takes that name. Writing the same node again skips both steps.
    if (node.getName() != null && written.get(key(node.getName())) != node) {
      // graphics and support files are named by their paths, which are no identities
      if (!NodeType.GRAPHIC.equals(node.getType()) && !NodeType.SUPPORT_FILE.equals(node.getType())) {
        identities.registerIdentity(node.getName());
      }
      // A name that is already present keeps its original place in the map's order, so a replacing
      // node is rewritten where the first one was.
      written.put(key(node.getName()), node);
    }
    // The store write happens on every call, before the references are resolved.
    writeToStore(node);
    if (node.getName() != null) {
      // Forward references listed under the written node's name are tried again now that a target
      // may exist.
      for (final ForwardReference reference : references.getForwardReferences(node.getName())) {
        resolve(reference);
      }
    }
  }

  @Override
  public ContentKey writeAnonymousContent(final ContentNode node) {
    // Anonymous content is neither remembered nor entered among the written nodes, so lookups by
    // name never find it.
    writeToStore(node);
    return node.getKey();
  }

  // -- references

  @Override
  public void addForwardReference(final ForwardReference reference) {
    references.add(reference);
    // A reference whose owner and target are both known is resolved at once. Otherwise it waits
    // for a later writeContent or the external pass.
    resolve(reference);
  }

  private void resolve(final ForwardReference reference) {
    final ContentNode owner = nodes.get(reference.getOwnerIdent());
    final ContentNode target = findWritten(reference.getReferencedIdent(), reference.getReferencedType());
    // Resolution needs the remembered owner, a written target of the right type, and the manager
    // still listing this reference under its owner's ident.
    if (owner != null && target != null && references.getForwardReferences(reference.getOwnerIdent()).contains(reference)) {
      references.resolve(reference, owner, target, this);
    }
  }

  /**
   * @return a REFERENCE node to the written node
   */
  private static ContentNode referenceTo(final ContentNode node) {
    // The reference carries the written node's key, name and type, and is marked as not dynamic.
    final ContentNode reference = new ContentNode(NodeType.REFERENCE, node.getName());
    reference.setAttribute(AttributeKey.SYS_NODE_KEY, node.getKey());
    reference.setAttribute(AttributeKey.SYS_NODE_NAME, node.getName());
    reference.setAttribute(AttributeKey.SYS_REF_TYPE, node.getType());
    reference.setAttribute(AttributeKey.SYS_REF_DYNAMIC, Boolean.FALSE);
    return reference;
  }

  @Override
  public ContentNode makeReference(final NodeType nodeType, final String identifier) throws ReferenceNotFoundException {
    // A node written in this compile is preferred over anything with the same name in the store.
    final ContentNode node = findWritten(identifier, nodeType);
    if (node != null) {
      return referenceTo(node);
    }
    try {
      return store.makeReference(nodeType, identifier);
    } catch (final ExamStoreException ex) {
      // A store failure surfaces as a not-found exception. Its message names the type label and
      // the identifier.
      throw new ReferenceNotFoundException("No " + nodeType.getLabel() + " named " + identifier + " was found.");
    }
  }

  @Override
  public ContentKey getContentKey(final String ident) {
    // The lookup ignores case. A null ident, or a name never written, gives null.
    final ContentNode node = ident == null ? null : written.get(key(ident));
    return node == null ? null : node.getKey();
  }

  // -- identities

  @Override
  public void registerIdentity(final String identity) {
    identities.registerIdentity(identity);
  }

  /**
   * @return true if the identity names content this compile has already made
   */
  @Override
  public boolean isIdentityValid(final String identity) {
    // The identity is trimmed and looked up among the remembered nodes, so a null identity, or a
    // name that only REFERENCE nodes carry, is not valid.
    return identity != null && nodes.containsKey(identity.trim());
  }

  // -- files and graphics

  /**
   * Finds the file of a path: as given when absolute, else beside the source file being parsed,
   * beside the resource container, or in the working folder.
   */
  @Override
  public File findFile(final String path) {
    if (path == null) {
      return null;
    }
    // The candidates are tried in the order they are added, and the first existing regular file
    // wins.
    final List<File> candidates = new ArrayList<File>();
    final File file = new File(path);
    if (file.isAbsolute()) {
      candidates.add(file);
    } else {
      // Only a source whose location is a file URI is searched beside.
      if (currentSourceFile != null && "file".equals(currentSourceFile.getResourceLocation().getScheme())) {
        candidates.add(new File(new File(currentSourceFile.getResourceLocation()), path));
      }
      if (resourceContainer != null) {
        // The resource container's own parent folder is searched, not a folder named after it.
        candidates.add(new File(resourceContainer.getAbsoluteFile().getParentFile(), path));
      }
      // A relative path last resolves against the working folder.
      candidates.add(file.getAbsoluteFile());
    }
    for (final File candidate : candidates) {
      // Directories and missing files are skipped, and null means no candidate exists.
      if (candidate.isFile()) {
        return candidate;
      }
    }
    return null;
  }

  @Override
  public boolean isURIValid(final String uri) {
    try {
      // Backslashes become slashes and spaces become %20 before parsing, so "img\a b.png" passes
      // the URI check. findFile then searches with the original string.
      URI.create(uri.replace('\\', '/').replace(" ", "%20"));
    } catch (final IllegalArgumentException ex) {
      return false;
    }
    return findFile(uri) != null;
  }

  /**
   * @param filePath the file to read
   * @param encoding what the file is, for the error message when it cannot be read
   */
  @Override
  public byte[] getFileContents(final String filePath, final String encoding) {
    // A missing or unreadable file is counted as an error and can stop the compile through the
    // limit.
    final File file = findFile(filePath);
    if (file == null) {
      error("Unable to locate " + encoding + " file " + filePath);
      return null;
    }
    try {
      return Files.readAllBytes(file.toPath());
    } catch (final IOException ex) {
      error("Unable to read " + encoding + " file " + filePath + ": " + ex.getMessage());
      return null;
    }
  }

  @Override
  public File getGraphicFile(final String res) {
    return findFile(res);
  }

  @Override
  public Integer getGraphicHeight(final ContentNode node) {
    // The graphic is resolved through the dictionary, so the size comes from a written or stored
    // GRAPHIC node.
    final ContentNode graphic = node == null ? null : dictionary.lookup(node);
    return graphic == null ? null : (Integer) graphic.getAttribute(AttributeKey.HEIGHT);
  }

  @Override
  public Integer getGraphicWidth(final ContentNode node) {
    final ContentNode graphic = node == null ? null : dictionary.lookup(node);
    return graphic == null ? null : (Integer) graphic.getAttribute(AttributeKey.WIDTH);
  }

  @Override
  public Integer getGraphicHeight(final File resource) {
    final BufferedImage image = readImage(resource);
    return image == null ? null : image.getHeight();
  }

  @Override
  public Integer getGraphicWidth(final File resource) {
    final BufferedImage image = readImage(resource);
    return image == null ? null : image.getWidth();
  }

  private static BufferedImage readImage(final File resource) {
    try {
      // ImageIO.read returns null for a format it cannot read, so an unreadable file and an
      // unknown format both give a null size.
      return resource == null ? null : ImageIO.read(resource);
    } catch (final IOException ex) {
      return null;
    }
  }

  @Override
  public ContentNode getGraphicReference(final String identifier, final String resourceName, final boolean anonymous,
      @Nullable final String altText) {
    // A graphic already written under this identifier is reused without reading the file again.
    final ContentNode graphic = findWritten(identifier, NodeType.GRAPHIC);
    if (graphic != null) {
      return referenceTo(graphic);
    }
    final byte[] data = getFileContents(resourceName, "graphic");
    // When anonymous, the identifier is dropped, so the graphic is written without a name.
    return data == null ? null : storeGraphic(anonymous ? null : identifier, data, altText);
  }

  @Override
  public ContentNode getGraphicReference(final String identifier, final String resourceName, final boolean anonymous) {
    return getGraphicReference(identifier, resourceName, anonymous, null);
  }

  @Override
  public ContentNode getGraphicReference(final String identifier, final String resourceName) {
    return getGraphicReference(identifier, resourceName, false, null);
  }

  @Override
  public ContentNode getAnonymousGraphicReference(final String identifier, final String resourceName) {
    return getAnonymousGraphicReference(identifier, resourceName, null);
  }

  /**
   * @param identifier the image type
   * @param resourceName the Base64 data of the image
   * @param altText the description of the image
   */
  @Override
  public ContentNode getAnonymousGraphicReference(final String identifier, final String resourceName,
      @Nullable final String altText) {
    try {
      // The MIME decoder tolerates line breaks in the embedded data. Invalid Base64 is counted as
      // an error and gives null.
      return storeGraphic(null, Base64.getMimeDecoder().decode(resourceName), altText);
    } catch (final IllegalArgumentException ex) {
      error("Embedded " + identifier + " image is not valid Base64: " + ex.getMessage());
      return null;
    }
  }

  /**
   * Writes a GRAPHIC node holding the image data and its size, and returns a reference to it.
   */
  private ContentNode storeGraphic(@Nullable final String name, final byte[] data, @Nullable final String altText) {
    // A null name makes an anonymous graphic.
    final ContentNode graphic = new ContentNode(NodeType.GRAPHIC, name);
    graphic.setAttribute(AttributeKey.GRAPHIC_DATA, data);
    if (altText != null) {
      graphic.setAttribute(AttributeKey.DESCRIPTION, altText);
    }
    try {
      // Width and height are set only when ImageIO recognises the data.
      final BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(data));
      if (image != null) {
        graphic.setAttribute(AttributeKey.WIDTH, image.getWidth());
        graphic.setAttribute(AttributeKey.HEIGHT, image.getHeight());
      }
    } catch (final IOException ex) {
      // A size read failure is only a warning, and the graphic is still stored without a size.
      warning("Unable to read the size of graphic " + name + ": " + ex.getMessage());
    }
    // Named graphics go through writeContent, so they become findable and waiting references to
    // them resolve. Anonymous ones are only stored.
    if (name == null) {
      writeAnonymousContent(graphic);
    } else {
      writeContent(graphic, true, true);
    }
    // The returned reference carries the key the graphic has after it is written.
    return referenceTo(graphic);
  }

  // -- source position

  @Override
  public int getCurrentSourceFileColumn() {
    // With no source being parsed, the position is 0.
    return currentSourceFile == null ? 0 : currentSourceFile.getCurrentColumn();
  }

  @Override
  public int getCurrentSourceFileLine() {
    return currentSourceFile == null ? 0 : currentSourceFile.getCurrentLine();
  }

  @Override
  public String getCurrentSourceFilePath() {
    if (currentSourceFile == null) {
      return null;
    }
    // The log id, when set, names the file in messages instead of its path.
    return currentSourceFile.getLogId() == null ? currentSourceFile.getPath() : currentSourceFile.getLogId();
  }

  // -- messages

  @Override
  public void warning(final String details, final boolean fatal) {
    results.addWarning(details, fatal);
    // A fatal warning adds an error, so this form checks the limit. The one-argument form below
    // does not.
    checkErrorLimit();
  }

  @Override
  public void warning(final String details) {
    results.addWarning(details, false);
  }

  @Override
  public void syntaxError(final String details) {
    results.addSyntaxError(details);
    checkErrorLimit();
  }

  @Override
  public void note(final String details) {
    results.addNote(details);
  }

  @Override
  public void error(final Throwable t) {
    results.addError(t);
    checkErrorLimit();
  }

  @Override
  public void error(final Exception e, final boolean fatal) {
    results.addError(e, fatal);
    checkErrorLimit();
  }

  @Override
  public void error(final String message) {
    results.addError(message);
    checkErrorLimit();
  }

  @Override
  public void error(final String message, final boolean fatal) {
    results.addError(message, fatal);
    checkErrorLimit();
  }

  /**
   * Stops the compile after the current source file once the error limit is reached.
   */
  private void checkErrorLimit() {
    // For example, with a limit of 3 the third counted error sets the flag and adds one note.
    // Later errors add no further note, and parsing stops before the next file.
    if (!interrupted && results.getErrorSum() >= errorLimit) {
      interrupted = true;
      results.addNote("The error limit of " + errorLimit + " was reached; the compile stops.");
    }
  }

  // -- settings

  @Override
  public boolean isAccessibilityValidationEnabled() {
    return accessibilityValidationEnabled;
  }

  @Override
  public void setAccessibilityValidationEnabled(final boolean accessibilityValidationEnabled) {
    this.accessibilityValidationEnabled = accessibilityValidationEnabled;
  }

  @Override
  public void setValidationSchemas(final List<QTICompiler.PossibleSchema> schemas) {
    Validator.notNull("schemas", schemas);
    // A copy is stored, so later changes to the caller's list do not reach the compile.
    this.validationSchemas = new ArrayList<QTICompiler.PossibleSchema>(schemas);
  }

  @Override
  public List<QTICompiler.PossibleSchema> getValidationSchemas() {
    return validationSchemas;
  }
}
