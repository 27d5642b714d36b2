/*
 * Builds the Swing view for a primary page block and its subblocks: the primary block gets its own
 * scroll pane, and the subblocks get either one scroll pane or, when there are several, a tabbed
 * pane of scroll panes. configure must run before layout, because layout reads the orientation,
 * ratio and adjustment flag that configure stores. With no subblocks the primary scroll pane alone
 * is the view; otherwise a split pane joins the two sides. Each piece is handed to a
 * LayoutBuilder, which layout returns as the LayoutResult. The registry, the scroll pane list and
 * the split pane are shared state that dispose clears.
 */
package vue.exam.driver.ui.layout;

import com.dorlera.core.ui.component.JScrollPaneExtended;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.PageReferenceOrientation;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.BlockRegistry;
import vue.exam.driver.ui.components.PageBlock;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * A composite block layout that divides content blocks into two sides
 * by means of a split pane.  The content blocks are put on one side or the
 * other.  If there is more than one block on a side, the blocks on that
 * side are component of additional tab panes.
 *
 */
public final class SplitCompositeLayout implements LayoutStrategy {

	private static final String propertyKey = decode( "", 30, 52, 38, 15, 21 );
	private static final String resourceName = decode( "", 30, 52, 38, 15, 21 );
	private static final String[] notNullLabels = {
		decode( "", 30, 52, 38, 15, 21 ),
		decode( "", 30, 52, 38, 15, 21 ),
		decode( "", 30, 52, 38, 15, 21 ),
		decode( "", 30, 52, 38, 15, 21 ),
		decode( "", 30, 52, 38, 15, 21 ),
		decode( "", 30, 52, 38, 15, 21 )
	};
	/**
	 * Orientations that put the subblocks beside the primary block; any other orientation gives a
	 * vertical split.
	 */
	private static final Collection<PageReferenceOrientation> sideOrientations;
	private static final String inputMapKey = decode( "", 65, 105, 97, 86, 102 );
	
	static {
		
		sideOrientations =
			new HashSet<PageReferenceOrientation>(
				Arrays.asList(
					new PageReferenceOrientation[] {
						PageReferenceOrientation.REFERENCE_LEADING,
						PageReferenceOrientation.REFERENCE_LEFT,
						PageReferenceOrientation.REFERENCE_RIGHT,
						PageReferenceOrientation.REFERENCE_TRAILING
					}
				)
			)
			;
	}
	
	/**
	 * Each subblock laid out is registered here under its name; dispose clears it.
	 */
	final BlockRegistry registry;

	final boolean leftToRight;
	/**
	 * Keyed by subblock name; layout sets each subblock's entry to false, and entries from earlier
	 * layouts stay, so a repeated name keeps one entry.
	 */
	final Map<String, Boolean> blockStates = new HashMap<String, Boolean>();
	/**
	 * Holds every scroll pane made by the last layout, the primary one included; cleared at the
	 * start of layout and in dispose.
	 */
	final Collection<JScrollPane> scrollPanes = new LinkedList<JScrollPane>();
	
	private final LanguageCodeFactory languageFactory;
	final LookAndFeelController lookAndFeel;
	/**
	 * Set only by a layout that has subblocks; null before then and after dispose.
	 */
	JSplitPane splitPane;
	private double ratio;

	private boolean adjustmentAllowed;
	private PageReferenceOrientation orientation;


    /**
     * Each argument is checked before any field is set. leftToRight comes from Boolean.valueOf on
     * a property resource, so any text but "true" (in any case), or null, gives false.
     */
    public SplitCompositeLayout(
    		LookAndFeelController lookAndFeel, 
            LanguageCodeFactory languageFactory,
            ResourceContainer resourceContainer, 
            BlockRegistry registry) {
        
    	Validator.notNull( notNullLabels[4], lookAndFeel);
    	Validator.notNull( notNullLabels[5], languageFactory);
    	Validator.notNull( notNullLabels[2], resourceContainer);
    	Validator.notNull( notNullLabels[3], registry);
        	
        this.lookAndFeel = lookAndFeel;
        this.languageFactory = languageFactory;
        this.registry = registry;
        this.leftToRight = 
            Boolean.valueOf( 
            		resourceContainer.getPropertyResource( 
            				resourceName, 
            				propertyKey ) );
    }
	
