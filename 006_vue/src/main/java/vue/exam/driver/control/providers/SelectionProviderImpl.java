/*
 * Builds and serves the selection sequence for one content node of the provider tree. loadChildren
 * reads the node's type, static limits, review points and experimental content, then walks its
 * children through a NodeCursor. Each child goes into a fresh Sequence as a leaf provider, as a
 * child provider's sequence item, or wrapped in a conditional item. After the children come a
 * continuation provider when the cursor stops early, then review providers, then an assessment
 * item. The public getters call ensureLoaded before reading these fields. select builds a layout
 * at the nearest presentational node, and the cardinal and total methods report counts that become
 * null once the walk was cut short.
 */
package vue.exam.driver.control.providers;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ReviewType;
import vue.exam.driver.control.sequencing.AttemptState;
import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.ReviewQuery;

/**
 * Implements the SelectionProvider interface
 */
public final class SelectionProviderImpl extends BaseServiceProvider implements SelectionProvider {

	/**
	 * Messages for validation, exceptions and the evaluator bean name, decoded once when the class
	 * loads and read by fixed index.
	 */
	private static final String[] MESSAGES = decode(new String[] { "", "", "", "", "", "", "", "", "" });
	
	/**
	 * Optional limits taken from the node's attributes; null means that no static value was given.
	 */
	private Integer staticMinimum;
	private Integer staticMaximum;
	private Integer staticCardinal;
	
	/**
	 * Stays zero unless the node names experimental content.
	 */
	private int experimentalValue;
	private final CursorFactory traversalFactory;
	private final SecondaryBeanFactory experimentalFactory;
	private final NodeResolver nodeResolver;
	private final SecondaryBeanFactory evaluatorFactory;
	
	private Sequence sequence;
	/**
	 * Set at the end of loadChildren to the static cardinal, or to null when there is none.
	 */
	private Integer resolvedCardinal;
	private String label;
	private NodeType nodeType;
	/**
	 * True when the cursor still had children after the loop, which makes the cardinal unknown.
	 */
	private boolean truncated;
	/**
	 * Counts only leaf children; children loaded through their own provider are not included.
	 */
	private int loadedCount;
	
	public SelectionProviderImpl(NodeResolver nodeResolver, SecondaryBeanFactory experimentalFactory,
			CursorFactory traversalFactory, SecondaryBeanFactory evaluatorFactory) {
		super(SelectionProvider.class);
		Validator.notNull(MESSAGES[1], nodeResolver);
		Validator.notNull(MESSAGES[0], traversalFactory);
		
		this.nodeResolver = nodeResolver;
		this.experimentalFactory = experimentalFactory;
		this.traversalFactory = traversalFactory;
		this.evaluatorFactory = evaluatorFactory;
	}
	
//********************************************************
//***************** SELECTION PROVIDER	*****************
//********************************************************
	@Override
	public Integer getCardinal() {
		ensureLoaded();
		return resolvedCardinal;
	}

	
	@Override
	public ItemBehavior getSequenceItem() {
		ensureLoaded();
		return sequence;
	}
	
	
	@Override
	public ItemLayout select(AttemptState attemptState) {
		ensureLoaded();
		
		// An inactive attempt produces no layout.
		if( !attemptState.isActive() ) {
			return null;
		}
		
		// Only a presentational node builds a layout; any other node hands the request to its
		// parent, so it climbs to the nearest presentational ancestor.
		if ((Boolean) getTreeNode().getNode().getAttribute(AttributeKey.PRESENTATIONAL) ) {
			ItemLayout layout = new ItemLayout(attemptState);
				
			if(staticCardinal != null) {
				layout.setCardinal(staticCardinal);
			}
			
			return sequence.applyTo(layout);
		}
		else if(getTreeNode().getParent() == null) {
			// The root has no parent, so if no presentational node was found on the way up there
			// is no layout.
			return null;
		}
		else {
			return getTreeNode().getParent().getProvider(SelectionProvider.class).select(attemptState);
		}
	}

	@Override
	public int getExperimentalValue() {
		return experimentalValue;
	}
	
	@Override
	public Integer getMaximum() {
		// Without a static maximum, the computed cardinal serves as the maximum, and it may be
		// null.
		return (staticMaximum == null) ? computeCardinal() : staticMaximum;
	}

	
	@Override
	public Integer getMinimum() {
		return (staticMinimum == null) ? computeCardinal() : staticMinimum;
	}
	
	@Override
	public Integer computeCardinal() {
		ensureLoaded();

		// Precedence is: static cardinal, then unknown (null) after truncation, then the number of
		// leaf children loaded.
		if ( staticCardinal != null ) {
			return staticCardinal;
		}
		else if ( truncated ) {
			return null;
		}
		else if ( loadedCount >= 0 ) {
			return loadedCount;
		}

		return null;
	}


