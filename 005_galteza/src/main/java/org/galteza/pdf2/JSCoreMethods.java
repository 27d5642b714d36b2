package org.galteza.pdf2;

/**
 * The methods that the document JavaScript's "app" object calls back into: messages to the
 * user and the console, and reporting a failed script.
 */
public class JSCoreMethods {

    private final StringBuilder console = new StringBuilder();

    /** Show a message; the library has no user interface, so it goes to the log and console */
    public void alert(String message) {
        println(message);
    }

    public synchronized void println(String message) {
        console.append(message).append('\n');
        PDF.logger.debug("JavaScript", message);
    }

    /** What the scripts have printed */
    public synchronized String getConsole() {
        return console.toString();
    }

    void reportThrowable(Throwable t) {
        PDF.logger.warning("JS1", "JavaScript failed: " + t);
        println("Error: " + t.getMessage());
    }
}
