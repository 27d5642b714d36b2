package com.dorlera.exam.compiler.treevalidation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.NodeValidator;

/**
 * This validation visitor makes sure of the following:
 * <pre>
 * 1. All LOFT sections are defined with keep_together=true. If this is not the case
 *    a NodeFault exists.
 * 2. All Child sections/items of LOFT sections must be consistent. Either all child
 *    sections or all child items. If this is not the case a NodeFault exists.
 * 3. All Child items of LOFT sections appear in only one LOFT context
 * 4. All LOFT sections with item children must have a selection number. This represents
 *    the number of items to be selected from the LOFT context.
 * 5. All LOFT sections define constraints themselves or have a parent section that does.
 * </pre>
 */
public class LOFTValidationVisitor implements ValidationVisitor {

    /**
     * Faults from the stack walk; faults recorded inside a SectionState are copied here only when
     * that section is popped in leave.
     */
    private final List<NodeFault> faults = new ArrayList<NodeFault>(0);
    /**
     * One SectionState per open section or assessment, innermost on top. enter pushes and leave
     * pops, so the two must stay paired.
     */
    private Stack<SectionState> sectionStack = new Stack<SectionState>();

    /** Maps context identifiers to Collections of immediate children Item names */
    private final Map<String, Set<String>> contextToItems = new HashMap<String, Set<String>>();

    public LOFTValidationVisitor() {
    }

    public boolean enter(AttributeKey attributeKey) {
        return false;
    }

    public boolean leave(AttributeKey attributeKey) {
        return false;
    }

    public NodeFault[] getNodeFaults() {
        return (faults.isEmpty()
                ? NodeValidator.EMPTY_FAULT_LIST
                : faults.toArray(new NodeFault[faults.size()]));
    }

    /**
     * Sections and assessments return true so their children are visited. Items return false:
     * nothing below an item matters here.
     */
    public boolean enter(ContentNode node) {
        if (NodeType.SECTION.equals(node.getType()) || NodeType.ASSESSMENT.equals(node.getType())) {
            // Register this node with its enclosing section before pushing it, so the parent's
            // all-items-or-all-sections check sees it. The root has no parent.
            if (!sectionStack.isEmpty()) {
                sectionStack.peek().addChildSectionName(node.getName());
            }
            // Runs before the push, so only ancestors are searched. The node's own constraints are
            // handled by the SectionState constructor.
            SectionState sectionState = new SectionState(node, findLastContext());
            sectionStack.push(sectionState);
            if (sectionState.isLOFT()) {
                // does the section define keep_together=true?
                Boolean keepTogether = (Boolean) node.getAttribute(AttributeKey.KEEP_TOGETHER);
                if (!keepTogether) {
                    faults.add(new NodeFault(true,
                            String.format("Section [%s] is both LOFT-ordered " +
                                    "and declared %s to be false; LOFT-ordered " +
                                    "sections may not be marked %s=false", sectionState.getIdent(),
                                    AttributeKey.KEEP_TOGETHER.toString(), AttributeKey.KEEP_TOGETHER.toString())));
                }
            }
            return true;
        } else if (NodeType.ITEM.equals(node.getType())) {
            // An item must sit under a section or assessment. Stack.peek on an empty stack throws
            // EmptyStackException.
            final SectionState sectionState = sectionStack.peek();
            sectionState.addChildItemName(node.getName());

            // Items are recorded under their context even when the section is not LOFT, so a later
            // LOFT section can detect reuse.
            if (!contextToItems.containsKey(sectionState.getContextIdent())) {
                Set<String> items = new HashSet<String>();
                items.add(node.getName());
                contextToItems.put(sectionState.getContextIdent(), items);
            } else {
                contextToItems.get(sectionState.getContextIdent()).add(node.getName());
            }

            // see if this item appears in other LOFT contexts
            List<String> alsoAppearingIn = definedInContexts(node.getName(), sectionState.getContextIdent());

            // Checked against contexts recorded so far, so the fault is raised on the later
            // occurrence and only when that section is LOFT.
            if (sectionState.isLOFT() && !alsoAppearingIn.isEmpty()) {
                faults.add(new NodeFault(true,
                        String.format("Item [%s] in section [%s] was already used in these LOFT contexts: %s", node.getName(),
                                sectionState.getIdent(), alsoAppearingIn)));
            }
        }
        return false;
    }

    /**
     * Returns a list of all lastKnownContext names that define the specified item
     * within the lastKnownContext.
     *
     * @param itemIdent The item to search for
     * @param ignoreContextID Contexts that match this will be skipped - used to ignore
     * the current context.
     * @return List (possibly empty)
     */
    private List<String> definedInContexts(final String itemIdent, String ignoreContextID) {
        List<String> contexts = new ArrayList<String>();
        // Zero-length context keys are skipped and the current context is compared
        // case-insensitively. Example: "Q1" recorded under "S1", "" and "S2", current "s2", gives
        // ["S1"].
        for (String contextID : contextToItems.keySet()) {
            if (contextToItems.get(contextID).contains(itemIdent) &&
                    contextID.length() > 0 &&
                    !contextID.equalsIgnoreCase(ignoreContextID)) {
                contexts.add(contextID);
            }
        }
        return contexts;
    }