	@Override
	public Integer computeTotal() {
		ensureLoaded();

		Integer total = computeCardinal();
		// With a static cardinal set, it is taken as the whole total and children are not summed.
		if ( getCardinal() != null ) {
			return total;
		}
		if ( total == null ) {
			return null;
		}

		// otherwise add up the totals of all children; any unknown total makes the sum unknown
		Iterator children = getTreeNode().childIterator();
		while ( children.hasNext() ) {
			ProviderTreeNode child = (ProviderTreeNode) children.next();
			Integer computed = child.getProvider(SelectionProvider.class).computeTotal();
			if ( computed == null ) {
				return null;
			}
			total += computed;
		}

		return total;
	}

	
	@Override
	public String getLabel() {
		ensureLoaded();	
		return label;
	}
	

	@Override
	public NodeType getNodeType() {
		ensureLoaded();
		return nodeType;
	}
	
	
	public static boolean hasChildPrecondition(ContentNode node, ContentKey childKey){
		Map childPreconditions = (Map)node.getAttribute(AttributeKey.CHILD_PRECONDITIONS);
		// The precondition map is keyed by the child's content key; a node without the attribute
		// has no preconditions.
		return (null != childPreconditions) && childPreconditions.containsKey(childKey);
	}
	
	/*
	 * strings are kept XOR-encoded and decoded once when the class loads
	 */
	private static String[] decode(String[] encoded) {
		// Each character is XORed with a key chosen by its position modulo 5, so running the
		// routine twice gives back the input; the results are interned.
		String[] result = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 63;
						break;
					case 1:
						key = 81;
						break;
					case 2:
						key = 119;
						break;
					case 3:
						key = 84;
						break;
					default:
						key = 19;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			result[index] = new String(chars).intern();
		}
		return result;
	}
	
	private ConditionEvaluator createEvaluator(ContentNode node) {
		// The evaluator is created by a fixed bean name and then bound to this node's content.
		ConditionEvaluator evaluator = (ConditionEvaluator)evaluatorFactory.create(MESSAGES[2]);
		evaluator.configure(node);
		return evaluator;
	}
	
	/**
 	 * If there is an experimental content node specified, look up its 
 	 * value and make it available to downstream data requests.
	 */
	private void applyExperimental(ContentNode node, NodeCursor traversal){
		ContentNode experimentalNode = (ContentNode)node.getAttribute(AttributeKey.EXPERIMENTAL_CONTENT);
		
		if ( null != experimentalNode ) {
			ExperimentalItem item = (ExperimentalItem)experimentalFactory.create(experimentalNode);
			item.configure( getTreeNode(), experimentalNode);
			// The item's value is kept for getExperimentalValue, and the item becomes the cursor's
			// selector for the rest of the walk.
			experimentalValue = item.getValue();
			traversal.setSelector(item);
		}
	}

	private NodeCursor createTraversal(ProviderTreeNode treeNode){
		NodeCursor result = traversalFactory.createCursor(treeNode.getNode(), treeNode);

		// Besides creating the cursor, this sets the label and starts a new Sequence, so each load
		// builds its sequence from scratch.
		label = result.getLabel();
		sequence = new Sequence(getTreeNode());

		return result;
	}


	private static int childLimit(NodeCursor traversal, ContentNode node){
		// A selecting cursor may scan every child. Otherwise the scan is capped at the selection
		// index, and a null index means no cap.
		return traversal.isSelecting() ? node.childCount() : 
			(traversal.getSelectionIndex() == null) ? Integer.MAX_VALUE : traversal.getSelectionIndex();
	}
	

	private void loadStaticLimits(ContentNode node){
		staticCardinal = (Integer)node.getAttribute(AttributeKey.STATIC_CARDINAL);
		staticMinimum = (Integer)node.getAttribute(AttributeKey.STATIC_MINIMUM);
		staticMaximum = (Integer)node.getAttribute(AttributeKey.STATIC_MAXIMUM);
	}
	

	private static Collection<ContentNode> getReviewPoints(ContentNode node){
		Collection<ContentNode> result = new ArrayList<ContentNode>();

		// copy the review points, if any
		ContentNode[] reviewPoints = (ContentNode[]) node.getAttribute(AttributeKey.REVIEW_POINTS);
		if (reviewPoints != null) {
			result.addAll(Arrays.asList(reviewPoints));
		}

		return result;
	}
	
	private static Set<String> getUnenumeratedItems(ContentNode contentNode){
		Set<String> unenumeratedItems = (Set<String>) contentNode.getAttribute(AttributeKey.UNENUMERATED_ITEMS);
		if ( unenumeratedItems == null ) {
			// An empty set means every leaf child is treated as enumerated.
			unenumeratedItems = Collections.emptySet();
		}
		
		return unenumeratedItems;
	}

	
	ItemBehavior getChildSequence(ContentNode child){
		// The resolver supplies the provider node for the child; the child's own provider then
		// returns its sequence item.
		ProviderTreeNode nextNode = nodeResolver.provideNode(getTreeNode(), child);
		return nextNode.getProvider(SelectionProvider.class).getSequenceItem();
	}
	
	private void recordType(ContentNode node){
		nodeType = node.getType();
		
		// Only an assessment may sit at the root; any other type without a parent is rejected
		// here.
		if (node.getParent() == null && !nodeType.equals(NodeType.ASSESSMENT)) {
			throw new IllegalStateException(MESSAGES[8] + NodeType.ASSESSMENT);
		}
	}
	



	@Override
	protected void loadChildren() {
		ContentNode node = getTreeNode().getNode();

		recordType(node);
		
		Collection<ContentNode> reviewPoints = getReviewPoints(node);
		
		loadStaticLimits(node);

		NodeCursor trav = createTraversal(getTreeNode());
		
		ConditionEvaluator evaluator = createEvaluator(node);

		// The experimental selector is installed before the child limit is read from the cursor.
		applyExperimental(node, trav);

		
		int childCount = childLimit(trav, node);
		int scanIndex = 0;
		boolean traversalComplete = true;
		
	    Set<String> unenumeratedItems = getUnenumeratedItems(node);

		while (scanIndex < childCount) {
			ContentNode childNode = trav.nextNode();

			// A null child ends the walk early, and the cursor reports whether that means it has
			// no more children.
			if (childNode == null) {
				traversalComplete = trav.isComplete();
				break;
			}
			else {
				trav.advance();
			}

			// Node types that load on traversal contribute their own provider's sequence item. All
			// other children become leaf providers and are counted.
			if ( childNode.getType().traverseOnLoad() ) {
				ProviderTreeNode linkNode = nodeResolver.provideNode(getTreeNode(), childNode);
				ItemBehavior linkItem = linkNode.getProvider(SelectionProvider.class).getSequenceItem();
			
				if ( hasChildPrecondition(node, childNode.getContentKey()) ) {
					linkItem = new ConditionalItem(evaluator, linkNode, childNode.getContentKey(), linkItem);
				}
				sequence.applyTo(linkItem);
			}
			else {
				LeafProvider provider = new LeafProvider( getTreeNode(), childNode, 
						!unenumeratedItems.contains( childNode.getContentName() ) );
				
				if ( hasChildPrecondition(node, childNode.getContentKey()) ) {
					sequence.applyTo(new ConditionalItem(evaluator, getTreeNode(), childNode.getContentKey(), provider));
				}
				else{
					sequence.applyTo(provider);
				}
				
				loadedCount++;
			}

			scanIndex++;
		}
		
		// Worked example: with a selection index of 5, a cursor that finishes after 3 children
		// leaves too few children, and this is reported as an error.
		if ( traversalComplete && scanIndex < childCount && (trav.isSelecting() || trav.getSelectionIndex() != null) ) {
			throw new IllegalStateException(MESSAGES[6] + getTreeNode().getName() + MESSAGES[3] + 
					((childCount == Integer.MAX_VALUE) ? MESSAGES[4] : Integer.toString(childCount)) + 
					MESSAGES[5] + scanIndex + MESSAGES[7]);
		}
		
		if ( !traversalComplete ) {
			// The remaining children are handed to a continuation provider. With a selection index
			// of 5 and 3 children scanned, it receives 2; it receives null when there is no
			// selection index.
			sequence.applyTo(new SequenceProvider(getTreeNode(), this, trav, (trav.getSelectionIndex() == null) ? null : Integer.valueOf(childCount - scanIndex)));
			truncated = true;
		}

		// Review points are added after all children, in attribute order.
		if ( !reviewPoints.isEmpty() ) {
			for (ContentNode reviewNode : reviewPoints) {
				ReviewQuery query = new ReviewQuery(getTreeNode(), 
						(ReviewType) reviewNode.getAttribute(AttributeKey.REVIEW_TYPE),
						(String) reviewNode.getAttribute(AttributeKey.TITLE),
						(Boolean) reviewNode.getAttribute(AttributeKey.INPUT_DISABLED),
						(Long) reviewNode.getAttribute(AttributeKey.DURATION));
				sequence.applyTo(new ReviewProvider(getTreeNode(), query));
			}
		}
	
		if ( nodeType.equals(NodeType.ASSESSMENT) ) {
			// An assessment node ends its sequence with an assessment item.
			sequence.applyTo(new AssessmentItem(getTreeNode()));
		}
		
		resolvedCardinal = ( staticCardinal != null ) ? staticCardinal : null;
	}
}
