/*
 * Checks that the class and identity filters of each assessment's accommodations refer to things
 * that exist. Entering an ASSESSMENT node pushes a new Assessment record, which reads the
 * accommodation actions and collects the class names and identity names each accommodation's
 * filters ask for. While that assessment is on top of the stack, every other entered node is
 * passed to it, and it gathers block identities, their classes and review-point types. Leaving the
 * assessment pops the record and appends its faults to a shared list, which getNodeFaults returns.
 * For nested assessments, nodes go only to the innermost open record.
 */
package com.dorlera.exam.compiler.treevalidation;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.NodeValidator;
import vue.exam.core.content.ReservedIdentity;
import vue.exam.core.content.ReviewType;
import vue.exam.core.util.CaseInsensitiveList;

public final class AccommodationValidationVisitor implements ValidationVisitor {
    /**
     * Open assessments, with the innermost on top; enter forwards nodes only while this stack is
     * non-empty, so nodes outside any assessment are ignored.
     */
    private final Stack<Assessment> assessements = new Stack<Assessment>();

    /**
     * Faults of every assessment already left, in the order the assessments were popped.
     */
    private final List<NodeFault> faults = new ArrayList<NodeFault>();

    @Override
    public boolean enter(final AttributeKey attributeKey) {
        return true;
    }

    @Override
    public boolean enter(final ContentNode node) {
        // The assessment node itself is not passed to visit; the Assessment constructor reads its
        // own review points instead.
        if (NodeType.ASSESSMENT.equals(node.getType())) {
            assessements.push(new Assessment(node));
        } else if (!assessements.isEmpty()) {
            assessements.peek().visit(node);
        }

        return true;
    }

    @Override
    public NodeFault[] getNodeFaults() {
        // Faults are added only when an assessment is left, so this list is complete only after
        // the whole tree has been traversed.
        return faults.toArray(NodeValidator.EMPTY_FAULT_LIST);
    }

    @Override
    public boolean leave(final AttributeKey attributeKey) {
        return true;
    }

    @Override
    public boolean leave(final ContentNode node) {
        if (NodeType.ASSESSMENT.equals(node.getType())) {
            // This pop matches the push in enter. Faults are computed here because every
            // descendant has been visited by now, so the encountered sets are final.
            final Assessment assessment = assessements.pop();
            faults.addAll(assessment.getNodeFaults());
        }

        return true;
    }

    /**
     * Per-assessment state that compares what the accommodation filters ask for (built in the
     * constructor) with what the content defines (built by visit); getNodeFaults reports the
     * difference.
     */
    private static final class Assessment {

        /**
         * Accommodation name to the class names listed in its filters, joined across all of that
         * accommodation's actions.
         */
        private final Map<String, List<String>> accommodationToClasses = new HashMap<String, List<String>>();

        /**
         * Accommodation name to the linked reference ids listed in its filters, joined across all
         * of that accommodation's actions.
         */
        private final Map<String, List<String>> accommodationToIdents = new HashMap<String, List<String>>();

        private final String assessmentName;

        private final Collection<String> encounteredClasses = new HashSet<String>();

        private final Collection<String> encounteredIdents = new HashSet<String>();

        /**
         * Review types seen on the assessment or on any descendant; an empty set is what triggers
         * the reserved-identity faults in getReviewScreenFaults.
         */
        private final Collection<ReviewType> reviewPoints = new HashSet<ReviewType>();

