/*
 * Checks the status of a repository reply for AppOperationActivity. Status 1 forwards the data
 * string with code 3, any other status becomes an error sent with code 4, and completion sends
 * code 2.
 */
package hello.mylauncher.modelgestures;

import hello.mylauncher.business.api.AsyncRepository;

import org.json.JSONObject;

class AppOperationStatusCallback
    implements AsyncRepository.RepositoryCallback
{

    final AppOperationActivity activity;

    AppOperationStatusCallback(AppOperationActivity appoperationactivity)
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
        if (obj != null)
            try
            {
                JSONObject jsonobject = new JSONObject((String)obj);
                int i = jsonobject.getInt("status");
                String s = jsonobject.getString("data");
                // A status other than 1 becomes an exception: status 0 with data "busy" gives
                // "Return status is (0 busy )". Missing keys or malformed JSON also end in
                // onError.
                if (i == 1)
                    activity.sendMessage(3, s);
                else
                    onError(new Exception((new StringBuilder("Return status is (")).append(i).append(" ").append(s).append(" )").toString()));
            }
            catch (Exception exception)
            {
                onError(exception);
            }
        else
            onError(new Exception("Return result data is null   --kiwi"));
    }
}
