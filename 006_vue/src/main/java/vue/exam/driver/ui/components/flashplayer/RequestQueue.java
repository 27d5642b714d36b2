package vue.exam.driver.ui.components.flashplayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Calls the functions of a player's movie one after another, on a thread of its own: a request
 * posted is not waited for, one executed is, for at most the timeout. The player is the one the
 * first request was posted for.
 */
class RequestQueue {

	private final long timeoutMillis;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private volatile FlashPlayer player;

	RequestQueue(long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	void post(FlashPlayer player, FlashRequest<Void> request) {
		this.player = player;
		post(request);
	}

	void post(FlashRequest<Void> request) {
		submit(request);
	}

	<T> T execute(FlashRequest<T> request) throws Exception {
		return submit(request).get(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	private <T> Future<T> submit(final FlashRequest<T> request) {
		final FlashPlayer target = player;
		if (target == null) {
			throw new IllegalStateException("No movie is open");
		}
		return executor.submit(() -> request.execute(target));
	}

	void close() {
		executor.shutdownNow();
	}
}
