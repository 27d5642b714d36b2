package org.galteza.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A simple lock class that defines a shared read lock and an exclusive write lock.
 * Many threads may hold the shared lock at once, while the exclusive lock is held
 * by one thread alone. Locks held by threads that have died are released.
 */
public class SimpleLock {

	private Thread exclusiveOwner;
	/**
	 * A Set, so taking the shared lock twice still needs only one unlock.
	 */
	private final Set sharedOwners=new HashSet();

	/**
	 * Get the exclusive lock. Other operations will wait until this
	 * lock is released (via unlock()).
	 */
	public synchronized void getExclusiveLock() {
		pruneDeadThreads();
		// Drops the caller's own shared hold so it does not wait on itself.
		sharedOwners.remove(Thread.currentThread());
		boolean interrupted=false;
		while (true) {
				if (exclusiveOwner==null && sharedOwners.isEmpty()) {
					exclusiveOwner=Thread.currentThread();
					if (interrupted) {
						Thread.currentThread().interrupt();
					}
					return;
				}
			try {
				// Timed wait, so owners that died are pruned even if no one notifies; an interrupt
				// is remembered and the flag is restored once the lock is held.
				wait(1000);
			} catch (InterruptedException e) {
				interrupted=true;
			}
			pruneDeadThreads();
		}
	}

    /**
     * Get the shared lock. Grabbing the shared lock guarantees that there won't be
     * a exclusive lock, but other threads can also have the shared lock at the same time.
     */
	public synchronized void getSharedLock() {
			pruneDeadThreads();
			// The exclusive owner already excludes writers; nothing is recorded, so one unlock
			// releases the exclusive lock.
			if (exclusiveOwner==Thread.currentThread()) {
				return;
			}
		boolean interrupted=false;
		while (true) {
				// Only an exclusive owner blocks here; waiting exclusive requests do not hold back
				// new shared holders.
				if (exclusiveOwner==null) {
					sharedOwners.add(Thread.currentThread());
					if (interrupted) {
						Thread.currentThread().interrupt();
					}
					return;
				}
			try {
				wait(1000);
			} catch (InterruptedException e) {
				interrupted=true;
			}
			pruneDeadThreads();
		}
	}

	private synchronized void pruneDeadThreads() {
		if (exclusiveOwner!=null && !exclusiveOwner.isAlive()) {
			exclusiveOwner=null;
			notifyAll();
		}
		Iterator i=sharedOwners.iterator();
		while (i.hasNext()) {
			Thread t=(Thread)i.next();
			if (!t.isAlive()) {
				i.remove();
				notifyAll();
			}
		}
	}

	/**
	 * Unlock either the exclusive or shared lock
	 */
	public synchronized void unlock() {
		// A thread holding neither lock changes nothing.
		if (exclusiveOwner==Thread.currentThread()) {
			exclusiveOwner=null;
			notifyAll();
		} else if (sharedOwners.contains(Thread.currentThread())) {
			sharedOwners.remove(Thread.currentThread());
			notifyAll();
		}
	}

	/**
	 * Return true if the exclusive lock is currently held by this Thread
	 */
	public synchronized boolean hasExclusiveLock() {
		return exclusiveOwner==Thread.currentThread();
	}

	/**
	 * Return true if the shared lock is currently held by this Thread
	 */
	public synchronized boolean hasSharedLock() {
		return sharedOwners.contains(Thread.currentThread());
	}
}
