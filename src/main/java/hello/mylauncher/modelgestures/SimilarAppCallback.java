/*
 * Turns repository callbacks into SimilarAppActivity messages: 0 on completion, 1 with the result
 * and 2 with the throwable. A null result is rerouted to onError, so code 1 never carries null.
 */
package hello.mylauncher.modelgestures;

import hello.mylauncher.business.api.AsyncRepository;

class SimilarAppCallback
    implements AsyncRepository.RepositoryCallback
{

    final SimilarAppActivity activity;

    SimilarAppCallback(SimilarAppActivity similarappactivity)
    {
        activity = similarappactivity;
    }

    @Override
    public void onComplete()
    {
        activity.sendMessage(0);
    }

    @Override
    public void onError(Throwable throwable)
    {
        activity.sendMessage(2, throwable);
    }

    @Override
    public <T> void onSuccess(T obj)
    {
        if (obj != null)
            activity.sendMessage(1, obj);
        else
            onError(new Exception("return result data is null   -- kiwi"));
    }
}
