/*
 * Named executor that passes tasks to a delegate with at most maxConcurrency running at once,
 * holding the rest in an unbounded queue.
 */
package hello.mylauncher.util;

import com.facebook.common.executors.ConstrainedExecutorService;
import com.facebook.common.executors.SerialExecutorService;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

public class LauncherExecutor extends ConstrainedExecutorService implements SerialExecutorService{

	public LauncherExecutor(Executor delegate, int maxConcurrency) {
		
		super("mylauncher", maxConcurrency, delegate, new LinkedBlockingQueue<Runnable>());
	}
	
	/**
	 * Synchronized so that concurrent submitters enter the superclass one at a time.
	 */
	@Override
	public synchronized void execute(Runnable command) {
		super.execute(command);
	}

}
