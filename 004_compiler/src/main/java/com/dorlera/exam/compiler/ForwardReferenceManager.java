package com.dorlera.exam.compiler;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.core.util.CaseInsensitiveMap;

/**
 * Manages a compile session's forward references.  When forward references are
 * resolved they are automatically removed from this class instance.
 */
public class ForwardReferenceManager {

    /** Compile results object used to log errors concerning forward references. */
    private final CompileResults compileResults;

    /** Maps the ident of the owner of the forward reference to the ForwardReference instance. */
    private final Map<String, List<ForwardReference>> ownerIdentToReferences = new CaseInsensitiveMap();

    /** Maps the ident of the referenced object to the ForwardReference instance. */
    private final Map<String, List<ForwardReference>> referencedIdentToReferences = new CaseInsensitiveMap();

    /** Contains references that have been removed from the internal Maps and considered resolved. */
    private final Collection<ForwardReference> resolvedReferences = new HashSet<ForwardReference>();

    /**
     * ForwardReferenceManager constructor.
     * @param theCompileResults compile results object used to log errors concerning forward references
     * @throws IllegalArgumentException if theCompileResults is <code>null</code>
     */
    public ForwardReferenceManager(final CompileResults theCompileResults) {
        // The manager logs every duplicate and resolution failure through this object, so it must
        // be present from the start.
        Validator.notNull("compileResults", theCompileResults);
        compileResults = theCompileResults;
    }

    /**
     * Adds a forward reference to this instance; if a forward reference for the ownerIdent
     * and referencedIdent combination already exists, an error is logged as well.
     * @param theReference forward reference to add
     */
    public void add(final ForwardReference theReference) {
        Validator.notNull("reference", theReference);
        Validator.notEmpty("reference.getOwnerIdent()", theReference.getOwnerIdent());
        Validator.notEmpty("reference.getReferencedIdent()", theReference.getReferencedIdent());
        // The duplicate check runs before insertion so the new reference does not match itself. A
        // duplicate is still added after the error is logged, so both copies end up in the lists.
        checkForDuplicateReference(theReference);
        // Each reference is indexed twice, once by owner ident and once by referenced ident. Both
        // maps are case-insensitive, and a reference counts as unresolved while it sits in these
        // maps.
        addReferenceToMap(ownerIdentToReferences, theReference.getOwnerIdent(), theReference);
        addReferenceToMap(referencedIdentToReferences, theReference.getReferencedIdent(), theReference);
    }

    /**
     * Adds a forward reference by the given ident to the given targetMap.
     * @param theTargetMap map to add the reference to
     * @param theIdent key under which the reference is stored
     * @param theReference forward reference to add
     */
    private static void addReferenceToMap(final Map<String, List<ForwardReference>> theTargetMap,
                                          final String theIdent,
                                          final ForwardReference theReference) {
        Validator.notNull("targetMap", theTargetMap);
        Validator.notNull("key", theIdent);
        Validator.notNull("reference", theReference);
        List<ForwardReference> references = theTargetMap.get(theIdent);
        if (references == null) {
            references = new ArrayList<ForwardReference>();
        }
        references.add(theReference);
        // The put also stores a list created just above. Re-putting an existing list leaves the
        // map unchanged.
        theTargetMap.put(theIdent, references);
    }

    /**
     * Checks to see if the given reference has already been added and, if so, logs an error.
     * @param theReference forward reference to check
     */
    private void checkForDuplicateReference(final ForwardReference theReference) {
        Validator.notNull("reference", theReference);
        final Collection<ForwardReference> duplicateReferences = getDuplicateReferences(theReference);
        if (!duplicateReferences.isEmpty()) {
            // Only reached on the non-empty ArrayList copy. The empty result is
            // Collections.emptyList, which would reject add. The new reference is appended so the
            // message lists the earlier copies and the new one.
            duplicateReferences.add(theReference);
            compileResults.addError(theReference.getOwnerIdent() + " has multiple references to " + theReference.getReferencedIdent() +
                                    ".  Duplicate references=" + duplicateReferences, true);
        }
    }

    /**
     * Retrieves any duplicate references already added to the ownerIdentToReferences Map
     * and resolvedReferences list for the given reference, if any.
     * @param theReference forward reference to check
     * @return duplicate references already added to the internal Maps and Lists with the
     *      same ownerIdent and referenceIdent parameters, if any
     */
    private Collection<ForwardReference> getDuplicateReferences(final ForwardReference theReference) {
        Validator.notNull("reference", theReference);
        // Only the same owner's pending list and all resolved references are searched. A reference
        // can only equal one with the same owner ident.
        Collection<ForwardReference> temp =
            (Collection<ForwardReference>)ownerIdentToReferences.get(theReference.getOwnerIdent());
        if (temp == null) {
            temp = new ArrayList<ForwardReference>(0);
        }
        final Collection<ForwardReference> result =
            new ArrayList<ForwardReference>(temp.size() + resolvedReferences.size());
        result.addAll(temp);
        result.addAll(resolvedReferences);
        if (result.contains(theReference)) {
            // retainAll with a one-element list keeps every element equal to theReference and
            // drops the owner's other references. For example, one pending and one resolved equal
            // copy leave two entries here.
            result.retainAll(Arrays.asList(new ForwardReference[] { theReference }));
        } else {
            return Collections.emptyList();
        }
        return result;
    }

