package vue.exam.driver.ui.layout;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.PageReferenceOrientation;
import vue.exam.driver.ui.components.PageBlock;

/**
 * Lays out a primary block together with its subblocks.
 *
 */
public interface LayoutStrategy {
    
	/** 
	 * Returns the orientation.
	 * @return the orientation
	 */
    PageReferenceOrientation getOrientation();

	/**
	 * Configures using the given node.
	 * @param sectionNode the given node.
	 */
	void configure( ContentNode sectionNode );

    /**
     * Lays out the given primary block and its subblocks.
     * @param primaryBlock the main block.
     * @param subblocks the subblocks of the main block.
     * @return The layout result.
     */
    LayoutResult layout( PageBlock primaryBlock, PageBlock[] subblocks );
    
    /**
     * Releases the components created by the last layout.
     */
    void dispose();
}
