/*
 * A draggable floating button with a pop-up menu, inflated from float_game_view and placed in its
 * own window by FloatWindow. The constructor reads the screen size and the channel, then shows or
 * hides menu buttons per channel. Clicks toggle the menu; the privacy and agreement buttons open
 * their page first. dispatchTouchEvent tracks vertical drags and reports the offset through
 * TouchCallback, which must be set before any drag. Both report calls pass 0 as x, so only y moves
 * the window.
 */
package com.h5.FloatUtils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ess.game.R;
import com.h5.utils.AgreementUtil;
import com.h5.utils.Utils;
import com.h5.utils.ViewUtils;

public class FloatView extends LinearLayout implements View.OnClickListener {
    /**
     * Read once in initData; screenHeight bounds the drag when the finger lifts.
     */
    private int screenWidth, screenHeight;

    public View moreGameBtn;
    public View feedbackBtn;
    public View proxyBtn;
    public View agreementBtn;

    private int x;
    /**
     * Vertical offset from the window's centre line. It starts at the same scaled -100 that
     * FloatWindow gives LayoutParams.y, so the first drag starts from where the window really is.
     */
    private int y = -ViewUtils.scaleViewSize(100);
    public String channel;
    public String packName;
    private View menuView;
    /**
     * True while the menu is shown. Moves are ignored while it is true, so the button cannot be
     * dragged with the menu open.
     */
    private boolean isExpand;
    private Button floatBtn;
    /**
     * Static, so all FloatView instances share the last pointer position; each ACTION_DOWN resets
     * it before any move uses it.
     */
    private static float mStartX, mStartY;
    private long downTime;
    private TouchCallback touchCallback;
    private Activity mActivity;

    public FloatView(Activity activity) {
        super(activity);
        // Setup failures are logged and not rethrown, so the constructor still returns a view to
        // FloatWindow.
        try {
            initData(activity);
        } catch (Exception e) {
            Utils.i("float ex:" + e.toString());
        }
    }

    /**
     * Flips isExpand. Collapsing removes menuView from this layout and hides it; expanding only
     * sets it visible.
     */
    private void toggleMenu() {
        if (isExpand) {
            removeView(menuView);
            isExpand = false;
            menuView.setVisibility(View.GONE);
        } else {
            menuView.setVisibility(View.VISIBLE);
            isExpand = true;
        }
    }

    /**
     * The channel must be non-null, since initView calls equals on it.
     */
    private void initData(Activity activity) {
        mActivity = activity;
        screenWidth = ViewUtils.getWidth(activity);
        screenHeight = ViewUtils.getHeight(mActivity);
        channel = Utils.getChannelId(activity);
        packName = activity.getPackageName();
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.float_game_view, this);
        menuView = view.findViewById(R.id.fw_menuview);
        floatBtn = view.findViewById(R.id.fw_float_btn);
        floatBtn.setOnClickListener(this);
        feedbackBtn = view.findViewById(R.id.fw_feedback_btn);
        moreGameBtn = view.findViewById(R.id.fw_more_btn);
        proxyBtn = view.findViewById(R.id.fw_proxy_btn);
        agreementBtn = view.findViewById(R.id.fw_agreement_btn);
        // oppo shows more-games and hides agreement. vivo and huawei hide more-games and show
        // agreement. xiaomi and every other channel hide both. Feedback and privacy keep their
        // layout visibility.
        if (channel.equals("oppo")) {
            moreGameBtn.setVisibility(VISIBLE);
            agreementBtn.setVisibility(GONE);
        } else if (channel.equals("vivo")) {
            moreGameBtn.setVisibility(GONE);
            agreementBtn.setVisibility(VISIBLE);
        } else if (channel.equals("xiaomi")) {
            moreGameBtn.setVisibility(GONE);
            agreementBtn.setVisibility(GONE);
        } else if (channel.equals("huawei")) {
            moreGameBtn.setVisibility(GONE);
            agreementBtn.setVisibility(VISIBLE);
        } else {
            moreGameBtn.setVisibility(GONE);
            agreementBtn.setVisibility(GONE);

        }
        moreGameBtn.setOnClickListener(this);
        feedbackBtn.setOnClickListener(this);
        proxyBtn.setOnClickListener(this);
        agreementBtn.setOnClickListener(this);
    }

    /**
     * Changes the host activity window's alpha, where 1 is opaque, not the alpha of this floating
     * window.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled in dispatchTouchEvent so drags are seen before the child buttons get the events.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getRawX();
                mStartY = ev.getRawY();
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                // Each move adds the raw pointer delta since the last event, then resets the start
                // point. For example, a pointer going from 300 to 320 adds 20 to y.
                if (!isExpand) {
                    x += ev.getRawX() - mStartX;
                    y += ev.getRawY() - mStartY;
                    touchCallback.onTouch(0, y);
                    mStartX = ev.getRawX();
                    mStartY = ev.getRawY();
                }
                break;

            case MotionEvent.ACTION_UP:
                // A release within 500 ms of the press counts as a tap and goes to super, so the
                // touched button gets its click. Longer presses end a drag.
                long time = System.currentTimeMillis() - downTime;
                if (time < 500) return super.dispatchTouchEvent(ev);
                // Keeps y within half the screen height, less a scaled 45, either side of centre.
                // For example, with screenHeight 1920 and scaleViewSize(45) returning 45, y stays
                // in -915..915.
                if (y < 0) {
                    if (y < -screenHeight / 2 + ViewUtils.scaleViewSize(45))
                        y = -screenHeight / 2 + ViewUtils.scaleViewSize(45);
                }
                if (y > 0) {
                    if (y > screenHeight / 2 - ViewUtils.scaleViewSize(45))
                        y = screenHeight / 2 - ViewUtils.scaleViewSize(45);
                }
                mStartX = ev.getRawX();
                mStartY = ev.getRawY();
                touchCallback.onTouch(0, y);
                // super is skipped, so no child sees this ACTION_UP and no click fires after a
                // long press or drag.
                return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public TouchCallback getTouchCallback() {
        return touchCallback;
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    @Override
    public void onClick(View v) {
        // Matches by view id. Every branch toggles the menu; only the privacy and agreement
        // branches open a page first.
        if (v.getId() == floatBtn.getId()) {
            toggleMenu();
        } else if (v.getId() == feedbackBtn.getId()) {
            toggleMenu();
        } else if (v.getId() == moreGameBtn.getId()) {
            toggleMenu();
        } else if (v.getId() == proxyBtn.getId()) {
            AgreementUtil.OpenPrivacyPolicy();
            toggleMenu();
        } else if (v.getId() == agreementBtn.getId()) {
            AgreementUtil.OpenUserAgreement();
            toggleMenu();
        }
    }



    /**
     * Receives the new window offset; FloatWindow's implementation writes it into the window's
     * LayoutParams.
     */
    public interface TouchCallback {
        void onTouch(int x, int y);
    }
}
