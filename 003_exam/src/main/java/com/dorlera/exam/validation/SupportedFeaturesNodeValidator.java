/*
 * Walks a content node tree and records a fault for each node type or attribute key that the
 * configured delivery platform does not support. A node of unsupported type gets one fault and its
 * attributes are skipped, but its children are still visited. Attribute values that are content
 * nodes, or arrays of them, are validated recursively. REFERENCE children are resolved through the
 * given resolver before recursion.
 */
package com.dorlera.exam.validation;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.Platform;

public class SupportedFeaturesNodeValidator {
	private final Platform.DeliveryPlatform deliveryPlatform;

	public SupportedFeaturesNodeValidator(
			@NotNull final Platform.DeliveryPlatform deliveryPlatform) {
		this.deliveryPlatform = deliveryPlatform;
	}

	public void validate(final ContentNode node,
			final List<ContentNodeFault> nodeFaultList, ContentNodeReferenceResolver resolver)
			throws ExamStoreException {
		if (!NodeType.isSupported(node.getType(), deliveryPlatform)) {
			nodeFaultList.add(new ContentNodeFault(node,
					constructNodeFaultDescription(node)));
		} else {
			// Keys are cast to AttributeKey, so the attribute map must hold only such keys, or a
			// ClassCastException follows.
			for (Object keyObject : node.getAttributeMap().keySet()) {
				final AttributeKey key = (AttributeKey) keyObject;
				
				if(node.getAttributeMap().get(key) instanceof ContentNode){
					validate((ContentNode) node.getAttributeMap().get(key), nodeFaultList, resolver);
				}
				if(node.getAttributeMap().get(key) instanceof ContentNode[]){
					for(ContentNode attrContNode : (ContentNode[]) node.getAttributeMap().get(key)){
						validate(attrContNode, nodeFaultList, resolver);						
					}
				}
				
				// A key's own support is checked after its value has been walked, so faults from
				// nested nodes come before the key's fault in the list.
				if (!AttributeKey.isSupported(key, deliveryPlatform)) {
					nodeFaultList.add(new ContentNodeFault(node,
							constructNodeFaultDescription(key)));
				}
			}

		}

		for (ContentNode child : node.getChildren()) {
			// Only children are resolved here; nodes held in attributes are validated as given.
			if (child.getType().equals(NodeType.REFERENCE))
				validate(resolver.resolve(child), nodeFaultList, resolver);
			else
				validate(child, nodeFaultList, resolver);
		}
	}
	
	private static String constructNodeFaultDescription(
			final ContentNode node) {
		return String.format("Unsupported node type: %s", node.getType());
	}
	
	private static String constructNodeFaultDescription(
			final AttributeKey attributeKey) {
		return String.format("Unsupported attribute: %s",
				attributeKey.getLabel());
	}

	
}
