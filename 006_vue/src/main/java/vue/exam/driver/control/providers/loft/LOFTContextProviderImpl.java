package vue.exam.driver.control.providers.loft;

import com.dorlera.util.Validator;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.NodeResolver;

public class LOFTContextProviderImpl extends BaseServiceProvider implements LOFTContextProvider {
	private static final Logger logger = Logger.getLogger(LOFTContextProviderImpl.class);
	private boolean hasItems;
	private String orderingType;
	private String loftSettings;
	private Integer selectionNumber;
	private final NodeResolver context;
	private final LoftSessionRegistry registry;

	private static final String orderingValue;

	private static final String[] strings;

	static {
		orderingValue = decode("");
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Reverses the XOR obfuscation of a string literal.
	 */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 41;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 67;
				break;
			default:
				key = 24;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	public LOFTContextProviderImpl(LoftSessionRegistry registry, NodeResolver context) {
		super(LOFTContextProvider.class);
		Validator.notNull(strings[1], registry);
		Validator.notNull(strings[0], context);
		this.registry = registry;
		this.context = context;
	}

	private void loadSelection() {
		ContentNode node = getTreeNode().getNode();
		ContentNode selectionNode = (ContentNode)node.getAttribute(AttributeKey.SELECTION);
		orderingType = (String)selectionNode.getAttribute(AttributeKey.ORDERING_TYPE);
		if (isOrderingType(orderingType)) {
			selectionNumber =(Integer)selectionNode.getAttribute(AttributeKey.SELECTION_NUMBER);
			ContentNode orderParams = (ContentNode)selectionNode.getAttribute(AttributeKey.ORDER_PARAMETERS);
			loftSettings = (String)orderParams.getAttribute(AttributeKey.LOFT_SETTINGS);
			flagItems(node);
		}
	}

	private boolean isOrderingType(String type) {
		return (orderingValue.equalsIgnoreCase(type));
	}

	private boolean isItemNode(ContentNode node) {
		return (NodeType.ITEM.equals(node.getType()) || NodeType.ITEM.equals((node.getAttribute(AttributeKey.SYS_REF_TYPE))));
	}

	/**
	 * Reads the ordering type of the node into <code>orderingType</code>
	 * and tells whether it matches <code>orderingValue</code>.
	 * @param node
	 * @return
	 */
	private boolean checkOrderingType(ContentNode node) {
		boolean answer = false;
		ContentNode selectionNode = (ContentNode)node.getAttribute(AttributeKey.SELECTION);
		orderingType = (String)selectionNode.getAttribute(AttributeKey.ORDERING_TYPE);
		if (isOrderingType(orderingType)) {
			answer = true;
		}
		return answer;
	}
	
	/**
	 * Checks the current hierarchy for the node that calls for ordering type
	 * processing.
	 * @param node
	 * @return <code>true</code> if found, <code>false</code> otherwise.
	 */
	private boolean hasOrderingNode(ContentNode node) {
		/*
		 * check this node object
		 */
		if (checkOrderingType(node)) {
			return true;
		}
		@SuppressWarnings("unchecked")
		List<ContentNode> children = node.getChildren();
		for (ContentNode child : children) {
			if (!isItemNode(child)) {
				if (checkOrderingType(child)) {
					return true;
				}
				if (hasOrderingNode(child)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the session for the current tree node, creating it if needed.
	 */
	@Override
    public LoftSession createContext() {
		return registry.getOrCreateSession(getTreeNode());
	}


	/**
	 * Flag the items in the current node subtree
	 * @param node
	 */
	private void flagItems(ContentNode node) {
		@SuppressWarnings("unchecked")
		List<ContentNode> children = node.getChildren();
		for (ContentNode child : children) {
			if (isItemNode(child)) {
				hasItems = true;
				break;
			}
		}

	}

	private void processChildren(ContentNode node) {
		for (Iterator<ContentNode> i = node.getChildren().iterator(); i.hasNext();) {
			ContentNode child = i.next();
			if (!isItemNode(child)) {
				/*
				 * Hand each non-item child whose hierarchy requires ordering
				 * processing to the resolver, then descend into its non-item
				 * children.
				 */
				if (hasOrderingNode(child)) {
					logger.debug(String.format(strings[2], child.getContentName(), getTreeNode().getName()));
					context.provideNode(getTreeNode(), child);
					processChildren(child);
				}
			}
		}
	}

	@Override
	public String getProviderName() {
		return this.getClass().getName();
	}

	@Override
	protected void execute() {
		logger.debug(String.format(strings[4], getTreeNode().getName()));
		loadSelection();
		if (isOrderingType(orderingType)) {
			LoftSession session =registry.getOrCreateSession(getTreeNode());
			/*
			 * Update session with LOFT settings, if they are provided
			 */
			if (loftSettings != null) {
				session.setConstraints(loftSettings);
			}
			/*
			 * Update the session with the selection number
			 */
			if (selectionNumber != null && hasItems) {
				session.addSelectionNumber(selectionNumber);
			}
			if (hasItems) {
				session.addContent(getTreeNode(), getTreeNode().getNode().getChildren());
				return;
			}
			else {				
				logger.debug(String.format(strings[3], getTreeNode().getName()));
			}
			processChildren(getTreeNode().getNode());
		}
	}

	
}
