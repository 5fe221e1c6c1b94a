/*
 * Click listener that SimilarAppActivity attaches to its left title button. Every click reopens
 * the app operation screen and finishes the similar-app screen.
 */
package hello.mylauncher.modelgestures;

import android.view.View;

class BackClickListener
    implements android.view.View.OnClickListener
{

    final SimilarAppActivity activity;

    BackClickListener(SimilarAppActivity similarappactivity)
    {
        activity = similarappactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.returnToAppOperation();
    }
}
