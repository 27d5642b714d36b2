package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElementHandler;
import com.dorlera.exam.compiler.parsers.qti.QTIElementHandlerFactory;
import com.dorlera.exam.compiler.parsers.qti.ext.spi.DefaultQTIElementHandlerFactory;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.NodeType;

/**
 * An abstract implementation of the <tt>QTIElementHandler</tt> interface. This is intended as a base class for all
 * QTIElementHandlers, concrete handlers may choose not to extend this abstract class.
 */
public abstract class BaseQTIHandler implements QTIElementHandler {

	/**
	 * A log4j logger for tracing only, separate from the compiler Logger passed to handlers.
	 */
	private static final Logger LOG = Logger.getLogger(BaseQTIHandler.class);

	/**
	 * Handlers for child elements, used to build the scoped factory.
	 */
	private List<QTIElementHandler> childHandlers;

	/**
	 * If non-null, all nodes created by the concrete handler will be of this type.
	 */
	private final NodeType documentationNodeType;

	/** The set of element names that this handler can process. */
	private final Set<String> handledElements;

	/**
	 * Constructs a new BaseQTIHandler that accepts a variable number of string representations of element names.
	 * 
	 * @param elements
	 *            The string representations of the nodes this handler can process.
	 */
	protected BaseQTIHandler(final String... elements) {
		// With no node type, documentation falls back on the parent's type; see
		// getTempParentNodeType.
		this(null, elements);
	}

