/*
 * Logs the result of an ErrorReporter submission through ErrorReporter's static logging helpers.
 * Completion and success are logged as info messages, with success including the returned object,
 * and errors are logged as exceptions.
 */
package hello.mylauncher.model;

import hello.mylauncher.business.api.AsyncRepository.RepositoryCallback;

class ReportCallback implements RepositoryCallback{

    final ErrorReporter reporter;
    ReportCallback(ErrorReporter reporter){
        this.reporter = reporter;
    }

    @Override
    public void onComplete() {
        ErrorReporter.logInfo("submit error data start");
    }

    @Override
    public <T> void onSuccess(T object) {
        ErrorReporter.logInfo("submit error end , the data is " + object);
    }

    @Override
    public void onError(Throwable error) {
        ErrorReporter.logThrowable(error);
    }
}
