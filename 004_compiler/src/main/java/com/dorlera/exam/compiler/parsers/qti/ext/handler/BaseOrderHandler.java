package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * Abstract class for handling order elements. The actual order rules are saved in order parameters{@code ContentNode}.
 */
public abstract class BaseOrderHandler extends BaseQTIHandler {

	/**
	 * Attribute name for the order type attribute on the QTI order element. This value determines what type of order
	 * this order handler is handling.
	 */
	public static final String ORDER_TYPE_ATTRIBUTE = "order_type";

	/** The type of ordering to be handled by a concrete implementation of this class. */
	private final String orderType;

	/**
	 * Protected Constructor.
	 * 
	 * @param orderType
	 *            The value of the order_type attribute that this handler can process.
	 * 
	 * @throws IllegalArgumentException
	 *             if {@code orderType} is null or empty.
	 */
	protected BaseOrderHandler(final String orderType) {
		// Every order handler claims the same element name. Concrete handlers are told apart only
		// by order_type in canHandle.
		super(QTIElement.ORDER.toString());

		// Rejects both null and empty. A blank type would make canHandle unable to match any
		// element.
		if (StringUtil.isEmpty(orderType)) {
			throw new IllegalArgumentException("Empty: orderType");
		}

		this.orderType = orderType;
	}

	/**
	 * Determines if the current handler can process the supplied element. A concrete version of the order class is only
	 * handled if the invariant order handler can handle the Element and there is a match between the supplied order
	 * attribute and the value passed to the constructor. Example:
	 * <p>
	 * An order element with order_type=CommitTax, would only be handled by an order handler who's orderType is CommitTax;
	 * however an order element with order_type=CommitCurrency would not be handled by this handler but would be handled
	 * by an order handler who's order type is CommitCurrency.
	 * <p>
	 * Concrete Implementation:
	 * 
	 * <pre>
	 * Element element = &lt;order order_type=&quot;commitInvestment&quot; /&gt;
	 * 
	 * BaseOrderHandler aHandler = new BaseOrderHandler(&quot;commitInvestment&quot;) {
	 * 	
	 * 	// Implementation code goes here.
	 * 	.
	 * 	.
	 * 	.
	 * };
	 * 
	 * // This method returns true indicating that aHandler can handle the element.
	 * aHandler.canHandle(element);
	 * 
	 * BaseOrderHandler bHandler = new BaseOrderHandler(&quot;commitCurrency&quot;) {
	 * 	
	 * 	// Implementation code goes here.
	 * 	.
	 * 	.
	 * 	.
	 * };
	 * 
	 * // This method returns false indicating that bHandler can not handle the element.
	 * bHandler.canHandle(element);
	 * </pre>
	 * 
	 * @return {@code true} if this handler can process the given element.
	 * 
	 * @throws IllegalArgumentException
	 *             If the {@code element} A argument is {@code null}.
	 */
	@Override
	public boolean canHandle(final Element element) {
		Validator.notNull("element", element);

		final String orderTypeValue = element.getAttributeValue(ORDER_TYPE_ATTRIBUTE);
		// The match ignores case, so "committax" matches a handler built with "CommitTax". An
		// element without order_type returns false, because equalsIgnoreCase(null) is false, so no
		// order handler takes it.
		return super.canHandle(element) && orderType.equalsIgnoreCase(orderTypeValue);
	}

	/**
	 * A closing operational method for order handlers that to be used by child classes.
	 * 
	 * @param element
	 *            The element to operate on. Cannot be {@code null}.
	 * @param context
	 *            The context for parsing the operation. Cannot be {@code null}.
	 * @param logger
	 *            The logger to log operational messages to. Cannot be {@code null}.
	 */
	@Override
	public void close(final Element element, final QTIParserContext context, final Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		performClose(element, context, logger);
	}

	/**
	 * Creates the type of content node to be used by specific order handlers. Typically this should delegate to a factory
	 * call.
	 * 
	 * @return A content node to be used as order parameters.
	 */
	protected abstract ContentNode makeParameterNode();

	/**
	 * Called in open prior to performOpen. Copies the attributes of the current node's order parameters into a newly
	 * made parameter node and overwrites the current node's order parameters with it.
	 * 
	 * @param element
	 *            The element to handle.
	 * @param context
	 *            The operational context.
	 * @param logger
	 *            The logger to write operational messages to.
	 */
	@Override
	public void open(final Element element, final QTIParserContext context, final Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		// Get the order type.
		final String orderTypeValue = element.getAttributeValue(ORDER_TYPE_ATTRIBUTE);

		// Stored with the spelling found in the element, not this handler's orderType.
		context.setAttribute(AttributeKey.ORDERING_TYPE, orderTypeValue);

		final ContentNode currentContentNode = context.getCurrentContentNode();
		// Parameters left on the node by an earlier order element, or null if there were none.
		final ContentNode originalParameters = (ContentNode) currentContentNode.getAttribute(AttributeKey.ORDER_PARAMETERS);

		final ContentNode newParameters = makeParameterNode();

		// When no parameter node is made, an error is logged and the old parameters stay in place.
		// performOpen still runs.
		if (newParameters == null) {
			logger.error("makeParameterNode returned null");
		} else {

			if (originalParameters != null) {
				final Map<Object, Object> originalAttributes = originalParameters.getAttributeMap();

				// Carries every earlier parameter into the new node type, so later order elements
				// build on earlier ones. Keys must be AttributeKey instances because of the cast.
				for (final Map.Entry<Object, Object> entry : originalAttributes.entrySet()) {
					context.setAttribute(newParameters, (AttributeKey) entry.getKey(), entry.getValue());
				}
			}

			// Replaces the existing ORDER_PARAMETERS value on the current node with the merged
			// node.
			context.overwriteAttribute(AttributeKey.ORDER_PARAMETERS, newParameters);
		}
		// Runs in both branches, including when makeParameterNode returned null.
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
	 * Additional steps to execute on opening the element.
	 * <p>
	 * Implementing methods are not responsible for changing the order nor the parameters in the ordering parameters node
	 * context.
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
	 * Implementing methods should update the documentation with then details of their implementation.
	 * 
	 * @param documentation
	 *            The documentation to be updated.
	 */
	protected abstract void performUpdateDocumentation(final QTIDocumentation documentation);

	/*
	 * @see
	 * com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler#updateDocumentation(com.dorlera.exam.compiler.parsers
	 * .qti.QTIDocumentation)
	 */
	@Override
	protected void updateDocumentation(final QTIDocumentation documentation) {
		// The condition records which order_type value routes elements to this handler.
		documentation.addCondition("order_type=" + orderType);
		performUpdateDocumentation(documentation);
	}
}
