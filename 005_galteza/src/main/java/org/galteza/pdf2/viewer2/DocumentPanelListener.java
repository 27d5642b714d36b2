package org.galteza.pdf2.viewer2;

import java.util.EventListener;

/**
 * Told when a {@link DocumentPanel} changes: a document loaded, another page shown, the zoom
 * changed, the document redrawn or closed.
 */
public interface DocumentPanelListener extends EventListener {
    void documentUpdated(DocumentPanelEvent event);
}
