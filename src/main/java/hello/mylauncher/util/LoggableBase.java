/*
 * Gives subclasses log and logError helpers that pass messages and exceptions to Logger, tagged
 * with the runtime class's string.
 */
package hello.mylauncher.util;

public abstract class LoggableBase {

    public LoggableBase() {
    }

    public void log(String message) {
        Logger.logInfo(this.getClass().toString(), message);
    }

    public void logError(Throwable throwable) {
        Logger.logException(this.getClass().toString(), throwable);
    }
}
