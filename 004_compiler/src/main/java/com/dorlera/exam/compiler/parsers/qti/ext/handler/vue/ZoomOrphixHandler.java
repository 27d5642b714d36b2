/*
 * Maps the 2D and 3D model elements to their node types and builds a page component for each. The
 * static table drives everything: its keys become the element names the handler registers for.
 * makePageComponent looks up the node type by the element's qualified name and copies all of the
 * element's attributes onto the new node. updateDocumentation uses the same table to report the
 * node type, and opening and closing need no extra work.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BasePageComponentHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.PageComponentAccumulator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class ZoomOrphixHandler extends BasePageComponentHandler {

	/**
	 * Filled once by the static block below before any constructor can run, and only read after
	 * that.
	 */
	private static final Map<String, NodeType> elementsToNodeTypes = new HashMap<String, NodeType>();

	static {
		elementsToNodeTypes.put(VUEElement.ZOOM_ORPHIX_2D_MODEL.toString(), NodeType.ZOOMORPHIX_2D_MODEL);
		elementsToNodeTypes.put(VUEElement.ZOOM_ORPHIX_3D_MODEL.toString(), NodeType.ZOOMORPHIX_3D_MODEL);
	}

	/**
	 * @param strategyName
	 *            String
	 * @param componentAccumulator
	 *            PageComponentAccumulator
	 */
	ZoomOrphixHandler(final String strategyName, final PageComponentAccumulator componentAccumulator) {

		// The array order follows HashMap iteration, not the order of the puts above.
		super(strategyName, componentAccumulator, elementsToNodeTypes.keySet().toArray(new String[elementsToNodeTypes.size()]));

		Validator.notNull("componentAccumulator", componentAccumulator);
	}

	@Override
	protected ContentNode makePageComponent(final Element element, final QTIParserContext context, final Logger logger) {

		Validator.notNull("element", element);

		if (context == null) {
			throw new IllegalArgumentException("Null: context");
		}

		if (logger == null) {
			throw new IllegalArgumentException("Null: logger");
		}

		// The keys are the full qualified names from VUEElement.toString, prefix included, so a
		// bare local name finds nothing.
		final NodeType type = elementsToNodeTypes.get(element.getQualifiedName());

		// Any qualified name not in the table is rejected here instead of producing a node without
		// a type.
		if (type == null) {
			throw new IllegalArgumentException("Element Handler \"" + getClass().getName() + "\" cannot handle the element named:" + element.getQualifiedName());
		}

		// Unlike makeContentNode in the web-material handler, no node name is passed, only the
		// looked-up type.
		final ContentNode contentNode = context.makeContentNode(type);
		context.setAttributes(contentNode, element.getAttributes());

		return contentNode;
	}

	@Override
	protected void performClose(final Element element, final QTIParserContext context, final Logger logger) {
		// No action required
	}

	@Override
	protected void performOpen(final Element element, final QTIParserContext context, final Logger logger) {
		// No action required
	}

	@Override
	protected void updateDocumentation(final QTIDocumentation generator) {

		// For an element name outside the table the lookup yields null, and that null is what
		// addNodeType receives.
		generator.addNodeType(elementsToNodeTypes.get(generator.getElementName()));
	}
}
