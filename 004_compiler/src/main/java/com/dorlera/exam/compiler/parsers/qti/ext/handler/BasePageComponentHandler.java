package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.factory.SearchStrategyBean;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.strategy.PageNodeSearchStrategy;
import com.dorlera.exam.compiler.parsers.qti.strategy.QTIParserSearchStrategy;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.exam.core.factory.SecondaryBeanFactoryImpl;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Base logic for handling a {@code Page Component}.
 */
public abstract class BasePageComponentHandler extends BaseQTIHandler {

	/**
	 * Built once, when the class loads. Every getStrategy call resolves its bean through this one
	 * factory.
	 */
	private static final SecondaryBeanFactory STRATEGY_FACTORY = new SecondaryBeanFactoryImpl(
			"com/dorlera/exam/compiler/factory/SearchStrategyFactory.spring.xml");

	/**
	 * Adds the given page component index to the page component index array of the block node.
	 * 
	 * @param context
	 *            Parser context.
	 * @param blockNode
	 *            Block receiving the index.
	 * @param index
	 *            Index into the page component array.
	 */
	public static void addPageComponentIndexToBlock(final QTIParserContext context, final ContentNode blockNode,
			final Integer index) {

		// Appends to the block's index array, so the same index added twice appears twice.
		context.addToAttributeArray(blockNode, AttributeKey.PAGE_COMPONENT_INDEXES, index);
	}

	/**
	 * Creates an entry in the page component array which belongs to the page tree and for the current block to reference
	 * the component array by index.
	 * 
	 * @param logger
	 *            Logging mechanism.
	 * @param pageComponent
	 *            Component to be added.
	 * @return index of associated viewable item.
	 */
	public static int addPageComponentIndexToBlock(final QTIParserContext context, final Logger logger,
			final QTIParserSearchStrategy strategy, final ContentNode pageComponent) {

		final ContentNode blockNode = (ContentNode) context.performSearch(strategy);

		// The search may find no block. The overload below logs that case and does not fail.
		return addPageComponentIndexToBlock(context, logger, blockNode, pageComponent);
	}

	/**
	 * Adds the index of the page component to the block node's index array.
	 * 
	 * @param logger
	 *            Logging mechanism.
	 * @param blockNode
	 *            Block receiving the index; an error is logged if {@code null}.
	 * @param pageComponent
	 *            Component whose index is added.
	 * @return index of the page component.
	 */
	private static int addPageComponentIndexToBlock(final QTIParserContext context, final Logger logger,
			final ContentNode blockNode, final ContentNode pageComponent) {
		// Looked up on the previous PAGE node, not through a search strategy. The result is -1
		// when the page or component is not found. It is returned even when the block is null.
		final Integer index = getPageComponentIndex(context, logger, pageComponent);

		if (blockNode == null) {
			logger.error("Unable to add page component " + pageComponent
					+ " to page component index array. Block Node is null");
		} else {
			addPageComponentIndexToBlock(context, blockNode, index);
		}
		return index;
	}

	/**
	 * Loads a Page Component into the page component array in the page tree. All existing page nodes which wrap the block
	 * node in question share this array.
	 * 
	 * @param logger
	 *            Logging mechanism.
	 * @param pageComponent
	 *            Component to be added.
	 */
	public static int addToPageComponents(final QTIParserContext context, final Logger logger,
			final ContentNode pageComponent) {

		// Page components are stored on the page node found by this strategy. All page nodes
		// wrapping the block share that array.
		final ContentNode pageNode = (ContentNode) context.performSearch(new PageNodeSearchStrategy());

		// Stays -1 when no page node is found.
		int index = -1;

		if (pageNode != null) {
			context.addToAttributeArray(pageNode, AttributeKey.PAGE_COMPONENTS, pageComponent);

			final ContentNode[] pageComponents = (ContentNode[]) pageNode.getAttribute(AttributeKey.PAGE_COMPONENTS);

			// The index is the component's position after appending. For example, with three
			// components already present it is 3, unless an equal component is already stored
			// earlier, because indexOf returns the first match.
			index = getComponentIndex(pageComponents, pageComponent);
		} else {
			logger.error("Unable to add page component " + pageComponent
					+ " to page component array. Page Node is null");
		}
		return index;
	}

	/**
	 * Name of the {@code Search Strategy} used to find an additional node to index the page component under.
	 */
	private final String strategyName;

	private final PageComponentAccumulator componentAccumulator;

	/**
	 * Constructor with no child handlers.
	 * 
	 * @param strategyName
	 *            Search strategy name.
	 * @param elements
	 *            Qualified Names of elements to handle.
	 * @throws IllegalArgumentException
	 *             if {@code strategyName} is {@code null} or empty or any element in {@code elements} is {@code null} or
	 *             empty.
	 */
	protected BasePageComponentHandler(final String strategyName, final String... elements) {
		this(strategyName, null, elements);
	}