	/**
	 * Base constructor that takes a {@code NodeType} that is used to as the type of nodes created in the concrete
	 * handlers this class is inherited by along with a variable number of qualified elements. The given {@code NodeType}
	 * may be null, however if it is this handler can not be a terminal node in the children of its parent.
	 * 
	 * @param documentationNodeType
	 *            The {@code NodeType} that any nodes created by the concrete handler will be saved as. Note this may be
	 *            null for handlers that create multiple types in which case this handler must be able to support its own
	 *            children.
	 * @param elements
	 *            {@code Array} of {@code String} representations of element names.
	 * @throws IllegalArgumentException
	 *             if any element is null or empty.
	 */
	protected BaseQTIHandler(@Nullable final NodeType documentationNodeType, final String... elements) {
		// At least one element name is required.
		Validator.notEmpty("elements", elements);
		this.documentationNodeType = documentationNodeType;
		handledElements = new HashSet<String>(elements.length);

		for (final String element : elements) {
			if (StringUtil.isEmpty(element)) {
				throw new IllegalArgumentException("Empty: element");
			}

			// Names are stored trimmed, so "item" and " item" count as duplicates. canHandle
			// compares the element's untrimmed qualified name against these trimmed entries.
			if (!handledElements.add(element.trim())) {
				throw new IllegalArgumentException("Duplicate Element: " + element);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorlera.exam.compiler.parsers.qti.QTIElementHandler#appendDocumentation(vue.exam.core.content.NodeType,
	 * java.util.Set)
	 */
	@Override
	public void appendDocumentation(final NodeType parentNodeType, final Set<QTIDocumentation> result) {

		for (final String element : handledElements) {
			// One documentation entry for each handled element name. Each entry lists the names of
			// all child handlers' elements.
			final QTIDocumentation documentation = new QTIDocumentation(element, documentationNodeType, parentNodeType);
			updateDocumentation(documentation);
			if (childHandlers != null) {
				for (final QTIElementHandler childHandler : childHandlers) {
					for (final String childElement : childHandler.getHandledElementNames()) {
						documentation.addChild(childElement);
					}
				}
			}
			// Children are walked only when an equal entry was not already in result. A handler
			// reached again through the tree is therefore not documented twice, and shared
			// handlers do not recurse again.
			if (result.add(documentation) && (childHandlers != null)) {
				LOG.trace("Documenting " + element);
				for (final QTIElementHandler childHandler : childHandlers) {
					final NodeType tempParentNodeType = getTempParentNodeType(parentNodeType, documentation);
					childHandler.appendDocumentation(tempParentNodeType, result);
				}
			} else {
				// We already in result so just add the parent node type if not already contained
				if (parentNodeType != null) { // If don't belong to a parent node, we do not add the parent node.
					// lets find the entry in the result and add it since result is a set and will filter out
					// duplicates for us.
					for (final QTIDocumentation qtiDocumentation : result) {
						// Finds the entry already stored and adds the new parent type to it. The
						// local documentation object is discarded.
						if (documentation.equals(qtiDocumentation)) {
							qtiDocumentation.addParentNodeType(parentNodeType);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Determines if this QTIElementHandler can process the supplied element. Generally this method will be called by an
	 * implementer of QTIElementHandlerFactory to determine if this handler can handle the supplied element.
	 * 
	 * @param element
	 *            The element check to see if it can be handled.
	 * @return true iff this handler can handle the supplied element.
	 * @throws IllegalArgumentException
	 *             if the argument {@code element} is {@code null}.
	 */
	@Override
	public boolean canHandle(final Element element) {
		Validator.notNull("element", element);
		// Exact, case-sensitive match on the qualified name.
		return handledElements.contains(element.getQualifiedName());
	}

	/**
	 * Returns the set of strings that represent the elements this QTIElementHandler knows how to process.
	 * 
	 * @return The set of element names this handler can handle.
	 */
	@Override
	public Set<String> getHandledElementNames() {
		// A read-only view; callers cannot add element names.
		return Collections.unmodifiableSet(handledElements);
	}

	/**
	 * Retrieves a QTIElementHandlerFactory scoped to child handlers. This allows each handler to define the appropriate
	 * elements that may occur under them.
	 * 
	 * @return The appropriate factory for child handlers, if no child handlers defined, returns {@code null}.
	 */
	@Override
	public final QTIElementHandlerFactory getScopedFactory() {
		// Returns null, not an empty factory, when there are no child handlers.
		DefaultQTIElementHandlerFactory result = null;
		if ((childHandlers != null) && !childHandlers.isEmpty()) {
			result = new DefaultQTIElementHandlerFactory();
			result.setHandlers(childHandlers);
		}
		return result;
	}

	/**
	 * Picks the parent type to document children under. The order is: this handler's own type;
	 * else a type recorded in earlier passes; else the given parent type; else a parent type
	 * recorded earlier. The result is null when none is known.
	 */
	private NodeType getTempParentNodeType(final NodeType parentNodeType, final QTIDocumentation documentation) {
		NodeType tempParentNodeType = documentationNodeType;
		if (documentationNodeType == null) { // If do not know beforehand what we will become
			if (documentation.getNodeTypes().isEmpty()) { // If we have not been made yet in previous passes then we take
														  // whatever came from the parent
				tempParentNodeType = parentNodeType;
				if (tempParentNodeType == null) {
					if (!documentation.getParentNodeTypes().isEmpty()) { // If our own parent type is not known we check
																		 // to see if we were encountered before and
																		 // came from a different parent. If we had
																		 // but
																		 // we do not know when we are now then we
																		 // user whatever that was since we have no
																		 // idea
																		 // anyway.
						tempParentNodeType = documentation.getParentNodeTypes().iterator().next();
					}
				}
			} else {
				// Take the first previous type we encountered previously since we cannot possibly be all of them
				// anyway
				tempParentNodeType = documentation.getNodeTypes().iterator().next();
			}
		}
		return tempParentNodeType;
	}

	/**
	 * Provides the given handlers to the scoped factory for handling the child elements. It is assume that the list's
	 * ordering represents the ordering of the handlers.
	 * 
	 * @param handlers
	 *            The child handlers.
	 */
	public final void setChildHandlers(final List<QTIElementHandler> handlers) {
		// May be set only once. The list must be non-empty and is copied, so later changes to the
		// caller's list have no effect.
		Validator.notEmpty("handlers", handlers);
		if (childHandlers != null) {
			throw new IllegalStateException("Child handlers already set");
		}
		this.childHandlers = new ArrayList<QTIElementHandler>(handlers);
	}

	/**
	 * This method is to be implemented by subclasses who may have special documentation to be added.
	 * @param documentation the documentation to be updated.
	 */
	protected abstract void updateDocumentation(final QTIDocumentation documentation);

}
