/*
 * Sets up the ad SDK and, once it reports success, shows the splash ad over the main screen. The
 * splash container is hidden when that ad is dismissed or fails, or when init fails. Each button
 * opens an ad or a dialog, and every result is written into one status text through show(), one
 * line per label. A draggable view is limited to the root's bounds once the layout has sizes.
 */
package com.garleria.base.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garleria.base.ADManager;
import com.garleria.base.R;
import com.garleria.base.aar.base.BaseActivity;
import com.garleria.base.entity.VideoEntity;
import com.garleria.base.minterface.ADCallBack;
import com.garleria.base.utils.ADUtils;
import com.garleria.base.widget.dialog.CommentsDialog;
import com.garleria.base.widget.dialog.KamiDialog;
import com.garleria.base.widget.dialog.MovieListDialog;
import com.garleria.base.widget.dialog.MovieOrderDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ads.AdManager;
import app.ads.config.AdConfig;
import ui.drag.DragTouchListener;
import ui.widget.DraggableView;

/**
 * The launcher: initialises the ad SDK, shows the splash ad over the screen, then the main screen,
 * whose buttons reach the app's ads, the player screen and the dialogs, and which shows what comes back.
 */
public class MainActivity extends BaseActivity {
    /**
     * Maps a label resource id to its shown line; insertion order sets the line order, and show()
     * moves an updated label to the end.
     */
    private final Map<Integer, String> status = new LinkedHashMap<>();
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvStatus = findViewById(R.id.tv_status);
        ViewGroup splash = findViewById(R.id.splash_container);
        // Shared by the splash callback and the init failure, so the container is hidden on each
        // path that ends the splash.
        Runnable hideSplash = () -> splash.setVisibility(View.GONE);
        AdManager.init(this, new AdConfig.Builder().setAppId(ADUtils.getAppId()).build(), new AdManager.InitCallback() {
            @Override
            public void onSuccess() {
                // The SDK callbacks are moved onto the UI thread before they touch ADManager or
                // any view.
                runOnUiThread(() -> ADManager.getInstance().showSplashAD(MainActivity.this, splash, callBack(R.string.main_splash, hideSplash)));
            }

            @Override
            public void onFail(String result) {
                runOnUiThread(() -> {
                    show(R.string.main_init, result);
                    hideSplash.run();
                });
            }

            @Override
            public void onDpSuccess() {
            }
        });
        // The feed ad gets no image view, only the container to fill.
        findViewById(R.id.btn_feed).setOnClickListener(v -> ADManager.getInstance().showFeedAd(this, findViewById(R.id.feed_container), null));
        findViewById(R.id.btn_interaction).setOnClickListener(v -> ADManager.getInstance().showInteractionAd(this));
        findViewById(R.id.btn_reward).setOnClickListener(v -> ADManager.getInstance().showRewardAd(this, callBack(R.string.main_reward, null)));
        findViewById(R.id.btn_full_screen).setOnClickListener(v -> ADManager.getInstance().showFullScreenVideoAd(this, callBack(R.string.main_full_screen, null)));
        findViewById(R.id.btn_play).setOnClickListener(v -> {
            MovieListDialog dialog = new MovieListDialog(this, true);
            dialog.setCallBack(list -> {
                // Only the first picked movie is played; an empty pick does nothing.
                if (!list.isEmpty()) PlayerActivity.start(this, list.get(0));
            });
            dialog.show();
        });
        findViewById(R.id.btn_order).setOnClickListener(v -> {
            MovieListDialog dialog = new MovieListDialog(this, false);
            dialog.setCallBack(list -> {
                // The picked movies go to the ordering dialog, and its result is shown as names
                // joined by commas.
                if (!list.isEmpty()) new MovieOrderDialog(this, list, order -> show(R.string.main_order, names(order))).show();
            });
            dialog.show();
        });
        findViewById(R.id.btn_comments).setOnClickListener(v -> new CommentsDialog(this, text -> show(R.string.main_comments, text)).show());
        findViewById(R.id.btn_kami).setOnClickListener(v -> new KamiDialog(this, code -> show(R.string.main_kami, code)).show());
        View root = findViewById(R.id.root);
        DraggableView drag = findViewById(R.id.drag_view);
        // Posted so it runs after layout, when root and drag have real sizes; the two differences
        // are the furthest the view may move right and down, e.g. a 1080-wide root and a 200-wide
        // view allow 880.
        root.post(() -> drag.setOnTouchListener(new DragTouchListener(drag, root.getWidth() - drag.getWidth(), root.getHeight() - drag.getHeight())));
    }

    public String getStatus() {
        return tvStatus.getText().toString();
    }

    /** Shows each callback of an ad on the screen; dismiss and error then run after (if given). */
    private ADCallBack callBack(int label, Runnable after) {
        // onReward only records the event and never runs after, so a reward alone does not hide
        // the splash.
        return new ADCallBack() {
            @Override
            public void onAdDismiss() {
                show(label, "onAdDismiss");
                if (after != null) after.run();
            }

            @Override
            public void onError() {
                show(label, "onError");
                if (after != null) after.run();
            }

            @Override
            public void onReward() {
                show(label, "onReward");
            }
        };
    }

    private void show(int label, String value) {
        // Removing first and putting back moves the label to the end of the map, so the latest
        // change is the last line.
        String old = status.remove(label);
        // A label's first value gets its caption and a full-width colon, e.g. caption plus
        // "：onReward"; later values are appended, giving caption plus "：onReward, onAdDismiss".
        status.put(label, old == null ? getString(label) + "：" + value : old + ", " + value);
        tvStatus.setText(TextUtils.join("\n", status.values()));
    }

    private static String names(List<VideoEntity> movies) {
        List<String> names = new ArrayList<>();
        for (VideoEntity movie : movies) names.add(movie.getVod_name());
        return TextUtils.join(", ", names);
    }
}