	/**
	 * Construct a new {@code BasePageComponentHandler} that takes a name for the {@code Search Strategy} and a variable
	 * number of {@code String} representation of element names and a possible child handler.
	 * 
	 * @param strategyName
	 *            {@code Name} of the search strategy that is associated with this BasePageComponentHandler
	 * @param componentAccumulator
	 *            an optional component accumulator
	 * @param elements
	 *            {@code Array} of {@code String} representations of element names.
	 * 
	 * @throws IllegalArgumentException
	 *             if {@code strategyName} is {@code null} or empty or any element in {@code elements} is {@code null} or
	 *             empty.
	 */
	protected BasePageComponentHandler(final String strategyName,
			@Nullable final PageComponentAccumulator componentAccumulator, final String... elements) {

		super(elements);

		// Only null is rejected here. The element names are checked by the super constructor.
		Validator.notNull("strategyName", strategyName);

		this.strategyName = strategyName;
		// May be null. In that case every component is indexed directly in open.
		this.componentAccumulator = componentAccumulator;
	}

	/**
	 * Validates the arguments and delegates to {@link #performClose(Element, QTIParserContext, Logger)}.
	 */
	@Override
	public final void close(final Element element, final QTIParserContext context, final Logger logger) {
		// Contract Enforcement
		if (element == null) {
			throw new IllegalArgumentException("Null: element");
		}

		if (context == null) {
			throw new IllegalArgumentException("Null: context");
		}

		if (logger == null) {
			throw new IllegalArgumentException("Null: logger");
		}
		// close is final, so every subclass gets these checks. Subclass logic goes into
		// performClose.
		performClose(element, context, logger);
	}

	/**
	 * Override to change.
	 * 
	 * @return Search strategy for the block concrete implementations should add page component indexes to.
	 */
	protected String getBlockPageSearchStrategy() {
		// Defaults to the first block. Subclasses override this to index under a different block.
		return SearchStrategyBean.FIRST_BLOCK.getName();
	}

	private static int getComponentIndex(final ContentNode[] pageComponents, final ContentNode pageComponent) {

		int index = -1;

		if ((pageComponents != null) && (pageComponents.length != 0)) {

			final List<ContentNode> componentList = new ArrayList<ContentNode>(Arrays.asList(pageComponents));
			// indexOf compares with equals, so the first equal component wins. The method returns
			// -1 for a null or empty array, or when the component is not present.
			index = componentList.indexOf(pageComponent);
		}
		return index;
	}

	private static int getComponentIndex(final Logger logger, final ContentNode pageNode,
			final ContentNode pageComponent) {
		int index = -1;
		// Logs an error for a missing page node or a missing component array, then returns -1.
		if (pageNode == null) {
			logger.error("Unable to find component '" + pageComponent + "' in page component array. Page Node is null");
		} else {

			final ContentNode[] pageComponents = (ContentNode[]) pageNode.getAttribute(AttributeKey.PAGE_COMPONENTS);

			if (pageComponents == null) {
				logger.error("Unable to find component '" + pageComponent
						+ "' in page component array. No page components present");
			} else {
				index = getComponentIndex(pageComponents, pageComponent);
			}
		}
		return index;
	}

	/**
	 * Static Accessor - Retrieves the associated index for the provided component.
	 * 
	 * @param context
	 *            Parser context.
	 * @param logger
	 *            Logging mechanism.
	 * @param pageComponent
	 *            Component to query the index of.
	 * @return The assigned index to the component.
	 */

	protected static int getPageComponentIndex(final QTIParserContext context, final Logger logger,
			final ContentNode pageComponent) {

		// Uses the previous PAGE content node. addToPageComponents finds its page through a search
		// strategy instead.
		final ContentNode pageNode = context.getPreviousContentNode(NodeType.PAGE);

		return getComponentIndex(logger, pageNode, pageComponent);
	}

	/**
	 * Stable generation relationship management method.
	 * 
	 * @param context
	 *            Parser context with most recent relevant information on the page node.
	 * @param logger
	 *            Logger for sending messages from both successful operation and errors.
	 * @param targetNode
	 *            Node in question.
	 * @return The index of the target node in the page components array.
	 */
	protected static Integer getResponseIndex(final QTIParserContext context, final Logger logger,
			final ContentNode targetNode) {
		// Stays -1 when there is no page node, no component array, or no equal component.
		Integer index = -1;

		final ContentNode pageNode = context.getPreviousContentNode(NodeType.PAGE);

		if (pageNode == null) {
			logger.error("Unable to add page component" + targetNode + " to page component array. Page Node is null");
		} else {
			final ContentNode[] pageComponents = (ContentNode[]) pageNode.getAttribute(AttributeKey.PAGE_COMPONENTS);

			if (pageComponents != null) {
				final List<ContentNode> componentList = new ArrayList<ContentNode>(Arrays.asList(pageComponents));
				index = componentList.indexOf(targetNode);
			} else {
				// Only a warning here, whereas getComponentIndex logs an error for the same
				// condition.
				logger.warning("Trying to update a page component index for pageNode with no page components present.");
			}
		}
		return index;
	}

