package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the threads of the archive executor, with a priority that can be changed while they run.
 */
class ExecutorThreadFactory implements ThreadFactory {

	private final List<Thread> threads = new ArrayList<Thread>();
	private int priority;

	ExecutorThreadFactory(int priority) {
		this.priority = priority;
	}

	public synchronized Thread newThread(Runnable task) {
		Thread thread = new Thread(task, "archive");
		thread.setDaemon(true);
		thread.setPriority(priority);
		threads.add(thread);
		return thread;
	}

	synchronized void setPriority(int priority) {
		this.priority = priority;
		for (Thread thread : threads) {
			thread.setPriority(priority);
		}
	}
}
