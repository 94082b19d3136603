/*
 * Tests PlayDelegate as PlayerActivity drives it: each test installs a new delegate, opens the
 * player screen with a movie fetched from the movie server, and records the delegate's callbacks
 * through recorder. Playback is awaited on the player's state and URL, whose path ends in movie
 * id, source code, episode number and clarity, e.g. "/101/hd1/1/1080P.mp4". The looper clock is
 * moved by hand to let playback time pass, for history saving, ending skips and completion. The
 * movie server is shared across tests and stopped after the class.
 */
package com.garleria.base.play;

import static com.garleria.base.MovieTestSupport.await;
import static com.garleria.base.MovieTestSupport.movie;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.garleria.base.MovieTestSupport;
import com.garleria.base.R;
import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.aar.screening.DLNAPlayer;
import com.garleria.base.entity.EpisodesEntity;
import com.garleria.base.entity.MovieSourceEntity;
import com.garleria.base.entity.VideoEntity;
import com.garleria.base.exoplay.GSYExo2PlayerView;
import com.garleria.base.ui.PlayerActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import a.a.a.h.n.e_2;
import p.b.a.a.a.a_2;

/** PlayDelegate as the player screen drives it, against the movie-server and renderer stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlayDelegateTest {
    private PlayerActivity screen;
    private PlayDelegate delegate;
    private List<EpisodesEntity> episodes;
    private List<MovieSourceEntity> clarity;
    /**
     * -2 is neither a list index nor -1, so a reported position cannot be mistaken for the initial
     * value.
     */
    private int clarityPos = -2;
    private final List<String> errors = new ArrayList<>();
    /**
     * Stays -1 until onSeekToPos reports a position.
     */
    private long seek = -1;

    /**
     * Keeps the latest lists and position and appends each error message, so a test can look for a
     * message among several.
     */
    private final OnPlayCallBack recorder = new OnPlayCallBack() {
        @Override
        public void onEpisodesListLoadComplete(List<EpisodesEntity> list) {
            episodes = list;
        }

        @Override
        public void onClarityList(List<MovieSourceEntity> list, int pos) {
            clarity = list;
            clarityPos = pos;
        }

        @Override
        public void onError(String msg) {
            errors.add(msg);
        }

        @Override
        public void onSeekToPos(long position) {
            seek = position;
        }
    };

    @AfterClass
    public static void stopServer() {
        MovieTestSupport.stop();
    }

    @Before
    public void setUp() throws Exception {
        MovieTestSupport.start();
        e.r.a.c_2.a().release();
        // A new PlayDelegate replaces the shared instance, so no episode, source or callback state
        // carries over from an earlier test; getInstance then returns it.
        PlayDelegate.INSTANCE.PLAY_MANAGER = new PlayDelegate();
        delegate = PlayDelegate.getInstance();
    }

    private void open(VideoEntity movie) {
        // The screen gets the movie as JSON in an intent extra.
        Intent intent = new Intent().putExtra(PlayerActivity.EXTRA_MOVIE, new Gson().toJson(movie));
        screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        delegate.setOnPlayCallBack(recorder);
    }

    private a_2 player() {
        return ((GSYExo2PlayerView) screen.findViewById(R.id.player_view)).getGSYVideoManager().getPlayer();
    }

    private void playing(String urlEnd) {
        // Waits until the player exists, is playing, and plays the expected path, so a switch is
        // complete only once the new URL is playing.
        await(() -> player() != null && player().isPlaying() && player().getUrl().endsWith(urlEnd));
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void playFirstEpisode() {
        open(movie("山海行"));
        playing("/101/hd1/1/1080P.mp4");
    }

    @Test
    public void playsTheFirstEpisodeInThePreferredClarity() {
        playFirstEpisode();
        // 60 episodes, the last with ju_id 60 and no drama value.
        assertEquals(60, episodes.size());
        assertEquals(60, episodes.get(59).getJu_id());
        assertNull(episodes.get(59).getDrama());
        // Index 1 of the three clarities is 1080P; the status shows the current one in brackets.
        assertEquals(1, clarityPos);
        assertEquals("1080P", clarity.get(clarityPos).getName());
        assertEquals(player().getUrl(), delegate.getCurrentUrl());
        // Each episode lasts 90 000 ms, the length the completion tests below rely on.
        assertEquals(90_000, delegate.getTotalDuration());
        assertTrue(screen.getStatus().contains("清晰度：720P [1080P] 480P"));
        assertTrue(screen.getStatus().contains("地址：" + player().getUrl()));
    }

    @Test
    public void switchesEpisodeClarityAndSource() {
        playFirstEpisode();
        click(R.id.btn_next);
        playing("/101/hd1/2/1080P.mp4");
        // Clarity steps from index 1 to 2, from 1080P to 480P, keeping episode 2.
        click(R.id.btn_clarity);
        playing("/101/hd1/2/480P.mp4");
        click(R.id.btn_source);
        playing("/101/m3/2/index.m3u8");
        // The m3 source reports a null clarity list and only 3 episodes; changing back restores
        // hd1 and all 60.
        assertNull(clarity);
        assertEquals(3, episodes.size());
        delegate.changeSourceWhenNoEpisodes();
        await(() -> episodes.size() == 60);
        assertEquals("hd1", delegate.getCurrentPlayer().getCode());
    }

    @Test
    public void anEmptyFirstSourceHandsOnAndNextAfterTheLastEpisodeStops() {
        open(movie("雾港来信"));
        // The movie's first source has no episodes, so playback begins on hd1.
        playing("/105/hd1/1/720P.mp4");
        click(R.id.btn_next);
        playing("/105/hd1/2/720P.mp4");
        assertTrue(screen.getStatus().contains("状态：播放中"));
        // Next on the last of this movie's 2 episodes plays nothing more and stops the player.
        click(R.id.btn_next);
        assertFalse(player().isPlaying());
        assertTrue(screen.getStatus(), screen.getStatus().contains("状态：已停止"));
    }

    @Test
    public void controlsReachThePlayer() {
        playFirstEpisode();
        click(R.id.btn_toggle);
        assertFalse(player().isPlaying());
        long from = delegate.getCurrentDuration();
        click(R.id.btn_seek);
        // A seek adds 10 s to the position and is reported through onSeekToPos.
        assertEquals(from + 10_000, player().getCurrentPosition());
        assertEquals(from + 10_000, seek);
        click(R.id.btn_speed);
        assertEquals(1.5f, player().getSpeed(), 0);
        click(R.id.btn_toggle);
        assertTrue(player().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // 4 s of looper time at 1.5x speed plays 6 s, so the position ends 16 s past from: 10 s of
        // seek plus 6 s.
        assertEquals(from + 16_000, player().getCurrentPosition());
        delegate.setVoice(3);
        assertEquals(3, delegate.getCurrentVoice());
        delegate.setBarrageEnable(false);
        // The barrage setting is saved under "barrageEnable".
        assertFalse(SPUtils.getInstance().getBoolean("barrageEnable", true));
    }

    @Test
    public void snapshotIsSavedOnlyWithThePermission() {
        playFirstEpisode();
        File dir = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        click(R.id.btn_snapshot);
        assertEquals("获取权限失败，无法保存", ShadowToast.getTextOfLatestToast());
        // Without the permission, a toast and no file; after the grant, one non-empty PNG.
        assertEquals(0, dir.listFiles().length);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.btn_snapshot);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png") && files[0].length() > 0);
    }

    @Test
    public void screencastBeginsAndEndsOnTheDevice() {
        playFirstEpisode();
        e_2 device = new e_2("书房电视");
        // Casting pauses the local player and plays the current URL on the device; cancelling
        // stops the device and resumes local playback.
        delegate.screencastBegin(delegate.getCurrentUrl(), new DLNAPlayer(device));
        assertEquals(e_2.PLAYING, device.getTransportState());
        assertEquals(player().getUrl(), device.getURI());
        assertFalse(player().isPlaying());
        assertTrue(screen.getStatus().contains("投屏：书房电视 PLAYING"));
        delegate.screencastCancel();
        assertEquals(e_2.STOPPED, device.getTransportState());
        assertTrue(player().isPlaying());
        assertFalse(delegate.isScreencast());
    }

    @Test
    public void historyIsSavedWhilePlaying() {
        playFirstEpisode();
        // Three seconds of looper time lets the history upload happen; the record holds the movie
        // id, source code and episode name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> !MovieTestSupport.server.history(1).isEmpty());
        JsonObject saved = MovieTestSupport.server.history(1).get(0);
        assertEquals(101, saved.get("vod_id").getAsInt());
        assertEquals("hd1", saved.get("player").getAsString());
        assertEquals("第1集", saved.get("drama").getAsString());
    }

    @Test
    public void endingIsSkippedAndTheNextEpisodeFollows() {
        // Saved under the movie id, this setting moves playback to episode 2 before its 90 s end:
        // from 59.5 s, 2 s of play reach 61.5 s.
        SPUtils.getInstance().put("101", "0,30000");
        playFirstEpisode();
        delegate.seekTo(59_500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        playing("/101/hd1/2/1080P.mp4");
        // Position 1 is the second episode.
        assertEquals(1, delegate.getCurrentPos());
    }

    @Test
    public void autoNextFollowsOnCompletionOnlyWhenSet() {
        playFirstEpisode();
        // From 89 s, 2 s of play passes the 90 s end; with auto_next at its default the next
        // episode follows.
        delegate.seekTo(89_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        playing("/101/hd1/2/1080P.mp4");
        SPUtils.getInstance().put("auto_next", false);
        delegate.seekTo(89_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With auto_next false, completion keeps the position at 1 and leaves the player stopped.
        assertEquals(1, delegate.getCurrentPos());
        assertFalse(player().isPlaying());
    }

    @Test
    public void playerErrorsAreNamed() {
        playFirstEpisode();
        // Episode 61 is past the 60 that exist, so the server's failure surfaces as the player's
        // IO error name and the general error message.
        delegate.preparePlayer(delegate.getCurrentUrl().replace("/1/1080P", "/61/1080P"));
        await(() -> errors.contains("ERROR_CODE_IO_UNSPECIFIED"));
        assertTrue(errors.contains("播放错误"));
    }

    @Test
    public void unknownMovieEndsInErrors() {
        // Movie 999 is unknown to the server, so no episode list arrives and only a toast reports
        // it.
        open(new Gson().fromJson("{\"vod_id\":999,\"vod_name\":\"?\",\"player\":[{\"code\":\"hd1\",\"name\":\"x\"}]}", VideoEntity.class));
        await(() -> "unknown movie 999".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(episodes);
        EpisodesEntity episode = new Gson().fromJson("{\"video_id\":\"999\",\"ju_id\":1,\"plyer\":\"hd1\"}", EpisodesEntity.class);
        // An injected episode with no URL makes play(0) report "url is empty" both through onError
        // and in the status text.
        delegate.episodesList = new ArrayList<>(Collections.singletonList(episode));
        delegate.play(0);
        await(() -> errors.contains("url is empty"));
        assertTrue(screen.getStatus().contains("错误：url is empty"));
    }
}
