/*
 * Fetches interstitial ad content on a background task when the fragment starts, then shows its
 * slides one at a time in a view flipper, building each as an image, video or web view. A Handler
 * drives the slides: a non-video slide schedules a delayed message for its duration, a video sends
 * one when it completes or fails, and each message calls showNextSlide. When the slides run out,
 * the content is null or the cancel button is pressed, onDismissed2 returns a result carrying the
 * startup-flow flag and dismisses the fragment. A tap either opens the click URL in an external
 * browser and dismisses, or opens WebPageFragment and dismisses once that fragment reports back.
 * The slide index and the video position survive recreation through the saved state.
 */
package com.sysator.ui.interstitial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.ads.AdContent;
import com.sysator.common.services.ads.AdContext;
import com.sysator.common.services.ads.AdService;
import com.sysator.common.services.ads.ContentType;
import com.sysator.common.services.ads.SlideItem;
import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.WebLoginFragment;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;
import com.sysator.ui.widgets.FixedViewFlipper;
import com.sysator.ui.widgets.animation.Axis;
import com.sysator.ui.widgets.animation.Rotate3dAnimation;

public class SlideshowFragment extends ActionBarFragment {

    private ViewGroup rootView;
    /**
     * Fetched content: null until the load task delivers its result, and still null if the fetch
     * itself returns null, in which case a tap on the flipper just dismisses.
     */
    AdContent slides = null;
    /**
     * Index of the slide last shown; -1 makes the first showNextSlide call show index 0. A
     * restored value n makes the next call show n + 1, so with n = 2 the slideshow continues at
     * slide 3.
     */
    int currentSlideIndex = -1;
    /**
     * Non-null only while a fetch is running; onResult and cancelLoadTask both reset it.
     */
    ResultTask<AdContent> loadTask = null;
    /**
     * Playback offset in milliseconds read from the saved state; a video slide created later seeks
     * to it when it is above 0.
     */
    int videoPosition = 0;
    FixedViewFlipper slideFlipper = null;
    /**
     * Each message advances one slide. It is cleared on start, on destroy and before opening the web page,
     * so a pending timer cannot change slides in the background.
     */
    Handler handler;
    /**
     * Read from the arguments and copied unchanged into every result from onDismissed2.
     */
    private boolean startupFlow;

