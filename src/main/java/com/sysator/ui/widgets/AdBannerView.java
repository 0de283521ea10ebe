/*
 * Shows an ad banner made of a titled header above a flipper that holds one ad at a time, which
 * can be an image, a video or a web page. setTitle() inflates the layout whenever the banner has
 * no children, so it must run before show(), hide() or showContent(). show() chains the header
 * fade-in, then the slide-in, then the ad fade-in through animation listeners, and the tap and
 * close handlers that call AdBannerListener are set only after the slide ends. showContent() trims
 * the flipper to the ad now showing, appends the new ad, sets the transition and flips to it.
 * hide() leaves the banner gone and without children, either at once or after a slide-out.
 */
package com.sysator.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.sysator.common.services.ads.ContentType;
import com.sysator.common.services.ads.TransitionType;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;
import com.sysator.ui.widgets.animation.Axis;
import com.sysator.ui.widgets.animation.Rotate3dAnimation;

public final class AdBannerView extends RelativeLayout {
    /**
     * These durations are static and mutable, so every banner shares them. show() runs the header
     * fade (FADE_IN_DURATION), waits START_DELAY, runs the slide (SLIDE_DURATION), then runs the
     * ad fade, whose length comes from FADE_OUT_DURATION. With these values the ad is fully in
     * about 4.6 s after show().
     */
    public static int SLIDE_DURATION = 1600;
    public static int FADE_IN_DURATION = 1000;
    public static int FADE_OUT_DURATION = 1000;
    public static int START_DELAY = 1000;
    /**
     * These views are null until setTitle() inflates the layout. removeAllViews() in hide()
     * detaches them again. The listener classes below read closeButton and adsFlipper directly.
     */
    ImageView closeButton = null;
    ImageView closeButtonIcon = null;
    FixedViewFlipper adsFlipper = null;
    private TextView titleView = null;
    private RelativeLayout headerView = null;
    final AdBannerListener listener;

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the banner spans the parent's width and
     * wraps its height. No child views exist yet.
     */
    public AdBannerView(final Context context, final AdBannerListener listener) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        this.listener = listener;
    }

    public final void setTitle(final String title) {
        // A banner with no children, whether new or emptied by hide(), is inflated afresh here.
        // show(), hide() and showContent() use the views found below without null checks.
        if (getChildCount() == 0) {
            removeAllViews();
            ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.linear_layout_banner, this);
            closeButton = (ImageView) this.findViewById(R.id.banner_close_button);
            closeButtonIcon = (ImageView) this.findViewById(R.id.banner_close_button_icon);
            adsFlipper = (FixedViewFlipper) this.findViewById(R.id.ads_container);
            titleView = (TextView) this.findViewById(R.id.banner_title);
            headerView = (RelativeLayout) this.findViewById(R.id.banner_header);
            // The header height is one row plus one cell margin, both taken from the current
            // style.
            headerView.getLayoutParams().height = MenuButtonFactory.getStyleDimension(R.attr.row_height) + MenuButtonFactory.getStyleDimension(R.attr.cell_margin);
            invalidate();
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The header fades in first. Its end starts the slide of the whole banner up from two rows
     * plus a margin below, and the slide's end fades the ad in and sets the handlers. Taps made
     * before the slide ends do nothing.
     */
    public final void show() {
        AlphaAnimation headerFadeIn = new AlphaAnimation(0.0F, 1.0F);
        headerFadeIn.setDuration(FADE_IN_DURATION);
        AlphaAnimation bannerFadeIn = new AlphaAnimation(0.0F, 1.0F);
        bannerFadeIn.setDuration(FADE_OUT_DURATION);
        Animation slideIn = new TranslateAnimation(0.0F, 0.0F, MenuButtonFactory.getStyleDimension(R.attr.two_rows_height) + MenuButtonFactory.getStyleDimension(R.attr.cell_margin), 0.0F);
        slideIn.setDuration(SLIDE_DURATION);
        slideIn.setStartOffset(START_DELAY);
        slideIn.setAnimationListener(new SlideInAnimationListener(this, bannerFadeIn));
        headerFadeIn.setAnimationListener(new HeaderFadeInListener(this, slideIn));
        setVisibility(VISIBLE);
        // Only the header animation is attached here; the later steps start from the listeners'
        // onAnimationEnd callbacks.
        headerView.setAnimation(headerFadeIn);
    }

    /**
     * Animations on the header and on the banner are cleared first, so the slide-out replaces any
     * step of show() still running.
     */
    public final void hide(final boolean animated) {
        headerView.clearAnimation();
        this.clearAnimation();
        if (animated) {
            // Slides the banner down by three rows' height. SlideOutAnimationListener then hides
            // and empties it.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, MenuButtonFactory.getStyleDimension(R.attr.three_rows_height));
            translateAnimation.setAnimationListener(new SlideOutAnimationListener(this));
            translateAnimation.setDuration(SLIDE_DURATION);
            this.startAnimation(translateAnimation);
        } else {
            // Removing every child means the next setTitle() inflates the layout again.
            this.setVisibility(GONE);
            this.removeAllViews();
        }
    }

    /**
     * The flipper background comes from a colour string that Color.parseColor accepts, such as
     * "#RRGGBB", and any other string throws. The method returns true on every path that does not
     * throw.
     */
    public final boolean showContent(final ContentType type, final String url, final TransitionType transitionType, final String backgroundColor) {
        View view = null;
        switch (type) {
            case IMAGE: {
                view = new ImageView(this.getContext());
                // The image is loaded asynchronously into the new ImageView by the shared image
                // loader.
                PoiImageLoader.getPicasso().load(url).into((ImageView) view);
                break;
            }
            case VIDEO: {
                // The video sits inside a non-clickable frame so that the completion listener can
                // hide the whole frame.
                view = new FrameLayout(this.getContext());
                ((FrameLayout) view).setClickable(false);
                VideoView videoView = new VideoView(this.getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                // 1 is Gravity.CENTER_HORIZONTAL.
                layoutParams.gravity = 1;
                videoView.setLayoutParams(layoutParams);
                videoView.setVideoURI(Uri.parse(url));
                videoView.setOnCompletionListener(new VideoCompletionListener(this, view, videoView));
                videoView.setOnErrorListener(new VideoErrorListener(this));
                videoView.setOnTouchListener(new VideoTouchListener(this));
                videoView.setMediaController(new MediaController(this.getContext()));
                videoView.requestFocus();
                // start() is called before the frame is added to the flipper. The VideoView begins
                // playing once its surface exists.
                videoView.start();
                // VideoView is a SurfaceView, and this places its surface above the window so that
                // the banner's own drawing does not cover it.
                videoView.setZOrderOnTop(true);
                ((FrameLayout) view).addView(videoView);
                break;
            }
            case HTML: {
                view = new WebView(this.getContext());
                ((WebView) view).getSettings().setJavaScriptEnabled(true);
                ((WebView) view).getSettings().setSavePassword(false);
                ((WebView) view).clearSslPreferences();
                // API level 8 and below get LegacyBannerWebViewClient. Both clients route
                // navigation to onBannerShown().
                if (Build.VERSION.SDK_INT <= 8) {
                    ((WebView) view).setWebViewClient(new LegacyBannerWebViewClient(this));
                } else {
                    ((WebView) view).setWebViewClient(new BannerWebViewClient(this));
                }
                ((WebView) view).loadUrl(url);
                break;
            }
            default:
                break;
        }
        adsFlipper.setBackgroundColor(Color.parseColor(backgroundColor));
        // Only the shown ad (the last child) is kept; older ads are dropped without replaying an animation.
        if (adsFlipper.getChildCount() > 1) {
            adsFlipper.setInAnimation(null);
            adsFlipper.setOutAnimation(null);
            adsFlipper.removeViews(0, adsFlipper.getChildCount() - 1);
            // removeViews leaves the displayed index where it was, so it is pointed at the kept ad.
            adsFlipper.setDisplayedChild(0);
        }
        // The new ad is appended after the kept one, so showNext() below advances onto it. For
        // example, with three children removeViews(0, 2) keeps the last one at index 0, the new ad
        // lands at index 1, and showNext() moves from 0 to 1.
        adsFlipper.addView(view);
        // The animations are chosen after the new view is added and take effect on the showNext()
        // that follows.
        switch (transitionType) {
            case SLIDETOPTOBOTTOM: {
                adsFlipper.setInAnimation(getContext(), R.anim.top_to_bottom_in);
                adsFlipper.setOutAnimation(getContext(), R.anim.top_to_bottom_out);
                break;
            }
            case SLIDEBOTTOMTOTOP: {
                adsFlipper.setInAnimation(getContext(), R.anim.bottom_to_top_in);
                adsFlipper.setOutAnimation(getContext(), R.anim.bottom_to_top_out);
                break;
            }
            case SLIDELEFTTORIGHT: {
                adsFlipper.setInAnimation(getContext(), R.anim.left_to_right_in);
                adsFlipper.setOutAnimation(getContext(), R.anim.left_to_right_out);
                break;
            }
            case SLIDERIGHTTOLEFT: {
                adsFlipper.setInAnimation(getContext(), R.anim.right_to_left_in);
                adsFlipper.setOutAnimation(getContext(), R.anim.right_to_left_out);
                break;
            }
            case FLIPFROMRIGHT: {
                // The pivot is the centre of the ad now shown, for example (160, 50) for a 320x100
                // view. The old ad turns from 0 to 90 degrees in 200 ms. The new ad turns from 270
                // to 360 degrees after a 200 ms offset, so the two turns play back to back over
                // 400 ms.
                final Animation outAnimation = new Rotate3dAnimation(0.0f, 90.0f, this.adsFlipper.getCurrentView().getWidth() / 2, this.adsFlipper.getCurrentView().getHeight() / 2, Axis.Y);
                outAnimation.setDuration(200L);
                final Animation inAnimation = new Rotate3dAnimation(270.0f, 360.0f, this.adsFlipper.getCurrentView().getWidth() / 2, this.adsFlipper.getCurrentView().getHeight() / 2, Axis.Y);
                inAnimation.setDuration(200L);
                inAnimation.setStartOffset(200L);
                this.adsFlipper.setInAnimation(inAnimation);
                this.adsFlipper.setOutAnimation(outAnimation);
                break;
            }
            case FLIPFROMLEFT: {
                // Same timing as FLIPFROMRIGHT with every angle negated.
                final Animation outAnimation = new Rotate3dAnimation(0.0f, -90.0f, this.adsFlipper.getCurrentView().getWidth() / 2, this.adsFlipper.getCurrentView().getHeight() / 2, Axis.Y);
                outAnimation.setDuration(200L);
                final Animation inAnimation = new Rotate3dAnimation(-270.0f, -360.0f, this.adsFlipper.getCurrentView().getWidth() / 2, this.adsFlipper.getCurrentView().getHeight() / 2, Axis.Y);
                inAnimation.setDuration(200L);
                inAnimation.setStartOffset(200L);
                this.adsFlipper.setInAnimation(inAnimation);
                this.adsFlipper.setOutAnimation(outAnimation);
                break;
            }
            case FLIPFROMTOP: {
                // Same angles as FLIPFROMLEFT, but about the X axis.
                Animation outAnimation = new Rotate3dAnimation(0.0f, -90.0f, this.adsFlipper.getCurrentView().getWidth() / 2, this.adsFlipper.getCurrentView().getHeight() / 2, Axis.X);
                outAnimation.setDuration(200L);
                Animation inAnimation = new Rotate3dAnimation(-270.0f, -360.0f, this.adsFlipper.getCurrentView().getWidth() / 2, this.adsFlipper.getCurrentView().getHeight() / 2, Axis.X);
                inAnimation.setDuration(200L);
                inAnimation.setStartOffset(200L);
                this.adsFlipper.setInAnimation(inAnimation);
                this.adsFlipper.setOutAnimation(outAnimation);
                break;
            }
            case FLIPFROMBOTTOM: {
                // Same angles as FLIPFROMRIGHT, but about the X axis.
                final Animation outAnimation = new Rotate3dAnimation(0.0f, 90.0f, this.adsFlipper.getCurrentView().getWidth() / 2,
                        this.adsFlipper.getCurrentView().getHeight() / 2, Axis.X);
                outAnimation.setDuration(200L);
                final Animation inAnimation = new Rotate3dAnimation(270.0f, 360.0f, this.adsFlipper.getCurrentView().getWidth() / 2,
                        this.adsFlipper.getCurrentView().getHeight() / 2, Axis.X);
                inAnimation.setDuration(200L);
                inAnimation.setStartOffset(200L);
                this.adsFlipper.setInAnimation(inAnimation);
                this.adsFlipper.setOutAnimation(outAnimation);
                break;
            }
            // Clearing both animations makes the flip instant.
            case NONE: {
                this.adsFlipper.setInAnimation(null);
                this.adsFlipper.setOutAnimation(null);
                break;
            }
        }
        // Displays the next child, which is the ad just added.
        adsFlipper.showNext();
        return true;
    }

    /** Starts the slide-in once the header is shown. */
    static final class HeaderFadeInListener implements Animation.AnimationListener {
        private final AdBannerView banner;
        private final Animation slideIn;

        HeaderFadeInListener(final AdBannerView banner, final Animation slideIn) {
            this.banner = banner;
            this.slideIn = slideIn;
        }

        @Override
        public void onAnimationStart(final Animation animation) {
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            // The slide runs on the whole banner, and its start offset gives the START_DELAY pause
            // after the header appears.
            banner.startAnimation(slideIn);
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
        }
    }

    /**
     * Fades the ad in once the banner is in place; from then on a tap on the ad opens it and the
     * close button dismisses it.
     */
    static final class SlideInAnimationListener implements Animation.AnimationListener {
        private final AdBannerView banner;
        private final Animation bannerFadeIn;

        SlideInAnimationListener(final AdBannerView banner, final Animation bannerFadeIn) {
            this.banner = banner;
            this.bannerFadeIn = bannerFadeIn;
        }

        @Override
        public void onAnimationStart(final Animation animation) {
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            // The fade runs on the flipper only, so the header is left as it is.
            banner.adsFlipper.startAnimation(bannerFadeIn);
            // The tap and close handlers are set only here, after the slide ends, and each later
            // show() sets them again.
            banner.adsFlipper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    banner.listener.onBannerShown();
                }
            });
            banner.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    banner.listener.onBannerHidden();
                }
            });
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
        }
    }

    /** Empties the banner once it has slid out, as hide(false) does at once. */
    static final class SlideOutAnimationListener implements Animation.AnimationListener {
        private final AdBannerView banner;

        SlideOutAnimationListener(final AdBannerView banner) {
            this.banner = banner;
        }

        @Override
        public void onAnimationStart(final Animation animation) {
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            // This is the same end state as hide(false): the banner is gone and empty, so the next
            // setTitle() inflates the layout again.
            banner.setVisibility(GONE);
            banner.removeAllViews();
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
        }
    }

    /** A video moves on to the next slide when it ends. */
    static final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
        private final AdBannerView banner;
        private final View frame;
        private final VideoView videoView;

        VideoCompletionListener(final AdBannerView banner, final View frame, final VideoView videoView) {
            this.banner = banner;
            this.frame = frame;
            this.videoView = videoView;
        }

        @Override
        public void onCompletion(final MediaPlayer mp) {
            // Playback stops, the frame holding the video is hidden, and the listener gets
            // onBannerClosed(). The flipper is not advanced here.
            videoView.stopPlayback();
            frame.setVisibility(View.INVISIBLE);
            banner.listener.onBannerClosed();
        }
    }

    /** A video that cannot play is skipped. */
    static final class VideoErrorListener implements MediaPlayer.OnErrorListener {
        private final AdBannerView banner;

        VideoErrorListener(final AdBannerView banner) {
            this.banner = banner;
        }

        @Override
        public boolean onError(final MediaPlayer mp, final int what, final int extra) {
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and VideoView shows no error dialog.
            banner.listener.onBannerClosed();
            return true;
        }
    }

    /** A tap on a playing video opens the ad. */
    static final class VideoTouchListener implements View.OnTouchListener {
        private final AdBannerView banner;

        VideoTouchListener(final AdBannerView banner) {
            this.banner = banner;
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // Only the finger-up action counts, so one touch sequence gives one onBannerShown()
            // call.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                banner.listener.onBannerShown();
            }
            // Consuming every event keeps the VideoView's own touch handling from running.
            return true;
        }
    }

    /** A link followed inside an HTML ad opens the ad's own click action instead. */
    static class BannerWebViewClient extends WebViewClient {
        private final AdBannerView banner;

        BannerWebViewClient(final AdBannerView banner) {
            this.banner = banner;
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Every navigation reports onBannerShown(), whatever its URL. Returning true stops the
            // WebView from loading the new page, so the ad page stays in place.
            banner.listener.onBannerShown();
            return true;
        }
    }

    /** The same client for the oldest platforms. */
    static final class LegacyBannerWebViewClient extends BannerWebViewClient {
        LegacyBannerWebViewClient(final AdBannerView banner) {
            super(banner);
        }
    }
}
