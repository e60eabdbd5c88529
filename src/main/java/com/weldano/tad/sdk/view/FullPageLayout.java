/*
 * A RelativeLayout that fills its parent and holds full-page banner content. addLandingIcon
 * overlays a bitmap icon at the right edge, level with the top of a target view.
 * onDestroyViewLifeCycle posts an animation from AnimationFactory with the caller's listener, so
 * it starts on a later pass of the UI thread.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class FullPageLayout extends RelativeLayout {

    public FullPageLayout(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void addLandingIcon(Bitmap bitmap, int targetViewId) {

        // A null bitmap adds nothing.
        if (bitmap == null) {
            return;
        }

        LandingIconView icon = new LandingIconView(getContext());
        icon.setImageBitmap(bitmap);
        LayoutParams layoutParams = (LayoutParams) icon.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, targetViewId);

        addView(icon, layoutParams);
        // Brought to front so the icon draws above the target view it is aligned with.
        icon.bringToFront();
    }

    public void onCreateViewLifeCycle(Animation.AnimationListener closeListener) {


    }


    public void onDestroyViewLifeCycle(Animation.AnimationListener animationListener) {
        setAnimationCacheEnabled(false);
        Animation anim = AnimationFactory.getInstance().createEnterAnimation(AnimationType.FadeInForFullPageBanner, animationListener, getContext());
        AnimationStarter animStarter = new AnimationStarter(this, anim);
        // Posting defers the animation start until the view's message queue runs the starter.
        this.post(animStarter);

    }

}
