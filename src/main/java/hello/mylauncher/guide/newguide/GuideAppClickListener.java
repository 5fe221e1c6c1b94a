/*
 * Lets the user toggle apps in the guide's app grid and updates the continue button to match. Each
 * click flips the flag for the clicked position in the activity's shared `selected` array and
 * repaints that cell's highlight. It then rebuilds the adapter from the flags and counts them to
 * decide the button's text, background and clickability.
 */
package hello.mylauncher.guide.newguide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import hello.mylauncher.R;

/**
 * app点击事件
 */
class GuideAppClickListener implements AdapterView.OnItemClickListener {
    final GuideNewActivity activity;

    GuideAppClickListener(GuideNewActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // When the grid cell is a ViewGroup, the highlight goes on its first child rather than on
        // the cell itself.
        View resultView = view;
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            resultView = vg.getChildAt(0);
        }

        activity.selected[position] = !activity.selected[position];
        if (activity.selected[position]) {
            resultView.setBackground(activity.getResources().getDrawable(
                    R.drawable.guide_2_item_select_bg));
        } else {
            resultView.setBackground(activity.getResources().getDrawable(
                    R.drawable.transparent));
        }

        // Pushes the updated flags into the adapter so the grid redraws from the same array.
        activity.refreshAdapter();
        // The button is reset on every loop pass, but `count` never drops, so the last pass
        // decides: for flags {T,T,F,T} `count` reaches 3 at i=3 and the button ends enabled; with
        // only two flags set it ends disabled.
        int count = 0;
        for (int i = 0; i < activity.selected.length; i++) {
            if (activity.selected[i]) {
                count++;
            }
            if (count >= 3) {
                activity.nextButton.setText(activity.getResources().getString(
                        R.string.guide_2_btn_two_text));
                activity.nextButton.setBackground(activity.getResources().getDrawable(
                        R.drawable.guide_2_btn_two_selector));
                activity.nextButton.setClickable(true);
            } else {
                activity.nextButton.setText(activity.getResources().getString(
                        R.string.guide_2_btn_one_text));
                activity.nextButton.setBackground(activity.getResources().getDrawable(
                        R.drawable.guide_2_btn_one_selector));
                activity.nextButton.setClickable(false);
            }
        }
    }
}
