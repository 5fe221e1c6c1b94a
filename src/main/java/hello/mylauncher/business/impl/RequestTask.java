/*
 * Runnable queued by CachedRequestHandler.getAsync that carries one request and its callback to
 * the worker thread, where runRequest does the cache or network work and invokes the callback.
 */
package hello.mylauncher.business.impl;

import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.model.ConfigInfo;

class RequestTask implements Runnable {
    final CachedRequestHandler owner;
    final ConfigInfo request;
    final AsyncRepository.RepositoryCallback callback;

    RequestTask(CachedRequestHandler owner, ConfigInfo request,
                AsyncRepository.RepositoryCallback callback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.runRequest(request, callback);
    }
}
