package vue.exam.driver.ui.layout;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.LayoutListener;
import vue.exam.driver.ui.components.ContentComponent;

/**
 * Lays out content components into blocks.
 */
public interface BlockLayoutEngine {
	
    /**
     * Configures using the given content tree node.
     * @param sectionNode the content tree node.
     */
    void configure( ContentNode sectionNode );
 
    /**
     * Adds a listener for layout events.
     * @param listener the listener. 
     */
    void addListener( LayoutListener listener );

    /**
     * Lays out the given components.
     * @param components the components to lay out.
     * @param isProvider the layout flag.
     * @return the laid-out block.
     */
    LayoutBlock layout( ContentComponent[] components, boolean isProvider );
    
    /**
     * Indicates completion of layout.
     */
    void layoutComplete();
}
