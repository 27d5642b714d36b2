package vue.exam.driver.control.items;

/**
 * Disposes an item on the event dispatch thread.
 */
final class ItemDisposer implements Runnable {

    private final ItemController item;

    ItemDisposer(final ItemController item) {
        this.item = item;
    }

    @Override
    public void run() {
        item.dispose();
    }
}
