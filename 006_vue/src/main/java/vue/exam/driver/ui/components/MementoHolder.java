package vue.exam.driver.ui.components;

import vue.exam.driver.ui.dialog.MementoOriginator;

/**
 * Memento originator that keeps no state; it always hands out the same memento object.
 */
final class MementoHolder implements MementoOriginator {

    private final Object lock = new Object();

    @Override
    public Object saveToMemento() {
        return lock;
    }

    @Override
    public void restoreFromMemento(Object memento) {
        // nothing to restore
    }

}
