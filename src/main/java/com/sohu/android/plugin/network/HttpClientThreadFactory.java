/*
 * Names request-pool threads "HttpClientThread.N", with N counting up from 0 for each factory, so
 * these workers can be told apart.
 */
package com.sohu.android.plugin.network;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class HttpClientThreadFactory implements ThreadFactory {
	private final AtomicInteger threadCounter = new AtomicInteger();

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, "HttpClientThread." + threadCounter.getAndIncrement());
	}

}
