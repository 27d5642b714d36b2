/*
 * Wraps a call to the owning browser component's refresh method in a Runnable.
 */
package vue.exam.driver.ui.components;

class BrowserRefreshTask implements Runnable {

    final WebBrowserMaterialComponent owner;
    BrowserRefreshTask(WebBrowserMaterialComponent owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refresh();

    }
}
