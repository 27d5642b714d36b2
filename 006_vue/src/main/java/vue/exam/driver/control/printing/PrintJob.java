package vue.exam.driver.control.printing;

import vue.exam.core.content.ContentNode;
import vue.exam.core.script.api.providers.PrintingScript;

/**
 * A print job of a node: its print node, header and footer, and the script that names its items.
 */
public final class PrintJob {

    private final ContentNode node;
    private final ContentNode header;
    private final ContentNode footer;
    private final PrintingScript script;

    public PrintJob(final ContentNode node, final ContentNode header, final ContentNode footer,
            final PrintingScript script) {
        this.node = node;
        this.header = header;
        this.footer = footer;
        this.script = script;
    }

    public ContentNode getNode() {
        return node;
    }

    public ContentNode getHeader() {
        return header;
    }

    public ContentNode getFooter() {
        return footer;
    }

    /** Returns the names of the items the job prints, as its script gives them now. */
    public String[] getItemNames() {
        return script.getItemNames();
    }
}
