/*
 * Lazily created process-wide singleton that sends every task to a LauncherExecutor built over an
 * unbounded cached thread pool, with 30 passed as its second argument.
 */
package hello.mylauncher.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static TaskExecutor instance;
    private LauncherExecutor limitedExecutor = null;
    private ExecutorService executor;

    private TaskExecutor() {
        executor = Executors.newCachedThreadPool();
        limitedExecutor = new LauncherExecutor(executor, 30);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        limitedExecutor.execute(task);
    }
}
