/*
 * Wraps an executor's shutdown as a privileged action that returns null.
 */
package vue.exam.driver.ui.components.flashplayer;

import java.security.PrivilegedAction;
import java.util.concurrent.ExecutorService;

/**
 * Shuts down the executor a player waited on.
 */
class ShutdownExecutorTask implements PrivilegedAction<Void> {

	private final ExecutorService executor;

	ShutdownExecutorTask(FlashPlayer player, ExecutorService executor) {
		this.executor = executor;
	}

	public Void run() {
		// shutdown lets tasks already submitted finish, accepts no new ones, and does not wait for
		// them.
		executor.shutdown();
		return null;
	}
}
