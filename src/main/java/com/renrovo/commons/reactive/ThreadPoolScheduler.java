/*
 * Runs actions once or repeatedly on a pool of daemon threads, each returned as a disposable Task.
 * A Task stays in the tasks set from creation until it is disposed, or until a one-shot run ends,
 * so stop can find every pending run of an action. The action is scheduled before the Task gets
 * its Future, so start and dispose share the cancelling.
 */
package com.renrovo.commons.reactive;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the actions on a pool of background threads. Idle threads end after a minute.
 */
public class ThreadPoolScheduler implements IScheduler {

	public static final ThreadPoolScheduler instance = new ThreadPoolScheduler(8);

	private final ScheduledThreadPoolExecutor executor;
	private final Set<Task> tasks = Collections.newSetFromMap(new ConcurrentHashMap<Task, Boolean>());

	protected ThreadPoolScheduler(int threads) {
		final String name = getClass().getSimpleName();
		final AtomicInteger count = new AtomicInteger();
		executor = new ScheduledThreadPoolExecutor(threads, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				// Threads are named after the runtime class, as ThreadPoolScheduler-1, -2 and so
				// on; as daemon threads they do not keep the process alive.
				Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		});
		executor.setKeepAliveTime(1, TimeUnit.MINUTES);
		// With core threads allowed to time out, an idle pool shrinks to no threads at all.
		executor.allowCoreThreadTimeOut(true);
	}

	@Override
	public long now() {
		return System.currentTimeMillis();
	}

	@Override
	public IDisposable schedule(Runnable action) {
		return schedule(action, 0, TimeUnit.MILLISECONDS);
	}

	@Override
	public IDisposable schedule(Runnable action, long delay, TimeUnit timeUnit) {
		Task task = new Task(action, false);
		task.start(executor.schedule(task, delay, timeUnit));
		return task;
	}

	@Override
	public IDisposable schedule(Runnable action, long dueTime, long period, TimeUnit timeUnit) {
		Task task = new Task(action, true);
		task.start(executor.scheduleWithFixedDelay(task, dueTime, period, timeUnit));
		return task;
	}

	/**
	 * Cancels every pending run of the action.
	 */
	@Override
	public void stop(Runnable action) {
		for (Task task : tasks) {
			// Matches by identity, so an equal but different Runnable is not stopped.
			if (task.action == action)
				task.dispose();
		}
	}

	private class Task implements Runnable, IDisposable {
		private final Runnable action;
		private final boolean periodic;
		private Future<?> future;
		private boolean disposed;

		Task(Runnable action, boolean periodic) {
			this.action = action;
			this.periodic = periodic;
			tasks.add(this);
		}

		void start(Future<?> future) {
			synchronized (this) {
				if (!disposed) {
					this.future = future;
					return;
				}
			}
			// The task was disposed before its Future arrived, so dispose had nothing to cancel
			// and the Future is cancelled here.
			future.cancel(false);
		}

		@Override
		public void run() {
			synchronized (this) {
				if (disposed)
					return;
			}
			// Catching here also keeps a periodic task repeating, since an exception escaping to
			// the executor would end its later runs.
			try {
				action.run();
			} catch (RuntimeException exc) {
				// the executor would keep it in the Future, unseen: fail as a plain thread does
				Thread thread = Thread.currentThread();
				thread.getUncaughtExceptionHandler().uncaughtException(thread, exc);
			} finally {
				if (!periodic)
					tasks.remove(this);
			}
		}

		@Override
		public void dispose() {
			Future<?> current;
			synchronized (this) {
				disposed = true;
				current = future;
			}
			tasks.remove(this);
			// cancel(false) lets a run already under way finish; the disposed flag makes any run
			// that starts later return at once.
			if (current != null)
				current.cancel(false);
		}
	}
}
