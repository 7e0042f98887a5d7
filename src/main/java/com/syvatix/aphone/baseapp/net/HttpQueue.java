/*
 * Runs queued HttpItem requests one at a time on a single background thread and posts each item's
 * update to the main thread. download appends an item and starts the worker if none exists. The
 * worker clears its own reference and exits once the queue is empty, so the next download starts a
 * new thread. items, running and worker are only touched under the instance lock.
 */
package com.syvatix.aphone.baseapp.net;

import java.util.LinkedList;

import android.os.Handler;
import android.os.Looper;

import com.syvatix.aphone.baseapp.common.Log;

/**
 * 异步请求队列：后台线程依次执行 callback.get()，结果放入 item.msgBag，再在主线程调用 callback.update()
 */
public class HttpQueue {
	private static HttpQueue instance;
	private final LinkedList<HttpItem> items = new LinkedList<HttpItem>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	// 执行中的请求数
	private int running = 0;
	private Thread worker;

	private HttpQueue() {
	}

	public static synchronized HttpQueue getInstance() {
		if (instance == null) {
			instance = new HttpQueue();
		}
		return instance;
	}

	/**
	 * Counts both the pending items and the one being executed, so the result stays nonzero while
	 * a request is in flight.
	 */
	public synchronized int getItemCount() {
		return items.size() + running;
	}

	public synchronized void download(HttpItem item) {
		items.add(item);
		// worker is set back to null under this same lock when the loop finds the queue empty, so
		// at most one worker thread exists at a time.
		if (worker == null) {
			worker = new Thread(new Runnable() {
				public void run() {
					work();
				}
			}, "HttpQueue");
			worker.start();
		}
	}

	/** 先清除未执行的请求 */
	public synchronized void downloadBeforeClean(HttpItem item) {
		// Only pending items are dropped; a request the worker has already taken still runs and
		// still gets its update.
		items.clear();
		download(item);
	}

	private void work() {
		while (true) {
			final HttpItem item;
			synchronized (this) {
				if (items.isEmpty()) {
					worker = null;
					return;
				}
				item = items.removeFirst();
				running++;
			}
			try {
				// get runs outside the lock, so a slow request doesn't block download or
				// getItemCount on other threads.
				item.msgBag = item.callback.get();
			} catch (RuntimeException ex) {
				// 出错的请求不回调，队列继续
				Log.write(ex);
				// continue skips posting the update, while the finally block still decrements
				// running.
				continue;
			} finally {
				synchronized (this) {
					running--;
				}
			}
			// The update is posted after running has dropped, so getItemCount may already exclude
			// this item when update runs.
			handler.post(new Runnable() {
				public void run() {
					item.callback.update();
				}
			});
		}
	}
}
