/*
 * Computes a rank, stored as a selected count, for each node of an eligibility tree after
 * adjusters gathered from the provider tree are told that a content node was entered or exited.
 * The constructor walks the provider tree depth first to collect the NodeAdjusters. enter
 * recomputes only the entered node's subtree, while exit recomputes the whole tree from the root.
 * Each pass handles children before parents, so an inner node reads its children's fresh counts,
 * and getRank later returns the stored count for a content node's key.
 */
package vue.exam.driver.control.providers;

import com.dorlera.core.log.LogAdapter;
import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.dispatch.DepthFirstDispatcher;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.driver.control.providers.eligibility.EligibilityNode;
import vue.exam.driver.control.providers.eligibility.EligibilityResolver;

public class RankAdjustmentComputerImpl implements RankAdjuster {
	/**
	 * Messages for validation, exceptions and debug logging, decoded once when the class loads and
	 * then read by fixed index.
	 */
	private static final String[] MESSAGES = decode(new String[] { "", "", "", "", "", "", "", "" });

	private static final Category logger = Logger.getLogger(RankAdjustmentComputerImpl.class);
	/**
	 * Orders nodes by ascending selected count; adjustRank relies on this order when it picks a
	 * child by position.
	 */
	private static final Comparator<EligibilityNode> nodeComparator = new NodeAdjustmentComparator();
	
	private final List<NodeAdjuster> adjusters;
	private final EligibilityResolver eligibilityTree;
	/**
	 * Scratch state for a single resolve pass: collect fills it and resolve clears it at the end,
	 * so it is empty between calls.
	 */
	private final Collection<vue.exam.driver.control.providers.eligibility.EligibilityNode> visited = new HashSet(); 	

	public RankAdjustmentComputerImpl(EligibilityResolver eligibilityTree, SecondaryBeanFactory adjusterFactory, ProviderTreeNode treeNode){
		Validator.notNull(MESSAGES[2], eligibilityTree);
		Validator.notNull(MESSAGES[1], adjusterFactory);
		Validator.notNull(MESSAGES[3], treeNode);

		this.eligibilityTree = eligibilityTree;
		
		// A depth-first visit of the provider tree's content lets the collector build adjusters
		// through the factory; the resulting list is fixed for the life of this object.
		Dispatcher dispatch = (Dispatcher) new DepthFirstDispatcher();
		AdjusterCollector collector = new AdjusterCollector(adjusterFactory, null);
		dispatch.dispatch(treeNode.getNode(), collector);
		
		adjusters = collector.getAdjusters();
	}
	

	/**
	 * Notifies the adjusters of the node and recomputes the ranks below it.
	 */
	@Override
	public void enter(ContentNode contentNode) {
		// With no adjusters there is nothing to notify, and ranks are left unchanged.
		if ( adjusters.isEmpty() ) {
			return;
		}
		
		for (NodeAdjuster adjuster : adjusters) {
			adjuster.enter(contentNode);
		}
		
		// Only the subtree of the eligibility node with the entered node's content key is
		// recomputed.
		resolve(eligibilityTree.findNode(contentNode.getContentKey()));
	}

	@Override
	public void exit(ContentNode contentNode) {
		if ( adjusters.isEmpty() ) {
			return;
		}
		
		for (NodeAdjuster adjuster : adjusters) {
			adjuster.exit(contentNode);
		}

		/*
		 * compute rank adjustments for all nodes from the children up to the root
		 */
		finish();
	}


	public void adjustRank(EligibilityNode node) {
		// The count is reset first, so the root and ineligible nodes finish the pass with a rank
		// of zero.
		node.setSelectedCount(0);
		
		// bypass root node
		if ( node.equals( eligibilityTree.getRoot() ) ) {
			return;
		}

		// bypass ineligible nodes
		if ( !node.getEligibility().isEligible() ) {
			return;
		}
		
		if ( node.isItem() ) {
			// bypass computation if this is a leaf node
			for (NodeAdjuster adjuster : adjusters) {
				adjuster.adjustRank(node);
			}
			return;
		}
		
		// Children are copied into a new list, so sorting never reorders the node's own child
		// array.
		EligibilityNode[] children = new EligibilityNode[node.getChildren().length];
		System.arraycopy(node.getChildren(), 0, children, 0, node.getChildren().length);
		
		// sort so populus is ordered by selected count (least to most)
		List<EligibilityNode> populus = new ArrayList( Arrays.asList(children) );
		Collections.sort(populus, nodeComparator);

        /*
          * grap the minimum value of the number requested and the
          * number available. Subtract one as we are expecting a
          * zero based index
         */
		int max = Math.min(populus.size(), node.getMaxSelectCount()) - 1;

		int computedRank = populus.get(max).getSelectedCount();
		
		if ( node.getSelectedCount() != computedRank ) {
			node.setSelectedCount(computedRank);
		}
	}

	@Override
	public int getRank(ContentNode node) {
		// A null node is rejected here, before any lookup is attempted.
		if (node == null) {
			throw new IllegalArgumentException(MESSAGES[7]);
		}
		
		EligibilityNode eligibilityNode = eligibilityTree.findNode(node.getContentKey());
		
		// A content key with no node in the eligibility tree is reported with the node's name and
		// type.
		if(eligibilityNode == null) {
			throw new NoSuchElementException(MESSAGES[5] + node.getContentName() + MESSAGES[6] + node.getContentType() + MESSAGES[4]);
		}
		
		return eligibilityNode.getSelectedCount();
	}
	
	
	
	
	
 	/***********************************
 	 ***		private methods		****
 	 ***********************************
 	 ***********************************
 	 */

	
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
						key = 91;
						break;
					case 1:
						key = 17;
						break;
					case 2:
						key = 55;
						break;
					case 3:
						key = 52;
						break;
					default:
						key = 74;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			result[index] = new String(chars).intern();
		}
		return result;
	}

	
 	/*
 	 * calculate rank adjustments for the entire tree - if adjusters are defined
 	 */
	private void finish(){
		if ( adjusters.isEmpty() ) {
			return;
		}

		// Unlike enter, this recomputes every node reachable from the root.
		resolve(eligibilityTree.getRoot());
	}

	private void resolve(EligibilityNode rootNode){
		collect(rootNode);
		if(LogAdapter.isDebugEnabled()) {
			logger.debug(MESSAGES[0] + visited.toString());
		}
		// Clearing here lets the next pass revisit every node.
		visited.clear();
	}
	
	private void collect(EligibilityNode node){
		// add returns false for a node already seen in this pass, so that node and its subtree are
		// skipped. Otherwise its children are handled before adjustRank runs on the node itself.
		if ( visited.add(node) ) {
			for (EligibilityNode child : node.getChildren()) {
				collect(child);
			}	
			adjustRank(node);
		}
	}


	
	
	private static final class NodeAdjustmentComparator implements Comparator<EligibilityNode> {

		@Override
		public int compare(EligibilityNode lhs, EligibilityNode rhs) {
			return Integer.valueOf(lhs.getSelectedCount()).compareTo(Integer.valueOf(rhs.getSelectedCount()));
		}	
	}
}