    /**
     * Finds the first ancestor "lastKnownContext". This is a really naive approach and
     * simply navigates up the stack until the last context that defines the ORDER_PARAMETERS
     * attribute is found.
     *
     * @return Context or null if none found.
     */
    private String findLastContext() {
        final int stackSize = sectionStack.size();
        String contextIdent = null;
        // Walks from the innermost section outward; the nearest constraining ancestor wins. Only
        // LOFT sections can report hasConstraints.
        for (int i = stackSize - 1; i >= 0; i--) {
            SectionState sectionState = sectionStack.elementAt(i);
            if (sectionState.hasConstraints()) {
                contextIdent = sectionState.getIdent();
                break;
            }
        }
        return contextIdent;
    }

    public boolean leave(ContentNode node) {
        if (NodeType.SECTION.equals(node.getType()) || NodeType.ASSESSMENT.equals(node.getType())) {
            // finalize this section state
            SectionState section = sectionStack.pop();
            // Child-mix faults collected in the SectionState surface only here.
            faults.addAll(section.getFaults());
            // Verifications for LOFT-order sections
            if (section.isLOFT() && section.getChildItemCount() > 0 && section.getSelectionNumber()==null) {
                // LOFT-order, with Items and no selection number
                faults.add(new NodeFault(true,
                        String.format("Section [%s] is ordered by LOFT and has Item children, but does not define a " +
                                "required selection number.", section.getIdent())));
            } else if (section.isLOFT() && !section.hasConstraints()) {
                // does the section define the constraints attribute? Do we know of a context defining
                // constraints in ascendant nodes?
                boolean constraintsInScope = false;
                // Recourse the stack to see if any of the context parent sections have constraints defined
                for (int i= (sectionStack.size()-1); i >=0; i--) {
                    // The left section was already popped, so this loop sees only its ancestors.
                    final SectionState sectionState = sectionStack.get(i);
                    constraintsInScope = sectionState.hasConstraints();
                    if (constraintsInScope) {
                        break;
                    }
                }
                // So far so good, but if we made it all the way to the top and found no constraints
                // then signal a fault
                if (!constraintsInScope) {
                    faults.add(new NodeFault(true,
                            String.format("Section [%s] is ordered by LOFT, but does not define any " +
                                    "constraints (i.e. under <pearsonvue:loft>) and neither do any of its parent sections.", section.getIdent())));
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Keeps state information for a single section/assessment.
     */
    private static class SectionState {
        private final List<NodeFault> faults = new ArrayList<NodeFault>(0);
        private static final String ERROR_MSG =
                "Children of LOFT-ordered sections must either be all items or " +
                "all sections. Found %s %s on section %s when it already has at " +
                "least one child %s";

        /**
         * Key shared by every section with no constraining ancestor. definedInContexts skips
         * zero-length keys, so items here are never reported as reused.
         */
        private static final String NO_PRIOR_CONTEXT = "";
        private final String contextIdent;
        private final String ident;
        private final boolean isLOFT;
        private final List<String> childItemNames = new ArrayList<String>();
        private List<String> childSectionNames = new ArrayList<String>();
        private final Integer selectionNumber;
        private final boolean hasConstraints;

        /**
         * Constructor
         *
         * @param node Must be a section or assessment node
         * @param priorContextIdent The context identifier of the first known parent looking upwards
         *        for a ContentNode that may define order parameters
         */
        private SectionState(ContentNode node, String priorContextIdent) {
            if ( !NodeType.SECTION.equals(node.getType()) &&
                    !NodeType.ASSESSMENT.equals(node.getType()) ) {
                throw new IllegalArgumentException("Required a section node, found: " + node.getType());
            }
            this.ident = node.getName();
            ContentNode selection = (ContentNode) node.getAttribute(AttributeKey.SELECTION);
            String orderingType = (String) selection.getAttribute(AttributeKey.ORDERING_TYPE);
            // Case-insensitive match; a missing ordering type yields false.
            this.isLOFT = "LOFT".equalsIgnoreCase(orderingType);

            selectionNumber = (Integer) selection.getAttribute(AttributeKey.SELECTION_NUMBER);

            // ORDER_PARAMETERS counts only on LOFT sections; a non-LOFT section with it opens no
            // context.
            hasConstraints = (isLOFT && null != selection.getAttribute(AttributeKey.ORDER_PARAMETERS));

            // A constraining section is its own context; any other inherits the nearest
            // ancestor's.
            if (hasConstraints) {
                this.contextIdent = ident;
            } else {
                this.contextIdent = (priorContextIdent==null ? NO_PRIOR_CONTEXT : priorContextIdent);
            }
        }

        private void addChildItemName(String name) {
            childItemNames.add(name);
            // Fires for each child that differs from an earlier kind. Example: items A and B, then
            // section C, give one fault naming C.
            if (!childSectionNames.isEmpty() && isLOFT()) {
                this.faults.add(new NodeFault(true,
                        String.format(ERROR_MSG, "item", name, ident, "section")));
            }
        }

        private void addChildSectionName(String name) {
            childSectionNames.add(name);
            if (!childItemNames.isEmpty() && isLOFT()) {
                this.faults.add(new NodeFault(true,
                        String.format(ERROR_MSG, "section", name, ident, "item")));
            }
        }

        private int getChildItemCount() {
            return childItemNames.size();
        }

        public String getContextIdent() {
            return contextIdent;
        }

        public List<NodeFault> getFaults() {
            return faults;
        }

        public String getIdent() {
            return ident;
        }

        public boolean isLOFT() {
            return isLOFT;
        }

        public Integer getSelectionNumber() {
            return selectionNumber;
        }

        public boolean hasConstraints() {
            return hasConstraints;
        }

    }
}
