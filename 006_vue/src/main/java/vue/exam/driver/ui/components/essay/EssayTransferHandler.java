package vue.exam.driver.ui.components.essay;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;

/**
 * Moves the text of an essay to and from the clipboard. Where the essay's toolbar offers styles,
 * the text travels in the essay's HTML form as well, so that its styles and equations are kept
 * when it is pasted into an essay; elsewhere, and from other programs, it travels as plain text.
 */
public class EssayTransferHandler extends TransferHandler {

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(EssayTransferHandler.class);

    private final boolean styled;

    /**
     * @param styled whether styles and equations are moved with the text
     * @param resources the resources of the delivery; moving text takes none of them
     */
    public EssayTransferHandler(final boolean styled, final ResourceContainer resources) {
        this.styled = styled;
    }

    @Override
    public int getSourceActions(final JComponent component) {
        return COPY_OR_MOVE;
    }

    @Override
    protected Transferable createTransferable(final JComponent component) {
        final JTextComponent text = (JTextComponent) component;
        final int start = text.getSelectionStart();
        final int end = text.getSelectionEnd();
        if (start == end) {
            return null;
        }
        if (!styled || !(text.getDocument() instanceof EssayDocument)) {
            return new StringSelection(text.getSelectedText());
        }
        try {
            return new EssaySelection(((EssayDocument) text.getDocument()).exportAsHTML(start, end - start),
                text.getSelectedText());
        } catch (final BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void exportDone(final JComponent source, final Transferable data, final int action) {
        if (action == MOVE && data != null) {
            ((JTextComponent) source).replaceSelection("");
        }
    }

    @Override
    public boolean canImport(final TransferSupport support) {
        return support.isDataFlavorSupported(DataFlavor.stringFlavor)
            && ((JTextComponent) support.getComponent()).isEditable();
    }

    @Override
    public boolean importData(final TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        final JTextComponent text = (JTextComponent) support.getComponent();
        final Transferable data = support.getTransferable();
        try {
            if (styled && data.isDataFlavorSupported(EssaySelection.FLAVOR)
                    && text.getDocument() instanceof EssayDocument) {
                final int start = text.getSelectionStart();
                ((EssayDocument) text.getDocument()).replaceHTML(start, text.getSelectionEnd() - start,
                    (String) data.getTransferData(EssaySelection.FLAVOR));
            } else {
                text.replaceSelection((String) data.getTransferData(DataFlavor.stringFlavor));
            }
            return true;
        } catch (final Exception e) {
            LOG.warn("Cannot paste into the essay", e);
            return false;
        }
    }

    /** Text of an essay: its HTML form for essays, its plain text for everything else. */
    private static final class EssaySelection implements Transferable {

        static final DataFlavor FLAVOR = new DataFlavor("application/x-essay-html; class=java.lang.String", "Essay HTML");

        private final String html;
        private final String plainText;

        EssaySelection(final String html, final String plainText) {
            this.html = html;
            this.plainText = plainText;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {FLAVOR, DataFlavor.stringFlavor};
        }

        @Override
        public boolean isDataFlavorSupported(final DataFlavor flavor) {
            return FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
        }

        @Override
        public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
            if (FLAVOR.equals(flavor)) {
                return html;
            }
            if (DataFlavor.stringFlavor.equals(flavor)) {
                return plainText;
            }
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
