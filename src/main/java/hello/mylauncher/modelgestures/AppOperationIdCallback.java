/*
 * Reads the repository's reply to an id request and reports it to AppOperationActivity as message
 * codes: 5 with the id, 4 with the throwable on failure, and 2 on completion.
 */
package hello.mylauncher.modelgestures;

import hello.mylauncher.business.api.AsyncRepository;

import org.json.JSONObject;

class AppOperationIdCallback
    implements AsyncRepository.RepositoryCallback
{

    final AppOperationActivity activity;

    AppOperationIdCallback(AppOperationActivity appoperationactivity)
    {
        activity = appoperationactivity;
    }

    @Override
    public void onComplete()
    {
        activity.sendMessage(2);
    }

    @Override
    public void onError(Throwable throwable)
    {
        activity.sendMessage(4, throwable);
        activity.L(throwable);
    }

    @Override
    public <T> void onSuccess(T obj)
    {
        // The result must be a JSON String with an integer status and a string data field. A
        // missing key, malformed JSON or a non-String result throws, and the exception is routed
        // to onError.
        if (obj != null)
            try
            {
                JSONObject jsonobject = new JSONObject((String)obj);
                int i = jsonobject.getInt("status");
                String s = jsonobject.getString("data");
                if (i == 1)
                {
                    // data is itself a JSON string: status 1 with data "{\"id\":42}" sends code 5
                    // with 42.
                    int j = (new JSONObject(s)).getInt("id");
                    activity.sendMessage(5, j);
                } else
                {
                    // status other than 1 reports an id of -1
                    activity.sendMessage(5, -1);
                }
            }
            catch (Exception exception)
            {
                onError(exception);
            }
        else
            onError(new Exception("Return result data is null   --kiwi"));
    }
}