	// Reverses the XOR encoding applied to the string constants.
	private static String decode( String encoded, int k0, int k1, int k2, int k3, int k4 ) {
		
		char[] chars = encoded.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			
			int key;
			
			// Keys cycle with the character index: index 0 uses k0, index 4 uses k4, index 7 uses
			// k2 since 7 % 5 is 2. XOR undoes itself, so running the result through the same keys
			// gives back the input.
			switch (i % 5) {
				case 0:
					key = k0;
					break;
				case 1:
					key = k1;
					break;
				case 2:
					key = k2;
					break;
				case 3:
					key = k3;
					break;
				default:
					key = k4;
					break;
			}
			
			chars[i] = (char) (chars[i] ^ key);
		}
		
		// intern makes equal results share one pooled instance.
		return new String( chars ).intern();
	}
	
	@Override
	public void configure(ContentNode sectionNode) {

		// With no node the attribute defaults are used. A value of another type throws
		// ClassCastException, and a null flag or ratio throws NullPointerException when unboxed
		// into the primitive fields.
		if (sectionNode == null) {
			
			adjustmentAllowed = (Boolean)AttributeKey.ADJUSTMENT_ALLOWED.getDefault();
			orientation = (PageReferenceOrientation)AttributeKey.ORIENTATION.getDefault();
			ratio = (Double)AttributeKey.RATIO.getDefault();
			
		} else {
			
			adjustmentAllowed = 
					(Boolean)sectionNode.getAttribute( AttributeKey.ADJUSTMENT_ALLOWED );
			orientation = 
					(PageReferenceOrientation)sectionNode.getAttribute( AttributeKey.ORIENTATION );
			ratio = 
					(Double)sectionNode.getAttribute( AttributeKey.RATIO );
		}
	}
	
    /**
     * Names the pane and both its scroll bars after the block, and gives each bar its own
     * AdjustmentHandler.
     */
    private static void setupScrollPane( JScrollPane scrollPane, String blockName ) {
        
    	scrollPane.setName( blockName );
		JScrollBar[] scrollBars = getScrollBars( scrollPane );
		        
		for (JScrollBar scrollBar : scrollBars) {
			
			setupScrollBar( scrollBar, blockName );
		}
    }
    
    private static void setupScrollBar( JScrollBar scrollBar, String blockName ) {
    	
		scrollBar.setName( blockName );
		scrollBar.addAdjustmentListener( new AdjustmentHandler() );    		
    }

	/**
	 * One block gets a single scroll pane; several get a tabbed pane with one tab per block in
	 * array order. Each block's scroll pane is passed to the builder and kept in scrollPanes, and
	 * each block is registered. An empty array would take the tab branch, but layout calls this
	 * only with at least one subblock.
	 */
	private Component buildComponent( PageBlock[] blocks, LayoutBuilder layoutBuilder ) {
		
        Component component;
        
		if (blocks.length == 1) {
			
			PageBlock b = blocks[0];
	        JScrollPaneExtended scrollPane = new JScrollPaneExtended( b.getComponent() );
			setupScrollPane( scrollPane, b.getName() );
			layoutBuilder.addSubblock( b, scrollPane );
            registry.register( b, b.getName() );
            scrollPanes.add( scrollPane );
            component = scrollPane;
            
        } else {
        	
        	final JTabbedPane tabPane = new JTabbedPane();
        	tabPane.setFont( lookAndFeel.getFont( LookAndFeelController.FontCategory.NORMAL, 96 ) );
        	// The builder receives the tabbed pane before any subblock is added to it.
        	layoutBuilder.setTabbedPane( tabPane );
            
        	for (PageBlock b : blocks) {
        		
        		JScrollPaneExtended scrollPane = new JScrollPaneExtended( b.getComponent() );
    			setupScrollPane( scrollPane, b.getName() );
    			scrollPanes.add( scrollPane );
        		
        		
        		// The tab shows the title unless it is empty, and then the block name.
        		String tabName = StringUtil.isEmpty(b.getTitle()) ? b.getName() : b.getTitle();
                tabPane.add(tabName, scrollPane);
                layoutBuilder.addSubblock( b, scrollPane );
                registry.register( b, b.getName() );
            }
            
            component = tabPane;
        }
		
		return component;
	}
	
	private static JSplitPane createSplitPane(PageReferenceOrientation orientation, Component component1, Component component2,
			boolean localeLtr, final boolean adjustmentAllowed, double ratio) {
		
		JSplitPane sp = new JSplitPane();
        
        {
	        KeyStroke tab = KeyStroke.getKeyStroke( KeyEvent.VK_TAB , InputEvent.CTRL_MASK);
	        Set<AWTKeyStroke> forwardKeys = sp.getFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS );
	        // The sets returned by getFocusTraversalKeys are unmodifiable, so each is copied
	        // before Ctrl+Tab or Ctrl+Shift+Tab is added.
	        Set<AWTKeyStroke> modifiedForwardKeys = new HashSet<AWTKeyStroke>(forwardKeys);
	        modifiedForwardKeys.add(tab);
	        sp.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, modifiedForwardKeys);

	        KeyStroke shiftTab = KeyStroke.getKeyStroke( KeyEvent.VK_TAB , InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
	        Set<AWTKeyStroke> backwardKeys = sp.getFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS );
	        Set<AWTKeyStroke> modifiedBackwardKeys = new HashSet<AWTKeyStroke>(backwardKeys);
	        modifiedBackwardKeys.add(shiftTab);
	        sp.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, modifiedBackwardKeys);        	
        }    	
	 	
		final double resizeWeight;
		
		// component2 is the subblock side. Leading subblocks go left with weight ratio; otherwise
		// they go right with weight 1 - ratio, so the subblock side always gets the ratio share of
		// extra space. With ratio 0.3 on the right, the left primary side gets 0.7, leaving 0.3.
		if ( sideOrientations.contains( orientation ) ) {
			
			sp.setOrientation( JSplitPane.HORIZONTAL_SPLIT );
			
			if ( isLeadingSide( orientation, localeLtr ) ) { 
	
				sp.setLeftComponent( component2 );
				sp.setRightComponent( component1 );
				
				resizeWeight = ratio;
				
			} else {
				
				sp.setLeftComponent( component1 );
				sp.setRightComponent( component2 );
				
				resizeWeight = 1 - ratio;
			}
			
		} else {

			// Only REFERENCE_TOP puts the subblocks on top; each other non-side orientation puts
			// them at the bottom. A null orientation throws here.
			sp.setOrientation( JSplitPane.VERTICAL_SPLIT );
			
			if ( orientation.equals( PageReferenceOrientation.REFERENCE_TOP ) ) {
				
				sp.setTopComponent( component2 );
				sp.setBottomComponent( component1 );
				
				resizeWeight = ratio;
				
			} else {
				
				sp.setTopComponent( component1 );
				sp.setBottomComponent( component2 );
				
				resizeWeight = 1 - ratio;
			}
		}
	    
	    sp.setResizeWeight( resizeWeight );
	    
        // The pane and the same weight are passed to a SplitRatioUpdater queued to run later on
        // the event dispatch thread.
        SwingUtilities.invokeLater(
			new SplitRatioUpdater(
				sp, resizeWeight ) );
        
	    installUi(sp, adjustmentAllowed);
	    sp.setOneTouchExpandable( false );
	    sp.setDividerSize( 15 );
		
		return sp;
	}
	
    @Override
	public PageReferenceOrientation getOrientation() {
        
        return this.orientation;
    }
    
    private static JScrollBar[] getScrollBars( JScrollPane scrollPane ) {
        
        return new JScrollBar[] {     
            scrollPane.getHorizontalScrollBar(),
            scrollPane.getVerticalScrollBar()
        };
    }
    
    /**
     * REFERENCE_LEFT always leads; REFERENCE_LEADING leads in left-to-right text and
     * REFERENCE_TRAILING in right-to-left text. So right-to-left with REFERENCE_TRAILING returns
     * true and the subblocks go left; REFERENCE_RIGHT never leads.
     */
    private static boolean isLeadingSide(PageReferenceOrientation orientation, boolean localeLtr) {
		return orientation == PageReferenceOrientation.REFERENCE_LEFT
				|| orientation == (localeLtr ? PageReferenceOrientation.REFERENCE_LEADING : PageReferenceOrientation.REFERENCE_TRAILING);
	}

    /**
     * Both arguments must be non-null. Each subblock name is marked false and the scroll pane list
     * is emptied before new panes are made. The text direction is read from the language factory
     * on each call.
     */
    @Override
    public LayoutResult layout( PageBlock primaryBlock, PageBlock[] subblocks ) {
        
    	Validator.notNull( notNullLabels[1], primaryBlock );
    	Validator.notNull( notNullLabels[0], subblocks );
    	
    	for (PageBlock b : subblocks) {
    		
    		this.blockStates.put(b.getName(), false);
    	}
    	
    	this.scrollPanes.clear();
    	
        LayoutBuilder layoutBuilder = 
        		new LayoutBuilder(this, subblocks.length );
    	
        JScrollPane primaryScrollPane = new JScrollPaneExtended( primaryBlock.getComponent() );
        // Sets up the primary pane as setupScrollPane would, but inline.
        setupScrollBar(primaryScrollPane.getHorizontalScrollBar(), primaryBlock.getName());
        setupScrollBar(primaryScrollPane.getVerticalScrollBar(), primaryBlock.getName());
        primaryScrollPane.setName( primaryBlock.getName() );
        scrollPanes.add( primaryScrollPane );
        
        layoutBuilder.addPrimaryBlock( primaryBlock, primaryScrollPane );
        
        if ( subblocks.length == 0 ) {
        
        	// With no subblocks finish is not called, and splitPane keeps whatever the previous
        	// layout left.
        	layoutBuilder.setComponent( primaryScrollPane );
        	
        } else {
        	
            Component component2 = buildComponent( subblocks, layoutBuilder );
            splitPane = 
                createSplitPane(
                    orientation, 
                    primaryScrollPane,
                    component2,
                    languageFactory.getValue().isLeftToRight(),
                    adjustmentAllowed,
                    ratio );
            
            layoutBuilder.setComponent( splitPane );
            // finish runs only after the split pane is set as the view.
            layoutBuilder.finish();
        }
        
        return layoutBuilder;
    }
    
	/**
	 * When adjustment is not allowed, the divider's three drag steps do nothing and it shows the
	 * default cursor instead of a resize cursor. Keyboard actions use a new map for
	 * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, filled with every binding copied from the UIManager map
	 * under inputMapKey; the F8 binding is removed when adjustment is not allowed.
	 */
	private static void installUi(final JSplitPane sp, final boolean adjustmentAllowed) {
    	
    	sp.setUI( new BasicSplitPaneUI() {
			
			@Override
			public BasicSplitPaneDivider createDefaultDivider() {
			    
			    BasicSplitPaneDivider divider =
			        new BasicSplitPaneDivider( this ) {
			    
			    static final long serialVersionUID = 9186056983469709814L;
				
			    @Override
			    protected void dragDividerTo(int location) {
			        if (adjustmentAllowed) {
			            super.dragDividerTo(location);
			        }
			    }
					
			    @Override
			    protected void finishDraggingTo(int location) {
			        if (adjustmentAllowed) {
			            super.finishDraggingTo(location);
			        }
			    }
					
			    @Override
			    protected void prepareForDragging() {
			        if (adjustmentAllowed) {
			            super.prepareForDragging();
			        }
			    }
			};
			        
			        if (!adjustmentAllowed) {
			            divider.setCursor(Cursor.getDefaultCursor());
			        }
			        
			        return divider;
			    }
			    
			    @Override
			    protected void installKeyboardActions() {
			        super.installKeyboardActions();
			        ComponentInputMap inputMap = new ComponentInputMap(sp);
			        sp.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
			                inputMap);
			        // The lookup must yield an InputMap; null would throw on keys().
			        InputMap defaultInputMap = (InputMap)UIManager.get(inputMapKey);
			        
			        for (KeyStroke key : defaultInputMap.keys()) {
			            inputMap.put(key, defaultInputMap.get(key));
			        }
			        
			        if (!adjustmentAllowed) {
			            KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0);
			            inputMap.remove(enter);
			        }
			    }

			});
    }

	/**
	 * Clears the registry and the scroll pane list; blockStates is left as it is. The split pane
	 * is recoloured to the background colour, emptied of children and dropped, so a second dispose
	 * skips this block.
	 */
	@Override
	public void dispose() {
		
		registry.clear();
		
		scrollPanes.clear();
		
		if (splitPane != null) {
			
			splitPane.setBackground( 
					lookAndFeel.getColor( 
							LookAndFeelController.ColorCategory.BACKGROUND ) );
			splitPane.removeAll();			
			splitPane = null;
		}
	}
}
