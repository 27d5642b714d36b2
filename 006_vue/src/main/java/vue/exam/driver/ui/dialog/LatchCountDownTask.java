/*
 * Releases an OpenLatchListener's latch by counting it down once.
 */
package vue.exam.driver.ui.dialog;

class LatchCountDownTask implements Runnable {
	final OpenLatchListener openLatchListener;
	LatchCountDownTask(OpenLatchListener openLatchListener) {
		this.openLatchListener = openLatchListener;
	}
	
	public void run() {
		openLatchListener.openLatch.countDown();
	}
}
