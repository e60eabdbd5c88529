package com.weldano.tad.sdk.view;

import android.content.Context;

import com.weldano.tad.sdk.AdBannerController;

public abstract class AbstractBanner {

    /**
     * 멤버변수 초기화를 수행하기 위한 구현.
     */
    protected abstract void initialize();

    /**
     * 구현체에서 필요한 경우 재정의한다.
     *
     * @param context context
     */
    protected void onAttach(Context context) {
        // 구현체에서만 사용하기 위한 Impl을 위한 편의기능
    }

    /**
     * 광고를 화면에 보여준다.
     *
     * @param context context
     * @param controller controller
     * @return 광고를 정상적으로 실행한 경우 true, 아니면 false
     */
    public boolean show(Context context, AdBannerController controller) {
        // initialize always runs before showContent, so subclasses can check their state there.
        initialize();
        return showContent(context, controller);
    }

    /**
     * 실제 광고를 보여주기 위한 동작을 구현한다.
     *
     * @param context context
     * @param controller controller
     * @return 광고를 정상적으로 실행한 경우 true, 아니면 false
     */
    abstract protected boolean showContent(Context context, AdBannerController controller);

}
