/*
 * Collects names and linked reference ids during a tree walk, then resolves the references when
 * getNodeFaults runs. The enter methods limit descent to the listed attribute keys and node types,
 * and all recording happens in leave(ContentNode). Precondition references from child
 * preconditions go into linkRefIdMap, keyed by the type of the operator node that holds them. Node
 * names go into identMap, and the names of an item's ITEMS nodes go into responseIdentMap.
 * Passing-condition references are matched only against section and reporting group names. Because
 * nothing is checked until the walk ends, a reference may name a node that is visited after it, so
 * getNodeFaults must be called only after the full walk.
 */
package com.dorlera.exam.compiler.treevalidation;

import com.dorlera.exam.core.script.GroovyCompiler;
import com.dorlera.exam.core.script.GroovyCompilerImpl;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.codehaus.groovy.control.CompilationFailedException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;

/**
 * ValidationVisitor to record all the linked reference id attributes.
 * At the end of the visit it will verify the linked reference ids.
 *
 */
public class LinkRefIdValidationVisitor implements ValidationVisitor {

	/**
	 * Attribute keys whose values are descended into; enter(AttributeKey) returns false for any
	 * other key.
	 */
	private static final Collection<AttributeKey> enterableKeys = Arrays.asList(
			AttributeKey.CHILD_PRECONDITIONS, AttributeKey.OPERATORS,
			AttributeKey.ITEM);

	/**
	 * Node types whose children are visited; children of other node types are skipped.
	 */
	private static final Collection<NodeType> enterableNodeTypes = Arrays.asList(
			NodeType.ASSESSMENT, NodeType.SECTION, NodeType.ITEM,
			NodeType.OBJECT_BANK, NodeType.LOGICAL_OPERATOR, 
			NodeType.RESPONSE_COMPARISON_OPERATOR, 
			NodeType.VARIABLE_COMPARISON_OPERATOR, NodeType.ITEM_STATE_OPERATOR);
	
	/**
	 * Node types whose names can satisfy a precondition reference.
	 */
	private static final Collection<NodeType> identNodeTypes = Arrays.asList(
			NodeType.ASSESSMENT, NodeType.SECTION, NodeType.ITEM,
			NodeType.OBJECT_BANK);

	/**
	 * Node names keyed by node type, so item state operators can be restricted to the ITEM entry.
	 */
	private final Map<NodeType, Collection<String>> identMap = 
			new HashMap<NodeType, Collection<String>>();
	
	/**
	 * Keyed by the type of the operator that carried the reference, because getPreconditionFaults
	 * applies different lookup rules per operator type.
	 */
	private final Map<NodeType, Collection<String>> linkRefIdMap =
			new HashMap<NodeType, Collection<String>>();
	
	/**
	 * Names from an item's ITEMS attribute; only response comparison operator references are
	 * resolved against these.
	 */
	private final Map<NodeType, Collection<String>> responseIdentMap =
			new HashMap<NodeType, Collection<String>>();
	
	/**
	 * Sets, so a repeated name or reference is stored and reported once.
	 */
	private final Collection<String> conditionIdents = new HashSet<String>();
	private final Collection<String> conditionLinkRefIds = new HashSet<String>();
	
