/*
 * RowLoader queues this task with invokeLater; it passes the filtered rows and the panel's
 * selection, read when the task runs, to the panel's rows listener.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.driver.ui.inputs.RowInput;

class RowsReadyTask implements Runnable {
    final RowInput rows;

    RowsReadyTask(final RowLoader owner, final RowInput rows) {
        this.loader = owner;
        this.rows = rows;
    }

    @Override
    public void run(){

        // With no listener set, the rows are dropped.
        if (loader.owner.rowsListener != null ) {
            loader.owner.rowsListener.onRowsReady(rows, loader.owner.selection);
        }
    }

    final RowLoader loader;
}
