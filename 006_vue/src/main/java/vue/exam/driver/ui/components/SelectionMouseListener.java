/*
 * Turns mouse drags over a styled text pane into a selection. A press starts a markup selection
 * and places the caret, drags and the release extend it, and the release hands the span to the
 * markup controller. Each handler logs the event first, and positions come from viewToModel, so
 * they are document offsets.
 */
package vue.exam.driver.ui.components;

import com.dorlera.exam.module.ui.markup.MarkupRegion;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Caret;

import org.apache.log4j.Logger;

/**
 * Обработчик управления выделением фрагментов.
 * 
 *
 */
final class SelectionMouseListener extends MouseAdapter {

    private static final Logger logger = Logger.getLogger(SelectionMouseListener.class);

    /**
     * textPane with text
     * 
     */
    private final StyledTextPane textPane;

    /**
     * Constructor
     * 
     * @param textPane
     */
    SelectionMouseListener(StyledTextPane textPane) {
        this.textPane = textPane;
    }
    
    /**
     * Logs one line made of the message, whether the event was consumed, and its point as x,y
     * followed by a closing parenthesis.
     */
    public static void logMouseEvent(MouseEvent e, String message) {
        Point point = e.getPoint();
        logger.info(message +
            strings[1] + e.isConsumed() + strings[0] +
            point.getX() + ',' + point.getY() + ')');
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        logMouseEvent(e, strings[4]);
        
        // moveDot keeps the mark set at press time, so the selection grows or shrinks from that
        // anchor.
        final int position = textPane.viewToModel(e.getPoint());
        final Caret caret = textPane.getCaret();
        caret.moveDot(position);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        logMouseEvent(e, strings[3]);
        
        textPane.getMarkupController().beginSelection();

        // мы у виджета вьюхи позиция курсора зависит от параметров скролинга
        final int position = textPane.viewToModel(e.getPoint());

        // устанавливаем позицию курсора, откуда будем начинать выделение
        final Caret caret = textPane.getCaret();
        // setDot moves both dot and mark, which sets the anchor that later moveDot calls extend
        // from.
        caret.setDot(position);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        logMouseEvent(e, strings[2]);
        
        final int position = textPane.viewToModel(e.getPoint());
        final Caret caret = textPane.getCaret();
        caret.moveDot(position);

        final int dot = caret.getDot();
        final int mark = caret.getMark();

        // A click without movement leaves dot equal to mark, so no selection is passed on.
        if (dot != mark) {
            // Ordering the two ends makes a backward drag give the same region; dot 4 and mark 10
            // become region 4 to 10.
            final int min = Math.min(dot, mark);
            final int max = Math.max(dot, mark);

            final MarkupRegion region = new MarkupRegion(min, max);
            final List<MarkupRegion> selection = new ArrayList<MarkupRegion>(1);
            selection.add(region);

            textPane.getMarkupController().setSelection(selection);
        }
    }

    private static final String[] strings;
    static {
        // decodes the obfuscated string constants
        String[] ss = { "", "", "", "", "" };
        for (int x = 0; x < ss.length; x++) {
            char[] cs = ss[x].toCharArray();
            for (int i = 0; i < cs.length; i++) {
                cs[i] ^= "\u001FT\u0013_/".charAt(i % 5);
            }
            ss[x] = new String(cs).intern();
        }
        strings = ss;
    }
}
