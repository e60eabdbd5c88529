package com.weldano.tad.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.weldano.tad.sdk.AdSource;
import com.weldano.tad.sdk.BannerKind;
import com.weldano.tad.sdk.UiEvent;

import java.util.Hashtable;

/**
 * 하위 배너 View를 차례로 롤링하여 보여주는 ViewFlipper.
 */
public class RollingView extends ViewFlipper implements RollingChild {
    private final Handler rollHandler = new RollingHandler(this);

    final Hashtable viewAnimations = new Hashtable();

    final Runnable rollRunnable = new RollRunnable(this);

    int maxLoops;

    int loopCount = 0;

    private Message reporter;

    Message finishMessage;

    /**
     * 롤링을 한 번만 하고 중지하기 위해 생성한 생성자.
     *
     * @param context 생성된 RollingView를 담을 그 상위 ViewGroup의 Context
     * @param finishMessage 롤링이 끝났다고 보고하기 위한 Message
     */
    public RollingView(Context context, Message finishMessage) {
        this(context, finishMessage, 1);
    }

    /**
     * 지정된 횟수 만큼 롤링을 반복하기 위해 생성한 생성자.
     *
     * @param context 생성된 RollingView를 담을 그 상위 ViewGroup의 Context
     * @param finishMessage 롤링이 끝났다고 보고하기 위한 Message
     * @param maxLoops 0이하인 경우 1로 교정하나 0이 아니면 롤링의 반복횟수만큼 동작
     */
    public RollingView(Context context, Message finishMessage, int maxLoops) {
        super(context);
        // Counts below 1 are raised to 1, so every view runs at least one full pass; for example 0
        // or -3 becomes 1.
        this.maxLoops = maxLoops < 1 ? 1 : maxLoops;
        this.finishMessage = finishMessage;
        // The reporter is taken from rollHandler so that messages sent with it reach
        // RollingHandler.handleMessage.
        this.reporter = this.rollHandler.obtainMessage();

        // Color 0 is fully transparent, so whatever lies behind the view shows through between
        // banners.
        setBackgroundColor(0);
        setAnimationCacheEnabled(true);
    }

    /**
     * window가 acquire focus, visible and on the top of the window stack.일 때 항상 노출상태라고 판단. 하위의 View중 첫 번째
     * View가 반드시 노출됨을 보장해야함.
     */
    private void notifyShown() {
        // The BannerShow event is sent to the Handler that owns finishMessage; with no message or
        // no target nothing is sent.
        final Handler handler;
        if ((this.finishMessage != null) && ((handler = this.finishMessage.getTarget()) != null)) {
            handler.sendEmptyMessage(UiEvent.BannerShow.ordinal());
        }
    }

    /**
     * child 중에서 RollingChild가 있으면 visibility 변화를 알리기.
     *
     * @param changedView changedView
     */
    final void notifyRollingChildren(View changedView) {
        // A null changedView is ignored, so children are never told of a change without a source.
        if (changedView == null) {
            return;
        }
        int limit = getChildCount();
        View childView;
        for (int i = 0; i < limit; i++) {
            childView = getChildAt(i);
            if (childView instanceof RollingChild) {
                ((RollingChild) childView).onRollingViewVisibilityChanged(changedView, limit);
            }
        }
    }

    /**
     * window가 losts focus, invisible or obscured by another more recent window일 때, 바로 다음 window가 완전히
     * opaque일 때도 안보이는 상태로 판단. 하위의 View중 첫 번째 View가 반드시 비노출됨을 보장해야함.
     */
    private void notifyHidden() {
        Message msg;
        Handler handler;
        // stop rolling view
        if ((this.finishMessage != null) && ((handler = this.finishMessage.getTarget()) != null)) {
            msg = handler.obtainMessage(UiEvent.BannerNotShow.ordinal());
            msg.sendToTarget();
        }
    }

    /**
     * 지정된 애니메이션 타입으로 애니메이션이 적용된 View를 추가.
     *
     * @param view view
     * @param anim anim
     * @param params params
     */
    public void addView(View view, AnimationType anim, FrameLayout.LayoutParams params) {
        // The view is added before its animations are stored, so viewAnimations only holds views
        // that are already children.
        super.addView(view, params);
        AnimationFactory factory = AnimationFactory.getInstance();
        Animation enterAnimation = factory.createEnterAnimation(anim);
        Animation exitAnimation = factory.createExitAnimation(anim);
        this.viewAnimations.put(view, new AnimationPair(this, enterAnimation, exitAnimation));

        // Only the first child is notified here, since it is the one shown as soon as rolling
        // starts.
        if (getChildCount() == 1) {
            notifyRollingChildren(view);
        }
    }

    /**
     * 지정된 두 가지 애니메이션 타입으로 애니메이션이 적용된 View를 추가.
     *
     * @param view view
     * @param enterAnim anim
     * @param exitAnim animOut
     * @param params params
     */
    public void addView(View view, AnimationType enterAnim, AnimationType exitAnim, FrameLayout.LayoutParams params) {
        // The enter and exit animations are built from separate types, so a view can enter one way
        // and leave another.
        super.addView(view, params);
        AnimationFactory factory = AnimationFactory.getInstance();
        Animation enterAnimation = factory.createEnterAnimation(enterAnim);
        Animation exitAnimation = factory.createExitAnimation(exitAnim, null);
        this.viewAnimations.put(view, new AnimationPair(this, enterAnimation, exitAnimation));

        if (getChildCount() == 1) {
            notifyRollingChildren(view);
        }
    }

    public Message getRepoter() {
        return this.reporter;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onRollingViewVisibilityChanged(View changedView, int visibility) {
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus gained counts as shown and focus lost counts as hidden; the event is sent before
        // the superclass handles focus.
        if (hasFocus) {
            notifyShown();
        } else {
            notifyHidden();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
    }

    @Override
    public void refreshTimer() {
        // The loop counter is reset before children restart their timers, so a refresh always
        // grants maxLoops new passes.
        this.loopCount = 0;
        int limit = getChildCount();
        View childView;
        for (int i = 0; i < limit; i++) {
            childView = getChildAt(i);
            if (childView instanceof RollingChild) {
                ((RollingChild) childView).refreshTimer();
            }
        }

        // Rolling resumes through a post, so it runs on the UI thread after the current call
        // returns.
        post(this.rollRunnable);
    }

    @Override
    public AdSource resourceType() {
        return AdSource.Local;
    }

    @Override
    public void setDurationOfExposure(int ms) {
        // The exposure time is split evenly across children; for example 9000 ms over 3 children
        // gives 3000 ms each. With no children this divides by zero and throws
        // ArithmeticException.
        int divided = ms / getChildCount();
        int limit = getChildCount();
        View childView;
        for (int i = 0; i < limit; i++) {
            childView = getChildAt(i);
            if (childView instanceof RollingChild) {
                ((RollingChild) childView).setDurationOfExposure(divided);
            }
        }
    }

    @Override
    public BannerKind type() {
        return BannerKind.Rolling;
    }

}
