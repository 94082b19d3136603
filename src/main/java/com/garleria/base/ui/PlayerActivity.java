/*
 * Shows one movie, received as JSON in the launching intent, through the shared PlayDelegate
 * instance, with this screen registered as its OnPlayCallBack. The delegate's events update a
 * status text with one line per label, replaced on each change. The buttons drive play/pause,
 * seek, speed, next episode, clarity, player group, snapshot, casting, download and comments. On
 * destroy the screen unregisters and clears the delegate.
 */
package com.garleria.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.garleria.base.R;
import com.garleria.base.aar.base.BaseActivity;
import com.garleria.base.aar.screening.DLNAPlayer;
import com.garleria.base.aar.screening.listener.DLNAControlCallback;
import com.garleria.base.entity.EpisodesEntity;
import com.garleria.base.entity.MovieSourceEntity;
import com.garleria.base.entity.PlayerBean;
import com.garleria.base.entity.VideoEntity;
import com.garleria.base.exoplay.GSYExo2PlayerView;
import com.garleria.base.play.OnPlayCallBack;
import com.garleria.base.play.PlayDelegate;
import com.garleria.base.widget.dialog.CommentsDialog;
import com.garleria.base.widget.dialog.DownloadDialog;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import a.a.a.h.n.e_2;

/**
 * The player screen: plays the movie it is started with through PlayDelegate, shows what comes back
 * (episodes, clarity, address, time, state, errors) and offers the controls.
 */
public class PlayerActivity extends BaseActivity implements OnPlayCallBack {
    /**
     * Intent key of the movie, serialised by start() and parsed back in onCreate().
     */
    public static final String EXTRA_MOVIE = "movie";
    /**
     * Speeds the speed button steps through in order, wrapping from last to first.
     */
    public static final float[] SPEEDS = {1f, 1.5f, 2f};
    public static final long SEEK_STEP = 10_000;
    /**
     * Maps a label resource id to its line; a label keeps its first place and only its text is
     * replaced.
     */
    private final Map<Integer, String> status = new LinkedHashMap<>();
    private PlayDelegate delegate;
    private TextView tvStatus;
    /**
     * Last time strings from the delegate, kept so that either time callback can show both halves.
     */
    private String position = "00:00";
    private String total = "00:00";
    /**
     * Counts player groups found in a row with no episodes; reset when one has episodes.
     */
    private int emptySources;