    /**
     * Builds the arguments that onCreate reads, so the fragment must be created with a Bundle like
     * this one.
     */
    public static Bundle createArguments(boolean startupFlow) {
        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putBoolean("STARTUP_FLOW", startupFlow);
        return fragmentArguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the key is absent, so a state saved without a slide index would
        // resume after slide 0.
        if (savedInstanceState != null) {
            currentSlideIndex = savedInstanceState.getInt("showingSlide");
            if (savedInstanceState.containsKey("currentVideoPosition")) {
                videoPosition = savedInstanceState.getInt("currentVideoPosition");
            }
        }
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so showNextSlide always runs on the UI thread.
        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                showNextSlide();
            }
        };
        // getArguments() must not be null here, or this line throws.
        startupFlow = getArguments().getBoolean("STARTUP_FLOW");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot true, inflate returns the body container itself, so rootView and the
        // lookups below search the whole container.
        rootView = (ViewGroup) inflater.inflate(R.layout.relative_layout_wizard_splash_view_controller,
                getBodyContainer(), true);
        ((TextView) rootView.findViewById(R.id.text_view_title)).setText(R.string.user_accounts_signin_title);
        ((TextView) rootView.findViewById(R.id.text_view_msg)).setText(R.string.sign_up_welcome_msg_title);
        ((TextView) rootView.findViewById(R.id.text_view_status)).setText(R.string.loading_msg);
        // Also attached to the body container, so interstitialView is that same container and
        // ads_container is found inside it.
        ViewGroup interstitialView = (ViewGroup) (((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.relative_layout_interstitial, getBodyContainer(), true));
        slideFlipper = (FixedViewFlipper) interstitialView.findViewById(R.id.ads_container);
        slideFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Before the fetch finishes, or when it returned null, a tap simply dismisses.
                if (slides == null) {
                    onDismissed2();
                } else {
                    // Click types other than these two fall through and the tap does nothing.
                    switch (slides.getClickAction().getType()) {
                        case BROWSER:
                            slideFlipper.removeAllViews();
                            final String url = slides.getClickAction().getUrl();
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            onDismissed2();
                            break;
                        case OPEN_WEBVIEW:
                            slideFlipper.removeAllViews();
                            // Stops the slide timer so the slideshow does not advance behind the
                            // web page; its result comes back through onResultReceived.
                            handler.removeCallbacksAndMessages(null);
                            final String title = slides.getTitle();
                            final String url2 = slides.getClickAction().getUrl();
                            showFragment(WebPageFragment.class, WebLoginFragment.createArguments(title, url2));
                            break;
                    }
                }
            }
        });
        interstitialView.findViewById(R.id.advertising_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onDismissed2();
            }
        });
        return view;
    }

    @Override
    protected final boolean isSheetEnabled() {
        return false;
    }

    @Override
    protected final ViewGroup getProgressParent() {
        // Progress indicators are placed in the waiting-cursor frame of the wizard layout.
        return (FrameLayout) rootView.findViewById(R.id.frame_layout_waiting_cursor);
    }

    @Override
    public final boolean canDismiss() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart can run again after onStop, so the previous fetch and any pending slide messages
        // are dropped first and only one chain runs; the slide index is not reset here.
        cancelLoadTask();
        handler.removeCallbacksAndMessages(null);

        loadTask = new ResultTask<AdContent>() {

            @Override
            protected final AdContent compute() {
                // Requests content sized to the overlay width and the visible height minus the top
                // and bottom margins, e.g. 1000 - (50 + 50) = 900 pixels high.
                return AdService.fetch(AdContext.INTERSTITIAL,
                        MenuButtonFactory.getStyleDimension(R.attr.overlay_dialog_width), Application
                        .getVisibleHeight()
                        - (MenuButtonFactory.getStyleDimension(R.attr.top_margin) + MenuButtonFactory
                        .getStyleDimension(R.attr.bottom_margin)));
            }

            @Override
            protected final void onResult(final AdContent s) {
                // The task has finished, so cancelLoadTask must no longer touch it.
                loadTask = null;
                slides = s;
                // With null content this call dismisses at once.
                showNextSlide();
            }
        };
        loadTask.execute();

    }

    @Override
    protected final void onResultReceived(Bundle bundle) { // Coming back from the web page
        // Only a result from WebPageFragment closes the slideshow; results from other fragments
        // are ignored.
        if (bundle.get("ResultFragmentName").equals(WebPageFragment.class.getName())) {
            onDismissed2();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, a running fetch or a delayed message could call showNextSlide after the
        // fragment is gone.
        cancelLoadTask();
        handler.removeCallbacksAndMessages(null);
    }

    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancelTask(true);
            loadTask = null;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle instanceState) {
        instanceState.putInt("showingSlide", currentSlideIndex);
        // Pausing is a side effect of saving, so the position read next is where playback stopped.
        if (slideFlipper != null && slideFlipper.getCurrentView() instanceof VideoView) {
            ((VideoView) slideFlipper.getCurrentView()).pause();
            instanceState
                    .putInt("currentVideoPosition", ((VideoView) slideFlipper.getCurrentView()).getCurrentPosition());
        }
    }

    /**
     * The result is returned before dismiss so it carries the startup-flow flag back to whoever
     * opened the slideshow.
     */
    final void onDismissed2() {
        final Bundle result = new Bundle();
        result
                .putBoolean("STARTUP_FLOW", startupFlow);
        this.returnResult(result);
        dismiss();
    }

    private void showNextSlide() {
        // Guards both the null case and the end, e.g. with 3 slides and index 2, 3 < 3 fails and
        // the fragment dismisses.
        if (slides != null && currentSlideIndex + 1 < slides.getSlides().size()) {
            currentSlideIndex++;

            final SlideItem si = slides.getSlides().get(currentSlideIndex);

            final FixedViewFlipper flipper = slideFlipper;
            final View theView = createContentView(si);

            // Returning true for every event makes the slide view own the whole gesture, so it
            // receives ACTION_UP and acts with the same click action as the flipper, removing only
            // this slide.
            theView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, final MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        switch (slides.getClickAction().getType()) {
                            case BROWSER:
                                slideFlipper.removeView(theView);
                                final String url = slides.getClickAction().getUrl();
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                onDismissed2();
                                break;
                            case OPEN_WEBVIEW:
                                slideFlipper.removeView(theView);
                                handler.removeCallbacksAndMessages(null);
                                final String title = slides.getTitle();
                                final String url2 = slides.getClickAction().getUrl();
                                showFragment(WebPageFragment.class, WebLoginFragment.createArguments(title, url2));
                                break;
                            default:
                                break;
                        }
                    }
                    return true;
                }
            });

            // Slides are appended and stay in the flipper unless a tap removes them.
            flipper.addView(theView);

            // The animations must be set before showNext so they apply to this change. In the 3D
            // flips the old slide turns 90 degrees in 200 ms and the new one starts 200 ms later
            // from 270 (or -270), so the switch happens while both are edge-on, pivoting at the
            // centre of the slide being left.
            switch (si.getTransition()) {
                case FLIPFROMBOTTOM:
                    // the animations are built but not applied to the flipper
                    new Rotate3dAnimation(0, 90, slideFlipper.getCurrentView().getWidth() / 2,
                            slideFlipper.getCurrentView().getHeight() / 2, Axis.X)
                            .setDuration(200);
                    Rotate3dAnimation inAnimationBottom = new Rotate3dAnimation(270, 360,
                            slideFlipper.getCurrentView().getWidth() / 2, slideFlipper.getCurrentView().getHeight() / 2,
                            Axis.X);
                    inAnimationBottom.setDuration(200);
                    inAnimationBottom.setStartOffset(200);
                    break;
                case FLIPFROMTOP:
                    // Negative angles rotate the other way round the X axis, making the page flip
                    // in the opposite direction to FLIPFROMBOTTOM.
                    Rotate3dAnimation outAnimationTop = new Rotate3dAnimation(0, -90,
                            slideFlipper.getCurrentView().getWidth() / 2, slideFlipper.getCurrentView().getHeight() / 2,
                            Axis.X);
                    outAnimationTop.setDuration(200);
                    Rotate3dAnimation inAnimationTop = new Rotate3dAnimation(-270, -360,
                            slideFlipper.getCurrentView().getWidth() / 2, slideFlipper.getCurrentView().getHeight() / 2,
                            Axis.X);
                    inAnimationTop.setDuration(200);
                    inAnimationTop.setStartOffset(200);
                    slideFlipper.setInAnimation(inAnimationTop);
                    slideFlipper.setOutAnimation(outAnimationTop);
                    break;
                case FLIPFROMLEFT:
                    Rotate3dAnimation outAnimationLeft = new Rotate3dAnimation(0, -90,
                            slideFlipper.getCurrentView().getWidth() / 2, slideFlipper.getCurrentView().getHeight() / 2,
                            Axis.Y);
                    outAnimationLeft.setDuration(200);
                    Rotate3dAnimation inAnimationLeft = new Rotate3dAnimation(-270, -360,
                            slideFlipper.getCurrentView().getWidth() / 2, slideFlipper.getCurrentView().getHeight() / 2,
                            Axis.Y);
                    inAnimationLeft.setDuration(200);
                    inAnimationLeft.setStartOffset(200);
                    slideFlipper.setInAnimation(inAnimationLeft);
                    slideFlipper.setOutAnimation(outAnimationLeft);
                    break;
                case FLIPFROMRIGHT:
                    Rotate3dAnimation outAnimationRight = new Rotate3dAnimation(0, 90, slideFlipper.getCurrentView()
                            .getWidth() / 2, slideFlipper.getCurrentView().getHeight() / 2, Axis.Y);
                    outAnimationRight.setDuration(200);
                    Rotate3dAnimation inAnimationRight = new Rotate3dAnimation(270, 360, slideFlipper.getCurrentView()
                            .getWidth() / 2, slideFlipper.getCurrentView().getHeight() / 2, Axis.Y);
                    inAnimationRight.setDuration(200);
                    inAnimationRight.setStartOffset(200);
                    slideFlipper.setInAnimation(inAnimationRight);
                    slideFlipper.setOutAnimation(outAnimationRight);
                    break;
                case SLIDEBOTTOMTOTOP:
                    // Slide transitions use XML animation resources instead of building
                    // Rotate3dAnimation objects.
                    slideFlipper.setInAnimation(getActivity(), R.anim.bottom_to_top_in);
                    slideFlipper.setOutAnimation(getActivity(), R.anim.bottom_to_top_out);
                    break;
                case SLIDETOPTOBOTTOM:
                    slideFlipper.setInAnimation(getActivity(), R.anim.top_to_bottom_in);
                    slideFlipper.setOutAnimation(getActivity(), R.anim.top_to_bottom_out);
                    break;
                case SLIDERIGHTTOLEFT:
                    slideFlipper.setInAnimation(getActivity(), R.anim.right_to_left_in);
                    slideFlipper.setOutAnimation(getActivity(), R.anim.right_to_left_out);
                    break;
                case SLIDELEFTTORIGHT:
                    slideFlipper.setInAnimation(getActivity(), R.anim.left_to_right_in);
                    slideFlipper.setOutAnimation(getActivity(), R.anim.left_to_right_out);
                    break;
                case NONE:
                    // Clearing both keeps the previous slide's transition from being reused for
                    // this change.
                    slideFlipper.setInAnimation(null);
                    slideFlipper.setOutAnimation(null);
                    break;
                default:
                    break;
            }

            // parseColor throws IllegalArgumentException for a string it cannot parse, so the
            // slide's background color must be in a format Color accepts.
            slideFlipper.setBackgroundColor(Color.parseColor(si.getBackgroundColor()));
            slideFlipper.showNext();
            // Each non-video slide schedules exactly one message, so at most one advance is
            // pending per slide.
            if (si.getContentType() != ContentType.VIDEO) { // videos advance when playback ends
                // Durations are in seconds, e.g. 5 becomes a 5000 ms delay.
                handler.sendEmptyMessageDelayed(0, si.getDuration() * 1000);
            }
        } else {
            onDismissed2();
        }
    }

    /**
     * The slide URL becomes the image source, the video URI or the page to load, depending on the
     * content type.
     */
    private View createContentView(final SlideItem si) {
        View view = null;
        switch (si.getContentType()) {
            case IMAGE:
                view = new ImageView(getActivity());
                // Picasso loads the image asynchronously, so the slide can appear before its
                // picture does.
                PoiImageLoader.getPicasso().load(si.getUrl()).into((ImageView) view);
                break;
            case VIDEO:
                view = new VideoView(getActivity());
                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                ((VideoView) view).setLayoutParams(lp);
                ((VideoView) view).setVideoURI(Uri.parse(si.getUrl()));
                ((VideoView) view).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public final void onCompletion(final MediaPlayer mp) {
                        // An immediate message moves on as soon as the video finishes.
                        handler.sendEmptyMessage(0);
                    }
                });
                ((VideoView) view).setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
                        // A failed video is skipped like a finished one; returning true marks the
                        // error as handled.
                        handler.sendEmptyMessage(0);
                        return true;
                    }
                });
                ((VideoView) view).requestFocus();
                // Only a positive saved offset is applied, so a new video starts from the
                // beginning.
                if (videoPosition > 0) {
                    ((VideoView) view).seekTo(videoPosition);
                }
                ((VideoView) view).start();
                ((VideoView) view).setZOrderOnTop(true);
                break;
            case HTML:
                view = new WebView(getActivity());
                ((WebView) view).getSettings().setJavaScriptEnabled(true);
                ((WebView) view).getSettings().setSavePassword(false);
                ((WebView) view).clearSslPreferences();
                // WebViewClient
                if (Build.VERSION.SDK_INT <= 8) {
                    ((WebView) view).setWebViewClient(new WebViewClient() {
                        @Override
                        public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
                            super.onPageStarted(webView, url, favicon);
                        }
                    });
                } else {
                    ((WebView) view).setWebViewClient(new WebViewClient() {
                        @Override
                        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
                            return false;
                        }
                    });
                }
                ((WebView) view).loadUrl(si.getUrl());
                break;
        }
        return view;
    }

}
