package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import adstandin.Placeholder;

/**
 * Stand-in for the Kuaishou content SDK's content page (a feed of short videos). Its fragment shows
 * one plain item at a time: the first show loads the page and enters item 0, whose video starts,
 * ends PLAY_MS later and replays; a click on the page swipes to the next item (leave, enter,
 * start). Pausing the fragment, or KsAdSDK.pauseCurrentPlayer, pauses the video; resuming resumes
 * it. Every third item (position % 3 == 2) is an ad (materialType 2), the others videos (1).
 */
public class KsContentPage {
    public static class ContentItem {
        public int position;
        public int materialType;
    }

    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    /**
     * The stub never calls onVideoPlayError, since its placeholder video cannot fail, while the
     * SDK reports playback errors here.
     */
    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    public interface ExternalViewControlListener {
        void addView(ViewGroup container);

        void removeView(ViewGroup container);
    }

    public interface OnPageLoadListener {
        void onLoadStart(KsContentPage page, int loadType);

        void onLoadFinish(KsContentPage page, int validCount);

        void onLoadError(KsContentPage page, String message);
    }

    public interface KsVideoBtnClickListener {
        void onAvatarClick(int position);

        void onClickLikeBtn(int position, boolean isLikeNow);

        void onCommentsClick(int position);
    }

    public interface KsEcBtnClickListener {
        void onCurrentGoodCardClick(String url);

        void onGoShoppingBtnClick(String url);

        void onOpenKwaiBtnClick();
    }

    public interface KsShareListener {
        void onClickShareButton(String url);
    }

    /** The page whose fragment was shown last: the one KsAdSDK pauses and resumes. */
    static KsContentPage current;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final long posId;
    private final List<OnPageLoadListener> loadListeners = new ArrayList<>();
    private PageListener pageListener;
    private VideoListener videoListener;
    private ContentItem item;
    private boolean playing;
    private long left, startedAt;
    private TextView text;
    private final Runnable end = () -> {
        playing = false;
        if (videoListener != null) {
            videoListener.onVideoPlayCompleted(item);
        }
        start();
    };

    KsContentPage(long posId) {
        this.posId = posId;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void addPageLoadListener(OnPageLoadListener listener) {
        loadListeners.add(listener);
    }

    /** The plain page has no avatar, like, comment, shop or share buttons: these are never called. */
    public void setVideoBtnClickListener(KsVideoBtnClickListener listener) {
    }

    public void setEcBtnClickListener(KsEcBtnClickListener listener) {
    }

    public void setShareListener(KsShareListener listener) {
    }

    public Fragment getFragment() {
        PageFragment fragment = new PageFragment();
        fragment.page = this;
        return fragment;
    }

    /** Hooks for the horizontal feed page's external views. */
    void shown(ViewGroup root) {
    }

    void hidden(ViewGroup root) {
    }

    private void enter(int position) {
        item = new ContentItem();
        item.position = position;
        item.materialType = position % 3 == 2 ? 2 : 1;
        text.setText((item.materialType == 2 ? "KS ad " : "KS video ") + posId + " #" + position);
        if (pageListener != null) {
            pageListener.onPageEnter(item);
        }
        start();
    }

    private void start() {
        left = Placeholder.PLAY_MS;
        play();
        if (videoListener != null) {
            videoListener.onVideoPlayStart(item);
        }
    }

    private void play() {
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        MAIN.postDelayed(end, left);
    }

    void pause() {
        if (!playing) {
            return;
        }
        MAIN.removeCallbacks(end);
        left -= SystemClock.uptimeMillis() - startedAt;
        playing = false;
        if (pageListener != null) {
            pageListener.onPagePause(item);
        }
        if (videoListener != null) {
            videoListener.onVideoPlayPaused(item);
        }
    }

    void resume() {
        if (playing || item == null) {
            return;
        }
        play();
        if (pageListener != null) {
            pageListener.onPageResume(item);
        }
        if (videoListener != null) {
            videoListener.onVideoPlayResume(item);
        }
    }

    private void leave() {
        MAIN.removeCallbacks(end);
        playing = false;
        if (pageListener != null && item != null) {
            pageListener.onPageLeave(item);
        }
    }

    public static class PageFragment extends Fragment {
        KsContentPage page;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = inflater.getContext();
            FrameLayout root = new FrameLayout(context);
            root.setBackgroundColor(0xFF212121);
            page.text = new TextView(context);
            page.text.setTextColor(Color.WHITE);
            page.text.setGravity(Gravity.CENTER);
            root.addView(page.text, new FrameLayout.LayoutParams(-1, -1));
            root.setOnClickListener(v -> {
                if (page.item != null) {
                    page.leave();
                    page.enter(page.item.position + 1);
                }
            });
            page.item = null;
            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            current = page;
            if (page.item != null) {
                page.resume();
                return;
            }
            // Load start and finish come once per new view with fixed values, loadType 0 and
            // validCount 1, not the counts the SDK reports for what it fetched.
            for (OnPageLoadListener listener : page.loadListeners) {
                listener.onLoadStart(page, 0);
                listener.onLoadFinish(page, 1);
            }
            page.shown((ViewGroup) getView());
            page.enter(0);
        }

        @Override
        public void onPause() {
            super.onPause();
            page.pause();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            page.leave();
            page.hidden((ViewGroup) getView());
            page.item = null;
        }
    }
}