    public static void start(Context context, VideoEntity movie) {
        context.startActivity(new Intent(context, PlayerActivity.class).putExtra(EXTRA_MOVIE, new Gson().toJson(movie)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        tvStatus = findViewById(R.id.tv_status);
        // Reverses start(): the extra must hold a VideoEntity as JSON.
        VideoEntity movie = new Gson().fromJson(getIntent().getStringExtra(EXTRA_MOVIE), VideoEntity.class);
        setTitle(movie.getVod_name());
        delegate = PlayDelegate.getInstance();
        delegate.setExoPlayer((GSYExo2PlayerView) findViewById(R.id.player_view));
        // The callback is set before prepare, so that no event from prepare is missed.
        delegate.setOnPlayCallBack(this);
        delegate.prepare(movie, 0, true);
        findViewById(R.id.btn_toggle).setOnClickListener(v -> delegate.toggle());
        findViewById(R.id.btn_seek).setOnClickListener(v -> delegate.seekTo(delegate.getCurrentDuration() + SEEK_STEP));
        findViewById(R.id.btn_speed).setOnClickListener(v -> {
            // Finds the current speed's index, or SPEEDS.length if it is none of them, then takes
            // the next: 1x gives 1.5x, 2x wraps to 1x, and an unlisted speed gives 1.5x.
            int i = 0;
            while (i < SPEEDS.length && SPEEDS[i] != delegate.getPlaySpeed()) i++;
            delegate.setPlaySpeed(SPEEDS[(i + 1) % SPEEDS.length]);
        });
        findViewById(R.id.btn_next).setOnClickListener(v -> delegate.prepareEpisode(delegate.getCurrentPos() + 1));
        findViewById(R.id.btn_clarity).setOnClickListener(v -> {
            List<MovieSourceEntity> list = delegate.getCurrentClarityList();
            // Skips when there is no clarity list; otherwise steps to the next stream and wraps,
            // so with 3 streams position 2 goes to 0, and a position of -1 also goes to 0.
            if (list != null && !list.isEmpty()) delegate.changeClarityAndSeekToDuration((delegate.clarityPos + 1) % list.size());
        });
        findViewById(R.id.btn_source).setOnClickListener(v -> {
            List<PlayerBean> sources = delegate.getCurrentMovieSource();
            // Steps to the next player group in turn, wrapping to the first after the last.
            if (sources != null) delegate.changeMovieSource((delegate.movieSourcePos + 1) % sources.size());
        });
        findViewById(R.id.btn_snapshot).setOnClickListener(v -> delegate.snapshot());
        findViewById(R.id.btn_screencast).setOnClickListener(v -> {
            // One button both starts and stops casting, depending on whether a cast is running.
            if (delegate.isScreencast()) delegate.screencastCancel();
            else delegate.screencastBegin(delegate.getCurrentUrl(), new DLNAPlayer(new e_2(getString(R.string.movie_device))));
        });
        findViewById(R.id.btn_download).setOnClickListener(v ->
                new DownloadDialog(this, urls -> show(R.string.movie_status_download, TextUtils.join("\n", urls))).show());
        findViewById(R.id.btn_comment).setOnClickListener(v ->
                new CommentsDialog(this, comment -> show(R.string.movie_status_comment, comment)).show());
    }

    @Override
    protected void onDestroy() {
        // Unregisters before clearing, because the delegate is a shared instance that outlives
        // this screen.
        delegate.removePlayCallBack(this);
        delegate.clear();
        super.onDestroy();
    }

    public String getStatus() {
        return tvStatus.getText().toString();
    }

    private void show(int label, String value) {
        status.put(label, getString(label) + value);
        tvStatus.setText(TextUtils.join("\n", status.values()));
    }

    @Override
    public void onEpisodesListLoadComplete(List<EpisodesEntity> episodes) {
        show(R.string.movie_status_episodes, String.valueOf(episodes.size()));
    }

    /** A source without episodes hands on to the next one (until each has been tried), which then starts. */
    @Override
    public void onEpisodesListPrepared(List<EpisodesEntity> episodes, boolean isAutoStart) {
        // With 3 groups that are all empty, the count reaches 1 and then 2 and switches each time;
        // at 3 it is not below 3, so no further switch happens.
        if (episodes.isEmpty()) {
            if (++emptySources < delegate.getCurrentMovieSource().size()) delegate.changeSourceWhenNoEpisodes();
        } else {
            emptySources = 0;
            // When the delegate does not start on its own, the current episode is prepared, or the
            // first one when the position is negative.
            if (!isAutoStart) delegate.prepareEpisode(Math.max(delegate.getCurrentPos(), 0), true);
        }
    }

    @Override
    public void onMovieSourceChanged(List<PlayerBean> sources, int pos) {
        show(R.string.movie_status_source, sources.get(pos).getName());
    }

    @Override
    public void onEpisodePrepared(EpisodesEntity episode) {
        // A null episode is shown as stopped and nothing is played.
        if (episode == null) {
            show(R.string.movie_status_state, getString(R.string.movie_state_stopped));
            return;
        }
        show(R.string.movie_status_episode, String.valueOf(episode.getJu_id()));
        delegate.play(delegate.getCurrentPos());
    }

    @Override
    public void onClarityList(List<MovieSourceEntity> clarityList, int pos) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; clarityList != null && i < clarityList.size(); i++) {
            String name = clarityList.get(i).getName();
            // The selected stream is bracketed, e.g. pos 1 of SD, HD gives "SD [HD]"; a null list
            // leaves the line empty.
            names.append(i == pos ? "[" + name + "] " : name + " ");
        }
        show(R.string.movie_status_clarity, names.toString().trim());
    }

    @Override
    public void onStartPlay() {
        show(R.string.movie_status_url, delegate.getCurrentUrl());
    }

    @Override
    public void onCurrentDurationChanged(String position) {
        this.position = position;
        show(R.string.movie_status_time, position + " / " + total);
    }

    @Override
    public void onTotalDurationChanged(String total) {
        this.total = total;
        show(R.string.movie_status_time, position + " / " + total);
    }

    @Override
    public void onPlayStatusChanged(int state) {
        // Only state 3 reads as playing; every other state is shown as paused.
        show(R.string.movie_status_state, getString(state == 3 ? R.string.movie_state_playing : R.string.movie_state_paused));
    }

    @Override
    public void onPlaySpeedChanged(float speed) {
        show(R.string.movie_status_speed, speed + "x");
    }

    @Override
    public void onError(String msg) {
        show(R.string.movie_status_error, msg);
    }

    @Override
    public void onScreencastBegin(String url, DLNAPlayer player) {
        // Casting starts here on the given player; a success shows the device and its transport
        // state, a failure shows the message.
        player.play(url, new DLNAControlCallback() {
            @Override
            public void onSuccess(e_2 service) {
                show(R.string.movie_status_screencast, service.getDeviceName() + " " + service.getTransportState());
            }

            @Override
            public void onReceived(e_2 service, Object... response) {
            }

            @Override
            public void onFailure(e_2 service, int code, String msg) {
                show(R.string.movie_status_screencast, msg);
            }
        });
    }

    @Override
    public void onScreencastCancel() {
        show(R.string.movie_status_screencast, getString(R.string.movie_screencast_end));
    }
}
