package vue.exam.driver.ui.components.essay;

import com.dorlera.exam.mathequation.MathRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Chooses an equation of an essay for editing when it is clicked: the next equation inserted into
 * the document replaces it.
 */
final class MathRendererMouseListener extends MouseAdapter {

    private final EssayDocument document;
    private final MathRenderer mathRenderer;

    /**
     * @param unused stands for the access marker of the class this one was split from
     */
    MathRendererMouseListener(final EssayDocument document, final MathRenderer mathRenderer, final Object unused) {
        this.document = document;
        this.mathRenderer = mathRenderer;
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
        document.activeMathRenderer = mathRenderer;
    }
}