	public static QTIParserSearchStrategy getStrategy(final SearchStrategyBean strategy) {
		return getStrategy(strategy.getName());
	}

	/**
	 * Builds Search strategy from its bean name.
	 * 
	 * @param strategyName
	 *            Name of the strategy bean.
	 * @return The search strategy.
	 */
	public static QTIParserSearchStrategy getStrategy(final String strategyName) {
		// The bean named strategyName must be a QTIParserSearchStrategy, or the cast throws
		// ClassCastException.
		return (QTIParserSearchStrategy) STRATEGY_FACTORY.create(strategyName);
	}

	/**
	 * Retrieve the name of the {@code Search Strategy}.
	 * 
	 * @return {@code String} name of the strategy.
	 */
	protected String getStrategyName() {
		return strategyName;
	}

	/**
	 * Make a {@code ContentNode} of a given type defined by the implementing class.
	 * 
	 * @param element
	 *            {@code Element} that represents an {@code FlowHandler}.
	 * @param context
	 *            {@code Context} that represents the operational data for the parser.
	 * @param logger
	 *            {@code Logger} for logging information or faults.
	 * @return {@code ContentNode} that will represent the entry in the component array on the page node.
	 */
	protected abstract ContentNode makePageComponent(Element element, QTIParserContext context, Logger logger);

	/**
	 * Makes the page component, adds it to the page component array and indexes it, then delegates to
	 * {@link #performOpen(Element, QTIParserContext, Logger)}.
	 */
	@Override
	public final void open(final Element element, final QTIParserContext context, final Logger logger) {

		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		// The component must exist before it can be appended to the page array.
		final ContentNode pageComponent = makePageComponent(element, context, logger);

		// Add the new flow node into the authored order array.
		final int index = addToPageComponents(context, logger, pageComponent);
		// When the accumulator accepts the previous element, it takes over indexing, and no block
		// receives the index here.
		if (componentAccumulator != null && componentAccumulator.canAddComponent(context.getPreviousElement())) {
			// the accumulator takes over indexing of this component
			componentAccumulator.addComponent(index, pageComponent, strategyName);
		} else {
			// Each getStrategy call creates the strategy through the factory.
			final ContentNode blockPage = (ContentNode) context.performSearch(getStrategy(getBlockPageSearchStrategy()));

			// Capture index of the new node in the array.
			if (blockPage == null) {
				logger.error("Unable to add page component " + pageComponent
						+ " to page component index array. Block Node is null");
			} else {
				addPageComponentIndexToBlock(context, blockPage, Integer.valueOf(index));
			}

			// Find the additional node to index under with this handler's strategy.
			final ContentNode additionalIndexNode = (ContentNode) context.performSearch(getStrategy(strategyName));

			// The handler's own strategy must find a node. Throwing here aborts open after the
			// index was already added to blockPage.
			if (additionalIndexNode == null) {
				throw new IllegalStateException("Index Strategy should yield a node");
			}

			// Skips the second add when both strategies find the same node, so index 3, for
			// example, is listed once, not twice.
			if (!additionalIndexNode.equals(blockPage)) {
				addPageComponentIndexToBlock(context, additionalIndexNode, Integer.valueOf(index));
			}
		}
		// Runs after indexing in both branches.
		performOpen(element, context, logger);
	}

	/**
	 * This method is to be implemented by the subclasses and it contains any additional operations to be performed when
	 * the source element is closed.
	 * 
	 * @param element
	 *            The element to be processed.
	 * @param context
	 *            The parser context.
	 * @param logger
	 *            The logger to write any messages to.
	 */
	protected abstract void performClose(Element element, QTIParserContext context, Logger logger);

	/**
	 * This method is to be implemented by the subclasses and it contains any additional operations to be performed when
	 * the source element is opened.
	 * 
	 * @param element
	 *            The element to be processed.
	 * @param context
	 *            The parser context.
	 * @param logger
	 *            The logger to write any messages to.
	 */
	protected abstract void performOpen(Element element, QTIParserContext context, Logger logger);

	/**
	 * This method is to be implemented by subclasses who may have special documentation to be added.
	 * @param documentation the documentation to be updated.
	 */
	@Override
	protected abstract void updateDocumentation(QTIDocumentation documentation);
}
