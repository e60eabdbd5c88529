/*
 * Shows one full-page image banner from state filled in by setters on a single shared instance.
 * show() first runs initialize, which flags the banner as not ready when the banner data or the
 * container is missing, and then runs showContent. showContent builds the banner view, adds it and
 * a logo to the container, and hands the container to FullPageManager to display. If that fails
 * with an I/O or interrupt error, the partly added banner view is removed and false is returned;
 * an OutOfMemoryError gets the same cleanup and is then rethrown.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdBannerController;
import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.action.ActionFactory;
import com.weldano.tad.sdk.action.AdAction;

import java.io.IOException;

public class FullPageBanner extends AbstractBanner {

    /**
     * Single shared instance returned by getInstance, so banner data, listener and container set
     * on it persist between shows and must be set before show is called.
     */
    private static final FullPageBanner instance = new FullPageBanner();

    int slot = 2;

    private Banner bannerData;

    private View.OnClickListener clickListener;

    FullPageLayout fullPageContainer;

    /**
     * Recomputed by initialize on every show: true when either the banner data or the container is
     * null, in which case showContent only logs and returns false.
     */
    boolean notReady;

    FullPageBanner() {
    }

    private View createView(Context context, AdBannerController controller, Banner data, android.view.View.OnClickListener listener) {

        View view = null;
        // Only Image banners produce a view; any other type leaves the result null, which makes
        // showContent return false.
        switch (data.getType()) {
        case Image:
            // 이미지 배너
            view = createImageBanner(context, controller, (ImageBanner) data, listener);

            break;
        default:
            break;
        }
        return view;
    }

    private View createImageBanner(Context context, AdBannerController controller, ImageBanner data, View.OnClickListener clickListener) {
        AdAction adActionExcute = null;

        // An action is created only when the banner has items; with zero items the view receives a
        // null action.
        if (data.getItemCount() > 0) {
            adActionExcute = ActionFactory.getInstance().createAction(context, controller, data);
        }

        ImageBannerView view = new ImageBannerView(context, data, clickListener, adActionExcute);
        view.setImageBitmaps(data.getThumbnail(), data.getFullImage());
        // for memory
        data.setThumbnail(null);
        data.setFullImage(null);
        // for memory : end
        view.start();

        return view;
    }

    private void addLogoView(Context context, int fullImageId) throws IOException, InterruptedException {

        LogoView logoView = new LogoView(context);
        logoView.setOnClickListener(clickListener);
        // Relies on LogoView already carrying RelativeLayout params; the logo is pinned to the
        // top-right corner of its own container.
        RelativeLayout.LayoutParams logoLayoutParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        logoView.loadImages();

        ContainerView containerView = new ContainerView(context);
        containerView.addView(logoView, logoLayoutParams);

        RelativeLayout.LayoutParams layoutParams = containerView.getLayoutParams();
        // Aligning the container's right and top edges with the banner view's id places the logo
        // over the banner's top-right corner.
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, fullImageId);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, fullImageId);

        fullPageContainer.addView(containerView, layoutParams);

    }

    public static FullPageBanner getInstance() {
        return FullPageBanner.instance;
    }

    @Override
    protected void initialize() {

        notReady = false;
        if (bannerData == null) {
            notReady = true;
        }

        if (fullPageContainer == null) {
            notReady = true;
        }

    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setBannerData(Banner bannerData) {
        this.bannerData = bannerData;
    }

    public void setFullPageContainer(FullPageLayout fullPageContainer) {
        this.fullPageContainer = fullPageContainer;
    }

    @Override
    protected boolean showContent(Context context, AdBannerController controller) {

        if (notReady) {
            Logger.info("!E0059: not arrivate any full page banner from server");
            return false;
        }

        View imageBannerView = null;
        try {

            imageBannerView = createView(context, controller, bannerData, clickListener);

            if (imageBannerView == null) {
                return false;
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            fullPageContainer.addView(imageBannerView, layoutParams);

            // addLogoView aligns against this id, so it must be set before that call.
            imageBannerView.setId(792623);

            // 2. add logo view
            addLogoView(context, imageBannerView.getId());

            // 3. full page Layout manager
            FullPageManager manager = FullPageManager.getInstance();
            // The manager is attached to the context first; then its logo params get right and
            // bottom rules, and only after that does it receive the container and show it.
            manager.onAttach(context);
            RelativeLayout.LayoutParams topCloseLayoutParams = manager.getLogoLayoutParams();
            topCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            topCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // 4. add full page container
            manager.setContainer(fullPageContainer);
            manager.show(context, controller);

            return true;
        } catch (OutOfMemoryError e) {
            // The banner view is non-null only once createView has returned, so a banner already
            // added to the container is removed before the error is rethrown.
            if (imageBannerView != null) {
                fullPageContainer.removeView(imageBannerView);
            }
            throw e;
        } catch (IOException e) {
            if (imageBannerView != null) {
                fullPageContainer.removeView(imageBannerView);
            }
            Logger.error("!E0060: full page banner:", e);
            return false;
        } catch (InterruptedException e) {
            if (imageBannerView != null) {
                fullPageContainer.removeView(imageBannerView);
            }
            Logger.error("!E0125: full page banner. InterruptedException:", e);
            return false;
        }

    }

}
