/*
 * Declares a repository keyed by ConfigInfo, with synchronous get and update that return T and
 * asynchronous variants that report through RepositoryCallback.
 */
package hello.mylauncher.business.api;

import hello.mylauncher.model.ConfigInfo;

public interface AsyncRepository<T> {
    T update(ConfigInfo configInfo);
    T get(ConfigInfo configInfo);
    void getAsync(ConfigInfo configInfo, RepositoryCallback callback);
    void updateAsync(ConfigInfo cacheable, RepositoryCallback callback);

    /**
     * onSuccess declares its own type parameter, so the delivered object's type is not tied to the
     * repository's T.
     */
    public interface RepositoryCallback {
        <T> void onSuccess(T object);
        void onComplete();
        void onError(Throwable error);
    }
}
