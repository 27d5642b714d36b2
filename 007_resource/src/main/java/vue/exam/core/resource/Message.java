package vue.exam.core.resource;

/**
 * A message with its title, as shown in a message dialog.
 */
public class Message {

    private final String title;
    private final String text;

    public Message(final String title, final String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