	/** Constructor. */
	public LinkRefIdValidationVisitor() {
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * We are only interested in certain keys.
	 * </p>
	 */
	public boolean enter(AttributeKey attributeKey) {
		Validator.notNull("attributeKey", attributeKey);

		return enterableKeys.contains(attributeKey);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * We are only interested in certain nodes.
	 * </p>
	 */
	public boolean enter(ContentNode node) {
		Validator.notNull("node", node);

		return enterableNodeTypes.contains(node.getType());
	}

	private void getConditionFaults(Collection<NodeFault> faults) {
		Validator.notNull("faults", faults);
		
		// Unlike preconditions, there is no system-variable fallback here; any reference not equal
		// to a recorded section or reporting group name yields one fault.
		for (String linkRefId : conditionLinkRefIds) {
			if (!conditionIdents.contains(linkRefId)) {
				faults.add(new NodeFault(true, false, "Condition " + 
						AttributeKey.LINKED_REFERENCE_ID + " on " + 
						NodeType.VARIABLE_COMPARISON_OPERATOR + " with value '" + 
						linkRefId + "' was not found within the project."));
			}
		}
	}
	
	public NodeFault[] getNodeFaults() {
		// Precondition faults come first, then condition faults; a fresh array is built each call,
		// empty when everything resolved.
		List<NodeFault> faults = new ArrayList<NodeFault>();
		
		getPreconditionFaults(faults);
		getConditionFaults(faults);
		
		return faults.toArray(new NodeFault[faults.size()]);
	}

	private void getPreconditionFaults(Collection<NodeFault> faults) {
		Validator.notNull("faults", faults);
		
		// Check each recorded linked reference id against the known idents.
		for (Map.Entry<NodeType, Collection<String>> entry : linkRefIdMap.entrySet()) {
			for (String linkrefid : entry.getValue()) {
				boolean found = false;
				// Response comparison operators may match a response name under any type key.
				if (entry.getKey().equals(NodeType.RESPONSE_COMPARISON_OPERATOR)) {
					for (Map.Entry<NodeType, Collection<String>> identEntry : 
						responseIdentMap.entrySet()) {
						if (identEntry.getValue().contains(linkrefid)) {
							found = true;
							break;
						}
					}
				} else {
					for (Map.Entry<NodeType, Collection<String>> identEntry : 
						identMap.entrySet()) {
						// For item state operators, only the ITEM entry is searched, so a
						// reference naming a section or object bank is not found.
						if (entry.getKey().equals(NodeType.ITEM_STATE_OPERATOR) && 
								!identEntry.getKey().equals(NodeType.ITEM)) {
							continue;
						}
						
						if (identEntry.getValue().contains(linkrefid)) {
							found = true;
							break;
						}
					}
				}
				
				// Unresolved references shaped like "${name}" are checked as system variables,
				// e.g. "${score}" becomes the script "return system.score" and is handed to the
				// Groovy compiler.
				if (found == false) {
					// check if it is using system variables
					if (isSystemVariable(linkrefid)) {
						// check if it is a valid system variable
						
						// run the validation
						final GroovyCompiler groovyCompiler = new GroovyCompilerImpl();
						String var = getSystemVar(linkrefid);
						var = "return system."+var;
						
						// Set before compiling so a successful compile counts as resolved; the
						// catch resets it and records the invalid-variable fault.
						found = true;
						try {
							groovyCompiler.validate(var);
						} catch (CompilationFailedException ex) {
							found = false;
							faults.add(new NodeFault(true, 
									AttributeKey.LINKED_REFERENCE_ID + " on " + 
							entry.getKey() + " with value '" + linkrefid +
							"' is not a valid system variable."));
							
						}
						
					}
				}

				// The isSystemVariable guard keeps a system variable that failed compilation from
				// also getting the not-found fault.
				if (found == false && !isSystemVariable(linkrefid)) {
					faults.add(new NodeFault(true, AttributeKey.LINKED_REFERENCE_ID
							+ " on " + entry.getKey() + " with value '"
							+ linkrefid + "' was not found within the project."));
				}
			}
		}
	}
	
	// detect if this is a system variable
	private boolean isSystemVariable(String linkRefID) {
		// True for "${a}" (inner "a"), false for "${a}{b}" because the inner text "a}{b" still
		// contains braces.
		if (linkRefID.startsWith("${") && linkRefID.endsWith("}")) {
			String var = getSystemVar(linkRefID);
			
			if (!var.contains("$") && !var.contains("{") && !var.contains("}")) {
				return true;
			}
		}
		return false;
	}
	
	private String getSystemVar(String linkRefID) {
		// Drops the two-character "${" prefix and the closing "}"; callers pass only strings that
		// passed the shape check in isSystemVariable.
		return linkRefID.substring(2, linkRefID.length()-1);
	}

	/**
	 * {@inheritDoc}
	 */

	public boolean leave(AttributeKey attributeKey) {
		Validator.notNull("attributeKey", attributeKey);

		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	public boolean leave(ContentNode node) {
		Validator.notNull("node", node);

		// Both checks run on every left node; each one picks out the node types it cares about.
		processPreconditions(node);
		processConditions(node);
		
		return true;
	}

	private void processConditions(ContentNode node) {
		Validator.notNull("node", node);
		
		NodeType nodeType = node.getContentType();
		
		if (NodeType.CONDITIONAL_PASS_FAIL_GRADE_EVALUATION.equals(nodeType)) {
			// Condition references are gathered from the passing condition and its nested
			// operators.
			ContentNode passingCondition = (ContentNode) node.getLocalAttribute(
					AttributeKey.PASSING_CONDITION);
			
			recordConditionLinkRefIds(new ContentNode[] { passingCondition });
		} else if (NodeType.SECTION.equals(nodeType) || NodeType.REPORTING_GROUP.equals(nodeType)) {
			// Sections and reporting groups are the only targets a condition reference can resolve
			// to.
			conditionIdents.add(node.getContentName());
		}
	}
	
	private void processPreconditions(ContentNode node) {
		Validator.notNull("node", node);
		
		NodeType nodeType = node.getContentType();
		
		if (identNodeTypes.contains(nodeType)) {
			// We might need to be holding on to this ident
			addToMap(identMap, nodeType, node.getContentName());
		}
		
		if (NodeType.ITEM.equals(nodeType)) {
			// The names of an item's response nodes are recorded under each node's own type.
			ContentNode[] items = (ContentNode[])node.getAttribute(AttributeKey.ITEMS);
			
			if (items != null) {
				for (ContentNode item : items) {
					addToMap(responseIdentMap, item.getContentType(), 
							item.getContentName());
				}
			}
		}
		
		if (node.getAttribute(AttributeKey.CHILD_PRECONDITIONS) != null) {
			@SuppressWarnings("unchecked")
			Map<ContentKey, ContentNode> map = (Map<ContentKey, ContentNode>) node.getAttribute(
					AttributeKey.CHILD_PRECONDITIONS);
			// Only the precondition nodes are kept; the map keys play no part in resolution.
			ContentNode[] nodes = map.values().toArray(new ContentNode[map.size()]);
			
			recordLinkRefIds(nodes);
		}
	}
	
	private void recordConditionLinkRefIds(ContentNode[] nodes) {
		// Recurses through OPERATORS using local attributes, so nested operator trees of any depth
		// contribute their references.
		for (ContentNode node : nodes) {
			String linkRefId = (String) node.getLocalAttribute(AttributeKey.LINKED_REFERENCE_ID);
			
			if (linkRefId != null) {
				// A condition link ref id, just store it
				conditionLinkRefIds.add(linkRefId);
			}
			
			ContentNode[] operators = (ContentNode[]) node.getLocalAttribute(
					AttributeKey.OPERATORS);
			
			if (operators != null) {
				// If there are operators, call recursively
				recordConditionLinkRefIds(operators);
			}
		}
		
	}
	
	private void recordLinkRefIds(ContentNode[] nodes) {
		// Same recursion as for conditions but via getAttribute, and each reference is keyed by
		// the type of the node that declared it.
		for (ContentNode node : nodes) {
			if (node.getAttribute(AttributeKey.LINKED_REFERENCE_ID) != null) {
				NodeType nodeType = node.getContentType();
				addToMap(linkRefIdMap, nodeType, 
						(String) node.getAttribute(AttributeKey.LINKED_REFERENCE_ID));
			}
			if (node.getAttribute(AttributeKey.OPERATORS) != null) {
				// Recurse through the operators
				recordLinkRefIds((ContentNode[]) node.getAttribute(AttributeKey.OPERATORS));
			}
		}
	}
	
	private static void addToMap(Map<NodeType, Collection<String>> map, 
			NodeType key, String value) {
		Validator.notNull("map", map);
		Validator.notNull("key", key);
		Validator.notNull("value", value);

		// Creates the set for a key on first use, so later lookups see only keys that have values.
		Collection<String> collection = map.get(key);

		if (collection == null) {
			collection = new HashSet<String>();
			map.put(key, collection);
		}
		collection.add(value);
	}

}
