package vue.exam.driver.control.providers.ordering;

import com.dorlera.util.Validator;

import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ExperimentalItem;
import vue.exam.driver.control.providers.NodeCursor;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.Service;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;

public abstract class BaseOrdering implements NodeCursor
{
	private CompletionEvent current;
	private int position;
	private boolean complete;
	private boolean started;
	private boolean selectionSet;
	private boolean forward;
	
	private ExperimentalItem selector;
	private ContentFilter filter;
	private Integer selectionNumber;
	private ProviderTreeNode context;

	private static final String[] MESSAGES = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Decodes an obfuscated message, cycling through a five-value XOR key.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int index = 0;
		do
		{
			chars[index] ^= keyAt(index);
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	private static int keyAt(int index)
	{
		switch (index % 5)
		{
			case 0:
				return 58;
			case 1:
				return 97;
			case 2:
				return 50;
			case 3:
				return 29;
			default:
				return 79;
		}
	}

	protected BaseOrdering() 
	{
	}

	protected void checkComplete() 
	{
		if (!this.isComplete())
			throw new IllegalStateException(MESSAGES[2]);
	}
	
	private void checkStarted()
	{
		if (!started)
			throw new IllegalStateException(MESSAGES[2]);
	}
	
	@Override
	public final void start(ContentNode parent, ProviderTreeNode context)
	{
		Validator.notNull(MESSAGES[7], parent);
		Validator.notNull(MESSAGES[6], context);
		
		if (this.started || this.complete)
			throw new IllegalStateException(MESSAGES[5]);
		
		// initialize
		this.context = context;
		this.filter = context.getProvider(ContentFilter.class);
		this.selectionSet = (boolean)parent.getAttribute(AttributeKey.SELECTION_SET);
		this.selector = new DefaultSelector(null);
		ContentNode selection = (ContentNode)parent.getAttribute(AttributeKey.SELECTION);
		this.selectionNumber = (Integer)selection.getAttribute(AttributeKey.SELECTION_NUMBER);
		
		// let the filter prepare for this node
		filter.prepare(parent);
		// perform eligibility test
		List<ContentNode> children = filter.getEligible(parent, Eligibility.NONE);
		// set started
		this.started = true;
		// derived instances sort here
		this.orderChildren(parent, children);
		// set complete
		this.complete = true;
		if (this.isSelecting() && children.size() < parent.childCount())
			throw new IllegalStateException(MESSAGES[10] + parent.getContentName() + MESSAGES[4] + children.size()
					+ MESSAGES[9] + parent.childCount() + MESSAGES[8]);
	}

	protected abstract void orderChildren(ContentNode parent, List<ContentNode> children);

	@Override
	public final void startDirected(ContentNode parent, ProviderTreeNode context, boolean forward) 
	{
		// directionality an important consideration
		this.forward = forward;
		// allow polymorphism to order content 
		this.start(parent, context);
	}

	@Override
	public final void advance() 
	{
		this.checkComplete();
		
		if (this.current == null || current.getNode() == null)
			throw new IllegalStateException(MESSAGES[3]);
		
		// the current item is an experimental one
		if (current.isExperimental()) 
		{
			// let the selector track how many items were selected; the return
			//	value is not needed here
			this.selector.select();
			
			if (flag == 0)
			{
				this.current = null;
				this.position++;
				return;
			}
		}
		// tell filter that the current node has completed, unless we are
		//	traversing in the forward direction
		if (!isForward())
			this.filter.markComplete(current.getNode());
		
		this.onAdvance(current);
		
		// now that we have told our subclasses that we have completed the current
		//	item, we null out the current node and move on
		this.current = null;
		this.position++;
	}

	protected abstract void onAdvance(CompletionEvent completed);

	protected Integer peekSelectionNumber()
	{
		return selectionNumber;
	}
	
	protected final Integer getSelectionNumber()
	{
		this.checkStarted();
		return selectionNumber;
	}
	
	protected final ContentFilter getFilter()
	{
		this.checkStarted();
		return filter;
	}
	
	protected final ProviderTreeNode getContext()
	{
		this.checkStarted();
		return this.context;
	}
	
	@Override
	public final Integer getSelectionIndex()
	{
		this.checkComplete();
		
		Integer selIdx = this.peekSelectionNumber();
		if (selIdx != null)
			selIdx += this.selector.getSelectedCount();
		
		return selIdx;
	}
	
	protected final Service getProvider(Class<? extends Service> provider)
	{
		this.checkStarted();
		return this.getContext().getProvider(provider);
	}

	@Override
	public boolean isForward()
	{
		return forward;
	}
	
	@Override
	public boolean isComplete()
	{
		return this.complete;
	}

	protected final boolean isSelectionSet()
	{
		this.checkStarted();
		return selectionSet;
	}

	protected boolean selectionSetValue()
	{
		return selectionSet;
	}
	
	@Override
	public final boolean isSelecting() 
	{
		this.checkComplete();
		return this.selectionSetValue();
	}

	/**
	 * Makes the next CompletionEvent current, taking it from the selector when it has one for the current
	 * position, otherwise from the subclass.
	 * 
	 * @return the ContentNode of the new current CompletionEvent
	 */
	@Override
	public final ContentNode nextNode()
	{
		this.checkComplete();
		
		// get the next content node to send to the controller
		if (this.selector.hasSelection(this.position))
		{
			// the selector supplies the node
			this.current = selector.getSelection();
			if (flag != 0)
				this.current = this.fetchNext(current);
		}
		else
			// choose a node ourselves
			this.current = this.fetchNext(current);
		
		return this.current.getNode();
	}

	/**
	 * Subclasses are responsible for selecting and returning the next node if the current node is null
	 * 
	 * @param previous the CompletionEvent to reuse, or null if the next node has to be fetched
	 * @return the CompletionEvent which will be initialized as the current node; CompletionEvent.endOfStream()
	 * when there are no more nodes
	 */
	protected abstract CompletionEvent fetchNext(CompletionEvent previous);

	@Override
	public void setSelector(ExperimentalItem selector) 
	{
		this.checkComplete();
		if (selector == null)
			throw new IllegalArgumentException(MESSAGES[0]);
		if (!(this.selector instanceof DefaultSelector))
			throw new IllegalStateException(MESSAGES[1]);
		
		this.selector = selector;
	}

	@Override
	public final boolean isCurrentEnd() 
	{
		this.checkComplete();
		
		if (this.current == null)
			throw new IllegalStateException(MESSAGES[11]);
		if (this.current.getNode() != null)
			throw new IllegalStateException(MESSAGES[12]);
		
		return this.current.isEnd();
	}
	
	/**
	 * @return True if no selections have been made, or if the last selection is an end.
	 */
	protected boolean hasMoreSelections() 
	{
		return this.selector.getSelectedCount() == 0 || selector.getSelection().isEnd();
	}
	
	public static int flag = 0;
}
