/*
 * Builds a balancer node for content-balancer elements whose name attribute is "percentage", and
 * on close splits the balancer's GDT count across its content areas. open makes the node current.
 * close reads GDT and the CONTENT_AREAS array from that node. It then sets each area's count from
 * its percentage, hands out the leftover items, and stores the balancer on the previous content
 * node as its sequence parameter value. Percentages are used as fractions of one, since they are
 * compared against count divided by GDT.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.SequenceParameterNodeValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.PercentageContentBalancerNodeValidator;

final class PercentageContentBalancerHandler extends BaseQTIHandler {

	PercentageContentBalancerHandler() {
		super(NodeType.PERCENTAGE_CONTENT_BALANCER, VUEElement.CONTENT_BALANCER.toString());
	}

	// Hands out the remaining GDT items one at a time to the content area that is furthest below its percentage.
	private static void calculateGDTItems(QTIParserContext context, final int GDT, ContentNode[] contentAreas) {
		// Recursion ends once the total reported for the areas reaches GDT, and each pass raises
		// exactly one area's count by one.
		int totalGDTItems = PercentageContentBalancerNodeValidator.getTotalGDTItems(contentAreas);
		if (totalGDTItems < GDT) {
			// Starting at 0 means only an area strictly below its share can be picked, and the
			// strict comparison keeps the earlier area on a tie. Example with GDT 10 and shares
			// 0.25, 0.25, 0.5: the starting counts are 2, 2, 5, giving divergences 0.05, 0.05 and
			// 0. The first area becomes 3 and the total reaches 10.
			double maxDivergence = 0;
			ContentNode maxContentArea = null;
			for (ContentNode contentArea : contentAreas) {
				double percentage = (Double)contentArea.getAttribute(AttributeKey.CONTENT_AREA_PERCENTAGE);
				int gdtItemCount = (Integer)contentArea.getAttribute(AttributeKey.CONTENT_AREA_GDT_ITEM_COUNT);
				double currentDivergence = percentage - (((double)gdtItemCount) / GDT);
				if (currentDivergence > maxDivergence) {  
					maxDivergence = currentDivergence;
					maxContentArea = contentArea;
				}
			}
			// This happens when every area is at or above its share but the total is still short
			// of GDT, for example when the percentages add up to less than one.
			if (maxContentArea == null) {
				throw new IllegalStateException("Unable to calculate gdt item count for all content areas");
			}
			int gdtItemCount = (Integer)maxContentArea.getAttribute(AttributeKey.CONTENT_AREA_GDT_ITEM_COUNT);
			context.overwriteAttribute(maxContentArea, AttributeKey.CONTENT_AREA_GDT_ITEM_COUNT, gdtItemCount + 1);
			calculateGDTItems(context,GDT,contentAreas);
		}
	}
	
	@Override
	public boolean canHandle(Element element) {
		// Narrows the base element match to elements whose name attribute is "percentage",
		// ignoring case.
		return super.canHandle(element) && "percentage".equalsIgnoreCase(element.getAttributeValue("name"));
	}

	@Override
	public void close(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		// Still the node made in open, because close runs before the parser leaves it.
		ContentNode balancer = context.getCurrentContentNode();
		Integer GDT = (Integer)balancer.getAttribute(AttributeKey.GDT);
		if (GDT != null) {
			ContentNode[] contentAreas = (ContentNode[])balancer.getAttribute(AttributeKey.CONTENT_AREAS);
			// A missing, zero or negative GDT, or an absent area array, skips the allocation, but
			// the balancer is still attached below.
			if (GDT > 0 && contentAreas != null) {			
				// Order matters: this overwrites every count, and calculateGDTItems then tops the
				// counts up from there.
				setInitialGDTItemCount(context, GDT, contentAreas);
				calculateGDTItems(context, GDT, contentAreas);
			}
		}
		ContentNode parent = context.getPreviousContentNode();
		context.setAttribute(parent, SequenceParameterNodeValidator.PARAMETER_VALUE, balancer);
	}

	@Override
	public void open(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		
		context.makeContentNode(NodeType.PERCENTAGE_CONTENT_BALANCER);
	}

	private static void setInitialGDTItemCount(QTIParserContext context, final int GDT, ContentNode[] contentAreas) {
		for (ContentNode contentArea : contentAreas) {
			double percentage = (Double)contentArea.getAttribute(AttributeKey.CONTENT_AREA_PERCENTAGE);
			// The int cast truncates toward zero, so 10 * 0.25 = 2.5 gives 2; these dropped
			// fractions are the leftovers handed out afterwards.
			Integer value = (int)(GDT * percentage);
			context.overwriteAttribute(contentArea, AttributeKey.CONTENT_AREA_GDT_ITEM_COUNT, value);
		}
	}
	
	@Override
	protected void updateDocumentation(QTIDocumentation documentation) {
		// Documents that this handler applies only when name=percentage.
		documentation.addCondition("name=percentage");
		documentation.setDefault("name", "null", null);
	}
	
}
