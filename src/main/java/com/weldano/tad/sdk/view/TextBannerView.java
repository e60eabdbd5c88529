/*
 * Renders one text ad as a row with a tiled background, a rounded thumbnail on the left, and a
 * marquee title and body to the thumbnail's right. All sizes are picked from tiers based on the
 * shorter screen side. The constructor attaches the event delegate, makes the view its own click
 * listener and then builds the content. Most RollingChild callbacks are forwarded to the delegate.
 * A click runs the ad action with the current orientation and counts the click. Bitmaps taken from
 * AdImageAllocator are freed when the view is detached.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.tad.sdk.AdImageAllocator;
import com.weldano.tad.sdk.AdSource;
import com.weldano.tad.sdk.BannerKind;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.ServerConfig;
import com.weldano.tad.sdk.TextBanner;
import com.weldano.tad.sdk.action.AdAction;

import java.io.IOException;
import java.util.Locale;

public class TextBannerView extends RelativeLayout implements View.OnClickListener, RollingChild {

    private Bitmap backgroundBitmap;

    private Bitmap thumbnailBitmap;

    private AdAction clickListener;

    private final boolean locked = false;

    private boolean portrait;

    private ImageView thumbnailView;

    ViewEventDelegate eventHandler;

    /**
     * Icon size for the shorter screen side; it serves as the right margin of both texts, the
     * height this view reports, and the row height the thumbnail is centred in.
     */
    private int marginRight;

    private int horizontalMargin;

    private int titleTopMargin;

    private int bodyTopMargin;

    private float titleTextSize;

    private float bodyTextSize;

    private int thumbnailSize;

    /**
     * Holds the shorter screen side, not necessarily the width.
     */
    private int screenWidth;

    /**
     * 리스너는 optional이므로 클릭어뎁터가 없는 경우에도 동작해야함.
     */
    public TextBannerView(Context context, TextBanner textBanner, AdAction clickListener, ViewEventDelegate event)
            throws IOException, InterruptedException {
        // event must not be null, since setExposureView is called on it right away.
        super(context);
        eventHandler = event;
        eventHandler.setExposureView(this);
        setPadding(0, 0, 0, 0);
        this.clickListener = clickListener;
        setOnClickListener(this);
        // Runs last, because setupContent forwards the exposure duration to the event handler set
        // above.
        setupContent(textBanner);
    }

    private float pxToDp(float textSize) {
        final float scale = getResources().getDisplayMetrics().density;
        // setTextSize treats its argument as sp, so dividing by density keeps the tier value in
        // pixels: 20 at density 2.0 becomes 10 sp, which draws as 20 px at normal font scale.
        return textSize / scale;
    }

    private Bitmap roundCorners(Bitmap src, int radius) {
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        RectF rectF = new RectF(0, 0, src.getWidth(), src.getHeight());
        float roundGrade = radius;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The opaque rounded rectangle becomes the mask; SRC_IN then keeps only the source pixels
        // inside it, leaving the corners transparent.
        canvas.drawRoundRect(rectF, roundGrade, roundGrade, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);

        return output;
    }

    private void applyScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Tiers key on the shorter side, so rotation does not change sizes: a 720x1280 screen uses
        // 720, which falls in the up-to-768 tier.
        int screenSize = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        marginRight = ServerConfig.getIconSize(screenSize);

        screenWidth = screenSize;

        if (screenSize <= 240) {
            horizontalMargin = 3;
            titleTopMargin = 7;
            titleTextSize = 18;
            bodyTopMargin = 1;
            bodyTextSize = 16;
            thumbnailSize = 30;
        } else if (screenSize <= 320) {
            horizontalMargin = 5;
            titleTopMargin = 9;
            titleTextSize = 19;
            bodyTopMargin = 2;
            bodyTextSize = 17;
            thumbnailSize = 40;
        } else if (screenSize <= 480) {
            horizontalMargin = 6;
            titleTopMargin = 10;
            titleTextSize = 20;
            bodyTopMargin = 2;
            bodyTextSize = 18;
            thumbnailSize = 60;
        } else if (screenSize <= 600) {
            horizontalMargin = 8;
            titleTopMargin = 17;
            titleTextSize = 25;
            bodyTopMargin = 4;
            bodyTextSize = 21;
            thumbnailSize = 75;
        } else if (screenSize <= 640) {
            horizontalMargin = 8;
            titleTopMargin = 19;
            titleTextSize = 24;
            bodyTopMargin = 3;
            bodyTextSize = 22;
            thumbnailSize = 80;
        } else if (screenSize <= 768) {
            horizontalMargin = 10;
            titleTopMargin = 24;
            titleTextSize = 32;
            bodyTopMargin = 6;
            bodyTextSize = 22;
            thumbnailSize = 96;
        } else {
            horizontalMargin = 10;
            titleTopMargin = 22;
            titleTextSize = 40;
            bodyTopMargin = 7;
            bodyTextSize = 30;
            thumbnailSize = 100;
        }

        Logger.debug("marginMaskHorizontal=" + horizontalMargin);
        Logger.debug("MarginTopTitle=" + titleTopMargin);
        Logger.debug("textSizeTitle=" + titleTextSize);
        Logger.debug("MarginTopBody=" + bodyTopMargin);
        Logger.debug("textSizeBody=" + bodyTextSize);
        Logger.debug("sizeThumnail=" + thumbnailSize);
    }

    private void loadBackground(int bgColor) throws IOException, InterruptedException {
        try {
            // The colour index is zero-padded to two digits, so 3 yields
            // "assets/ret_ad_textbanner_bg_03.png".
            String name = String.format(Locale.US, "assets/ret_ad_textbanner_bg_%02d.png", bgColor);
            backgroundBitmap = AdImageAllocator.getInstance().allocImage(name);

        } catch (IOException e) {
            Logger.error("!E0032: background.bitmap", e);
            // On failure, whatever the field holds is released before the exception is passed to
            // the caller.
            AdImageAllocator.getInstance().freeImage(backgroundBitmap);
            throw e;
        } catch (InterruptedException e) {
            Logger.error("!E0125: background.bitmap.InterruptedException", e);
            AdImageAllocator.getInstance().freeImage(backgroundBitmap);
            throw e;
        }
        // If no bitmap comes back, the view keeps no background.
        if (backgroundBitmap != null) {
            BitmapDrawable background = new BitmapDrawable(backgroundBitmap);
            background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            setBackgroundDrawable(background);
        }
    }

    private void setupContent(TextBanner bannerData) throws IOException, InterruptedException {
        // Duration arrives in seconds and is passed on in milliseconds, so 5 becomes 5000.
        setDurationOfExposure(bannerData.getDuration() * 1000);
        // Sizes must be computed before the children are built, because they read them; the
        // thumbnail is added before the title and body, which sit right of its id, and the title
        // before the body, which sits below it.
        applyScreenSize();
        loadBackground(bannerData.getBgColor());
        addThumbnail(bannerData);
        addTitle(bannerData.getTextTitle(), bannerData.getTitleColor());
        addBody(bannerData.getDescription(), bannerData.getAdTextColor());
    }

    private void addTitle(String title, int titleColor) {
        TextView titleView = new TextView(getContext());
        titleView.setId(29956);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setSelected(true);
        // for textbanner supply only a scrolling function. scrolling condition is loop always.
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setText(title);

        Logger.debug("before textSizeTitle=" + titleTextSize);

        titleView.setTextSize(pxToDp(titleTextSize));
        Logger.debug("after textSizeTitle=" + pxToDp(titleTextSize));
        titleView.setTextColor(titleColor);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rp.topMargin = titleTopMargin;
        rp.rightMargin = marginRight;
        rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Placed to the right of the thumbnail view's id.
        rp.addRule(RelativeLayout.RIGHT_OF, 29954);
        addView(titleView, rp);
    }

    private void updatePortrait(boolean change, boolean isPortrait) {
        int rotation = currentOrientation();
        // When change is false the flag comes from the display, where 1 means width is less than
        // height.
        portrait = change ? isPortrait : rotation == 1;
    }

    private void refreshLayout() {
        updatePortrait(false, false);
    }

    /**
     * 썸네일 이미지를 썸네일 뷰의 크기에 꽉 차게 디스플레이한다.
     *
     * @titleView bannerData bannerData
     */
    private void addThumbnail(TextBanner bannerData) {
        thumbnailBitmap = createThumbnail(bannerData);
        if (thumbnailBitmap != null) {
            thumbnailView = new ImageView(getContext());
            thumbnailView.setId(29954);
            thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
            thumbnailView.setImageBitmap(thumbnailBitmap);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(thumbnailSize, thumbnailSize);
            lp.leftMargin = horizontalMargin;
            lp.rightMargin = horizontalMargin;
            // Splits the leftover row height evenly to centre the thumbnail: a row of 100 with a
            // thumbnail of 80 gives 10 above and 10 below.
            lp.topMargin = (marginRight - thumbnailSize) / 2;
            lp.bottomMargin = (marginRight - thumbnailSize) / 2;
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            addView(thumbnailView, lp);
        }
    }

    private void addBody(String body, int bodyColor) {
        TadMarqueeTextView bodyView = new TadMarqueeTextView(getContext());

        bodyView.setId(29957);
        // for marquee condition
        bodyView.setSelected(true);

        bodyView.setText(body);
        bodyView.setTextSize(pxToDp(bodyTextSize));
        bodyView.setTextColor(bodyColor);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.topMargin = bodyTopMargin;
        rp.rightMargin = marginRight;
        rp.addRule(RelativeLayout.BELOW, 29956);
        rp.addRule(RelativeLayout.RIGHT_OF, 29954);
        addView(bodyView, rp);
    }

    private final int currentOrientation() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (dm.widthPixels < dm.heightPixels) ? 1 : 0;
    }

    /**
     * 텍스트 배너의 썸네일.
     *
     * @param bannerData : 텍스트 배너 데이터
     * @return Bitmap bitmap
     */
    private Bitmap createThumbnail(TextBanner bannerData) {
        int radius = 10;
        Bitmap thumbnail = null;
        try {
            Bitmap image = bannerData.getThumbnail();
            // Catches any Throwable, including a missing image or running out of memory, and
            // returns null, so addThumbnail then adds no thumbnail view.
            thumbnail = roundCorners(image, radius);
            // alloc된 image를 free하고 bannerData에서 reference제거
            AdImageAllocator.getInstance().freeImage(image);
            bannerData.setThumbnail(null);

        } catch (Throwable e) {
            Logger.error("!E0031: Textbanner.fetching failed", e);
            return null;
        } finally {
            // alloc된 image를 free
            AdImageAllocator.getInstance().freeImage(bannerData.getThumbnail());
        }
        return thumbnail;
    }

    @Override
    public LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams lp = super.getLayoutParams();
        if (lp != null) {
            // Each read of the params forces the height to the icon size and the width to the
            // shorter screen side.
            lp.height = marginRight;
            lp.width = screenWidth;
        }

        if (lp != null) {
            return (LayoutParams) lp;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (this.clickListener != null) {
            // The action is performed with the orientation, 1 for portrait and 0 otherwise,
            // then the click is counted.
            if (this.portrait) {
                this.clickListener.perform(1);
            } else {
                this.clickListener.perform(0);
            }
            // The click is counted after the action has run.
            clickListener.sendClick();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (this.thumbnailView != null) {
            // Views stop referencing the bitmaps before those bitmaps are freed; the fields are
            // then cleared so a later detach has nothing to free again.
            this.thumbnailView.setImageDrawable(null);
        }
        // alloc된 image를 free
        AdImageAllocator.getInstance().freeImage(this.thumbnailBitmap);
        this.thumbnailBitmap = null;

        setBackgroundDrawable(null);

        // alloc된 image를 free
        AdImageAllocator.getInstance().freeImage(this.backgroundBitmap);
        this.backgroundBitmap = null;

        super.onDetachedFromWindow();
    }

    @Override
    public void onRollingViewVisibilityChanged(View changedView, int visibility) {
        eventHandler.onRollingViewVisibilityChanged(changedView, visibility);
        // The impression is sent only for the direct parent, and only when the visibility argument is
        // greater than 1, which is the child count sent by RollingView.
        if ((clickListener != null) && (changedView == getParent()) && (visibility > 1)) {
            clickListener.sendImpression();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Re-reads the orientation so a later click reports the current one.
        refreshLayout();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        eventHandler.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        eventHandler.onWindowFocusChanged(hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        eventHandler.onWindowVisibilityChanged(visibility);
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void refreshTimer() {
        eventHandler.refreshTimer();
    }

    @Override
    public AdSource resourceType() {
        return AdSource.Remote;
    }

    @Override
    public void setDurationOfExposure(int ms) {
        eventHandler.setDurationOfExposure(ms);
    }

    @Override
    public void setVisibility(int visibility) {
        // The delegate is told before the new visibility is applied.
        eventHandler.onVisibilityChanged(this, visibility);
        super.setVisibility(visibility);
    }

    @Override
    public BannerKind type() {
        return BannerKind.Text;
    }

}
