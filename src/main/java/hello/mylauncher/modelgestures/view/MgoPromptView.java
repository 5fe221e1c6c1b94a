/*
 * Hosts a three-stage gesture guide inflated from XML: a first guide page, prompt one and prompt
 * two, with one stage shown at a time. onFinishInflate wires the buttons and touch listeners to
 * next(), dismiss() and the settings screen. next() moves from the guide page to prompt one, then
 * to prompt two, then dismisses. dismiss() hides every stage and the view itself, and shows a
 * finish toast only when leaving from prompt two.
 */
package hello.mylauncher.modelgestures.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.util.ToastUtil;
import hello.mylauncher.util.DeviceBrand;

public class MgoPromptView extends FrameLayout {

    RelativeLayout guideOne;
    View promptOne;
    private View promptTwo;

    public MgoPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The children exist only once inflation has finished, so the lookups in initViews have to
        // wait until this point.
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        //guide one
        guideOne = (RelativeLayout) findViewById(R.id.rl_guide_2_one);
        promptOne = findViewById(R.id.mgo_prompt_one);
        // Prompt one starts hidden; the guide page keeps whatever visibility the layout gives it.
        promptOne.setVisibility(View.GONE);
        Button bt_guide_2_one_btn = (Button) guideOne
                .findViewById(R.id.btn_guide_2_one_btn);

        // Consuming every touch on the guide page keeps taps there from reaching the root's
        // dismiss listener.
        guideOne.setOnTouchListener(new TouchConsumeListener(this));
        bt_guide_2_one_btn.setOnClickListener(new GuideOneClickListener(this));

        Button next1 = (Button) promptOne.findViewById(R.id.btn_1_guide);
        next1.setOnClickListener(new NextClickListener(this));

        // show the guide setting button
        if (DeviceBrand.isXiaomi()) {
            // On Xiaomi devices, prompt one also shows a button that opens the system guide, plus
            // its two labels; on other devices they keep their layout visibility.
            Button bt_open_guide = (Button) promptOne
                    .findViewById(R.id.btn_2_guide);
            bt_open_guide.setVisibility(View.VISIBLE);
            bt_open_guide.setClickable(true);
            bt_open_guide.setOnClickListener(new GuideOpenClickListener(this));
            TextView tv_guide_label = (TextView) promptOne
                    .findViewById(R.id.tv_guide_label);
            TextView tv_guide_phone = (TextView) promptOne
                    .findViewById(R.id.tv_guide_phone);
            tv_guide_label.setVisibility(View.VISIBLE);
            tv_guide_phone.setVisibility(View.VISIBLE);
        }
        // Prompt one swallows touches as well, so only its buttons react and a tap on it never
        // dismisses.
        promptOne.setOnTouchListener(new SwallowTouchListener(this));


        // guide two
        promptTwo = findViewById(R.id.mgo_mgo_prompt_two);
        promptTwo.setVisibility(View.GONE);
        // Any touch on prompt two ends the guide.
        promptTwo.setOnTouchListener(new DismissTouchListener(this));
        View btn = findViewById(R.id.btn_1);
        btn.setOnClickListener(new SettingsClickListener(this));
        // Taps that reach the root outside the stages dismiss the whole view.
        setOnClickListener(new DismissClickListener(this));
    }

    /**
     * Tests run in this order: guide page, then prompt two, then prompt one. For example, with
     * prompt one visible the first two tests fail and prompt two is shown; the next call then
     * dismisses.
     */
    public void next() {
        if ((guideOne != null)
                && (guideOne.getVisibility() == View.VISIBLE)) {
            guideOne.setVisibility(View.GONE);
            if (promptOne != null) {
                promptOne.setVisibility(View.VISIBLE);
            }
            if (promptTwo != null) {
                promptTwo.setVisibility(View.GONE);
            }
        } else if ((promptTwo != null)
                && (promptTwo.getVisibility() == View.VISIBLE)) {
            dismiss();
        } else if ((promptTwo != null) && (promptOne != null)
                && (promptOne.getVisibility() == View.VISIBLE)) {
            promptOne.setVisibility(View.GONE);
            promptTwo.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        // The toast appears only when finishing from prompt two, so dismissing early from another
        // stage shows no message.
        if ((promptTwo != null)
                && (promptTwo.getVisibility() == View.VISIBLE)) {
            promptTwo.setVisibility(View.GONE);
            ToastUtil.show(getContext(),
                    getResources().getString(R.string.guide_finish_toast));
        }
        if (guideOne != null) {
            guideOne.setVisibility(View.GONE);
        }
        if (promptOne != null) {
            promptOne.setVisibility(View.GONE);
        }
        if (promptTwo != null) {
            promptTwo.setVisibility(View.GONE);
        }
        setVisibility(View.GONE);
    }

    /**
     * Resets to the first guide page but does not make this view itself visible again after
     * dismiss() has hidden it.
     */
    public void showGuideOne() {
        if (guideOne != null) {
            guideOne.setVisibility(View.VISIBLE);
        }
        if (promptOne != null) {
            promptOne.setVisibility(View.GONE);
        }
        if (promptTwo != null) {
            promptTwo.setVisibility(View.GONE);
        }
    }
}