        private Assessment(final ContentNode node) {
            Validator.notNull("node", node);
            Validator.isEqual("node.getType()", NodeType.ASSESSMENT, node.getType());

            assessmentName = node.getName();

            readReviewPoints(node);
            // With no ACCOMMODATIONS attribute there is nothing to check. Each accommodation that
            // is present must carry an ACTIONS array, which is iterated directly.
            final ContentNode[] accommodationNodes = (ContentNode[]) node.getAttribute(AttributeKey.ACCOMMODATIONS);
            if (accommodationNodes != null) {
                for (final ContentNode accommodationNode : accommodationNodes) {
                    final ContentNode[] actionNodes = (ContentNode[]) accommodationNode.getAttribute(AttributeKey.ACTIONS);
                    for (final ContentNode actionNode : actionNodes) {
                        // An action of any other type stops validation with an exception instead
                        // of producing a NodeFault.
                        if (!NodeType.ACCOMMODATION_ACTION.equals(actionNode.getType())) {
                            throw new IllegalStateException("Unexpected node type: " + actionNode.getType() + ", expected " + NodeType.ACCOMMODATION_ACTION); //$NON-NLS-1$
                        }

                        final ContentNode filter = (ContentNode) actionNode.getAttribute(AttributeKey.FILTER);
                        if (filter != null) {
                            // Both CLASSES and LINKED_REFERENCE_IDS are read from either filter
                            // kind; a null list simply adds nothing.
                            if (!NodeType.IDENT_FILTER.equals(filter.getType()) && !NodeType.CLASS_FILTER.equals(filter.getType())) {
                                throw new IllegalStateException("Unexpected node type: " + filter.getType() + ", expected " + NodeType.IDENT_FILTER + " or " + NodeType.CLASS_FILTER); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
                            }

                            final String[] classes = (String[]) filter.getAttribute(AttributeKey.CLASSES);
                            if (classes != null) {
                                appendToList(accommodationToClasses, accommodationNode.getName(), classes);
                            }

                            final String[] idents = (String[]) filter.getAttribute(AttributeKey.LINKED_REFERENCE_IDS);
                            if (idents != null) {
                                appendToList(accommodationToIdents, accommodationNode.getName(), idents);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Appends the values to the list under key and creates the list on first use; duplicates
         * are kept. Example: key A given [x] and then [y, x] ends up as [x, y, x].
         */
        private static void appendToList(final Map<String, List<String>> map, final String key, final String[] values) {
            List<String> stringList = map.get(key);
            if (stringList == null) {
                stringList = new ArrayList<String>(values.length);
            }

            stringList.addAll(Arrays.asList(values));

            map.put(key, stringList);
        }

        private Collection<NodeFault> getClassFaults() {
            final Collection<NodeFault> result = new ArrayList<NodeFault>();

            for (final Map.Entry<String, List<String>> entry : accommodationToClasses.entrySet()) {
                // Works on a copy, so the removals leave the map untouched. Whatever remains after
                // removing classes found on identified blocks and every reserved identity's
                // classes is reported. Example: requested [a, b, r], where a is on a block and r
                // belongs to a reserved identity, gives a fault listing [b].
                final Collection<String> classes = new CaseInsensitiveList(entry.getValue());
                classes.removeAll(encounteredClasses);

                for (final ReservedIdentity identity : ReservedIdentity.values()) {
                    classes.removeAll(identity.getClasses());
                }

                if (!classes.isEmpty()) {
                    result.add(new NodeFault(true, "The '" + assessmentName + "' assessment contains the '" + entry.getKey() + "' accommodation which has the following class filters defined, but the specified classes do not exist: " + classes.toString())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$
                }
            }

            return result;
        }

        private Collection<NodeFault> getIdentityFaults() {
            final Collection<NodeFault> result = new ArrayList<NodeFault>();

            for (final Map.Entry<String, List<String>> entry : accommodationToIdents.entrySet()) {
                // The same subtraction as for classes, but here reserved identities are removed by
                // their toString name rather than by their class lists.
                final Collection<String> idents = new CaseInsensitiveList(entry.getValue());
                idents.removeAll(encounteredIdents);

                for (final ReservedIdentity identity : ReservedIdentity.values()) {
                    idents.remove(identity.toString());
                }

                if (!idents.isEmpty()) {
                    result.add(new NodeFault(true, "The '" + assessmentName + "' assessment contains the '" + entry.getKey() + "' accommodation which has the following identity filters defined, but the specified identities do not exist: " + idents.toString())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$
                }
            }

            return result;
        }

        /**
         * Result order is review-screen faults first, then identity faults, then class faults.
         */
        public List<NodeFault> getNodeFaults() {
            final List<NodeFault> result = new ArrayList<NodeFault>();
            result.addAll(getReviewScreenFaults());
            result.addAll(getIdentityFaults());
            result.addAll(getClassFaults());

            return result;
        }

        private Collection<NodeFault> getReviewScreenFaults() {
            final Collection<NodeFault> result =
                    new ArrayList<NodeFault>(ReservedIdentity.values().length);

            // Faults appear only when no review point exists anywhere in the assessment. Reserved
            // identities are dropped from the "does not exist" checks but flagged here, so using
            // one in a filter is accepted only when the assessment has a review screen.
            if (reviewPoints.isEmpty()) {
                for (final Map.Entry<String, List<String>> accommodationToIdent : accommodationToIdents.entrySet()) {
                    final Collection<String> idents = new CaseInsensitiveList(accommodationToIdent.getValue());

                    for (final ReservedIdentity identity : ReservedIdentity.values()) {
                        // First check idents
                        if (idents.contains(identity.toString())) {
                            result.add(
                                    new NodeFault(
                                            true,
                                            "The '" + accommodationToIdent.getKey() + "' accommodation contains the '" + identity + "' reserved identity on an identity filter, but the specified assessment does not contain a review screen.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        }

                    }
                }

                // Class-filter faults are ordered by reserved identity first and accommodation
                // second, with one fault for each matching class token.
                for (final ReservedIdentity identity : ReservedIdentity.values()) {
                    // Now check classes
                    for (final Map.Entry<String, List<String>> accommodationToClazzes : accommodationToClasses.entrySet()) {
                        final Collection<String> classes = new CaseInsensitiveList(accommodationToClazzes.getValue());

                        for (final String classToken : identity.getClasses()) {
                            if (classes.contains(classToken)) {
                                result.add(
                                        new NodeFault(
                                                true,
                                                "The '" + accommodationToClazzes.getKey() + "' accommodation contains the '" + classToken + "' reserved identity on a class filter, but the specified assessment does not contain a review screen.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            }
                        }
                    }
                }
            }

            return result;
        }

        /**
         * Only BLOCK nodes with a BLOCK_IDENT count. Classes on a block without an ident are never
         * recorded, so they cannot satisfy a class filter.
         */
        private void readIdentAndClasses(final ContentNode node) {
            if (NodeType.BLOCK.equals(node.getType())) {
                final String ident = (String) node.getAttribute(AttributeKey.BLOCK_IDENT);
                if (ident != null) {
                    encounteredIdents.add(ident);

                    final String[] classes = (String[]) node.getAttribute(AttributeKey.CLASSES);
                    if (classes != null) {
                        encounteredClasses.addAll(Arrays.asList(classes));
                    }
                }
            }
        }

        private void readReviewPoints(final ContentNode node) {
            // The node type is asked first, so node kinds that do not allow REVIEW_POINTS are
            // skipped instead of queried.
            if (node.getType().isAttributeAllowed(AttributeKey.REVIEW_POINTS)) {
                final ContentNode[] reviewPointNodes = (ContentNode[]) node.getAttribute(AttributeKey.REVIEW_POINTS);
                if (reviewPointNodes != null) {
                    for (final ContentNode reviewPointNode : reviewPointNodes) {
                        final ReviewType reviewType = (ReviewType) reviewPointNode.getAttribute(AttributeKey.REVIEW_TYPE);
                        // A review point without a REVIEW_TYPE still adds null, and that alone
                        // makes the set non-empty.
                        reviewPoints.add(reviewType);
                    }
                }
            }
        }

        /**
         * Called for each non-assessment node entered while this assessment is on top of the
         * stack.
         */
        public void visit(final ContentNode node) {
            readIdentAndClasses(node);
            readReviewPoints(node);
        }
    }
}