    /**
     * Retrieves the forward references in which the owner or the referenced objects match the given ident String.
     * @param theIdent ident of owner or referenced objects of desired forward reference; cannot be <code>null</code>
     * @return forward references in which the owner or the referenced objects matches the given ident String
     * @throws IllegalArgumentException if theIdent is <code>null</code>
     */
    public Collection<ForwardReference> getForwardReferences(final String theIdent) {
        Validator.notNull("ident", theIdent);
        // A HashSet keeps a reference whose owner and referenced idents match the same key from
        // appearing twice.
        final Collection<ForwardReference> result = new HashSet<ForwardReference>();
        final List<ForwardReference> ownedReferences = ownerIdentToReferences.get(theIdent);
        if (ownedReferences != null) {
            result.addAll(ownedReferences);
        }
        final List<ForwardReference> referencedReferences =
            referencedIdentToReferences.get(theIdent);
        if (referencedReferences != null) {
            result.addAll(referencedReferences);
        }
        return result;
    }

    /**
     * Retrieves forward references that are still considered unresolved.  A forward reference is considered
     * resolved if it has been removed from this class instance.
     * @return forward references that are still considered unresolved
     */
    public Collection<ForwardReference> getUnresolvedReferences() {
        // Every unresolved reference appears in both maps, so the set collapses each one to a
        // single entry.
        final Collection<ForwardReference> result = new HashSet<ForwardReference>();
        List<ForwardReference> references;
        for (Iterator i = ownerIdentToReferences.values().iterator(); i.hasNext(); ) {
            references = (List<ForwardReference>)i.next();
            result.addAll(references);
        }
        for (Iterator i = referencedIdentToReferences.values().iterator(); i.hasNext(); ) {
            references = (List<ForwardReference>)i.next();
            result.addAll(references);
        }
        return result;
    }

    /**
     * Indicates if this class instance is still keeping track of references that are not yet resolved.
     * @return true if this class instance has references that are not yet resolved; otherwise, false
     */
    public boolean hasUnresolvedReferences() {
        // Add, remove and re-add always update both maps together.
        return !ownerIdentToReferences.isEmpty() || !referencedIdentToReferences.isEmpty();
    }

    /**
     * Indicates if this class is still keeping track of references for the object by the
     * given ident.
     * @param theIdent ident of object to check for references
     * @return true if this class is still keeping track of references for the object by the given ident;
     *      otherwise, false
     */
    boolean ownsReferences(final String theIdent) {
        // A null ident is answered as false rather than passed to the map.
        return theIdent != null && ownerIdentToReferences.containsKey(theIdent);
    }

    /**
     * Removes the given forward reference from the targetMap if its associated key matches the given ident.
     * @param theTargetMap map to remove the reference from
     * @param theIdent key under which the reference is stored
     * @param theReference forward reference to remove
     */
    private static void removeReferenceFromMap(final Map<String, List<ForwardReference>> theTargetMap,
                                               final String theIdent,
                                               final ForwardReference theReference) {
        Validator.notNull("targetMap", theTargetMap);
        Validator.notNull("key", theIdent);
        Validator.notNull("reference", theReference);
        // The ident must currently be a key, and only the first element equal to theReference is
        // removed.
        final List<ForwardReference> references = theTargetMap.get(theIdent);
        references.remove(theReference);
        // Empty lists are dropped so hasUnresolvedReferences and ownsReferences reflect only the
        // references that remain.
        if (references.isEmpty()) {
            theTargetMap.remove(theIdent);
        }
    }

    /**
     * Resolves the given forward reference by calling its resolve method.  If all calls are successful,
     * the reference will be added to the resolvedReferences List; otherwise, its ownerIdent and
     * referencedIdent will once again be added to ownerIdentToReferences and referencedIdentToReferences.
     * @param theReference forward reference to resolve
     * @param theOwnerNode node by which the forward reference theReference is owned
     * @param theReferencedNode node to which the forward reference theReference references
     * @param theBackend Backend to use when resolving the given forward reference
     */
    void resolve(final ForwardReference theReference,
                 final ContentNode theOwnerNode,
                 final ContentNode theReferencedNode,
                 final Backend theBackend) {
        Validator.notNull("reference", theReference);
        Validator.notNull("ownerNode", theOwnerNode);
        Validator.notNull("referencedNode", theReferencedNode);
        Validator.notNull("backend", theBackend);
        // The reference leaves both maps before its resolve runs. If resolve throws anything,
        // including an Error, the reference is logged and put back at the end of both lists, so it
        // stays unresolved and can be retried. On success it moves to resolvedReferences, which
        // later duplicate checks also search.
        removeReferenceFromMap(ownerIdentToReferences, theReference.getOwnerIdent(), theReference);
        removeReferenceFromMap(referencedIdentToReferences, theReference.getReferencedIdent(), theReference);
        try {
            theReference.resolve(theOwnerNode, theReferencedNode, theBackend);
            resolvedReferences.add(theReference);
        } catch (Throwable error) {
            compileResults.addError(error);
            addReferenceToMap(ownerIdentToReferences, theReference.getOwnerIdent(), theReference);
            addReferenceToMap(referencedIdentToReferences, theReference.getReferencedIdent(), theReference);
        }
    }
}
