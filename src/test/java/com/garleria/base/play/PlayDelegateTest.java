package com.garleria.base.play;

import static com.garleria.base.MovieTestSupport.await;
import static com.garleria.base.MovieTestSupport.movie;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import com.garleria.base.MovieTestSupport;
import com.garleria.base.aar.base.BaseActivity;
import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.aar.screening.DLNAPlayer;
import com.garleria.base.aar.screening.listener.DLNAControlCallback;
import com.garleria.base.entity.EpisodesEntity;
import com.garleria.base.entity.MovieSourceEntity;
import com.garleria.base.entity.VideoEntity;
import com.garleria.base.exoplay.GSYExo2PlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import a.a.a.h.n.e_2;
import p.b.a.a.a.a_2;

@RunWith(RobolectricTestRunner.class)
public class PlayDelegateTest {
    private BaseActivity activity;
    private GSYExo2PlayerView view;
    private PlayDelegate delegate;
    private List<EpisodesEntity> episodes;
    private List<MovieSourceEntity> clarity;
    private int clarityPos = -2;
    private final List<String> errors = new ArrayList<>();
    private long seek = -1;

    private static final DLNAControlCallback NO_RESULT = new DLNAControlCallback() {
        @Override
        public void onSuccess(e_2 service) {
        }

        @Override
        public void onReceived(e_2 service, Object... response) {
        }

        @Override
        public void onFailure(e_2 service, int code, String msg) {
        }
    };

    /** Acts as the player screen: shows what comes back and plays each prepared episode. */
    private final OnPlayCallBack screen = new OnPlayCallBack() {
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
        public void onEpisodePrepared(EpisodesEntity episode) {
            if (episode != null) delegate.play(delegate.getCurrentPos());
        }

        @Override
        public void onError(String msg) {
            errors.add(msg);
        }

        @Override
        public void onSeekToPos(long position) {
            seek = position;
        }

        @Override
        public void onScreencastBegin(String url, DLNAPlayer player) {
            player.play(url, NO_RESULT);
        }
    };

    @AfterClass
    public static void stopServer() {
        MovieTestSupport.stop();
    }

    @Before
    public void setUp() throws Exception {
        activity = MovieTestSupport.start();
        view = new GSYExo2PlayerView(activity);
        view.getGSYVideoManager().release();
        activity.setContentView(view);
        PlayDelegate.INSTANCE.PLAY_MANAGER = new PlayDelegate();
        delegate = PlayDelegate.getInstance();
        delegate.setExoPlayer(view);
        delegate.setOnPlayCallBack(screen);
    }

    private a_2 player() {
        return view.getGSYVideoManager().getPlayer();
    }

    private void playing(String urlEnd) {
        await(() -> player() != null && player().isPlaying() && player().getUrl().endsWith(urlEnd));
    }

    private void playFirstEpisode() {
        delegate.prepare(movie("山海行"), 0, true);
        playing("/101/hd1/1/1080P.mp4");
    }

    @Test
    public void playsTheFirstEpisodeInThePreferredClarity() {
        playFirstEpisode();
        assertEquals(60, episodes.size());
        assertEquals(60, episodes.get(59).getJu_id());
        assertNull(episodes.get(59).getDrama());
        assertEquals(1, clarityPos);
        assertEquals("1080P", clarity.get(clarityPos).getName());
        assertEquals(player().getUrl(), delegate.getCurrentUrl());
        assertEquals(90_000, delegate.getTotalDuration());
    }

    @Test
    public void switchesEpisodeClarityAndSource() {
        playFirstEpisode();
        delegate.prepareEpisode(1);
        playing("/101/hd1/2/1080P.mp4");
        delegate.changeClarity(0);
        playing("/101/hd1/2/720P.mp4");
        delegate.changeMovieSource(1);
        playing("/101/m3/2/index.m3u8");
        assertNull(clarity);
        assertEquals(3, episodes.size());
        delegate.changeSourceWhenNoEpisodes();
        await(() -> episodes.size() == 60);
        assertEquals("hd1", delegate.getCurrentPlayer().getCode());
    }

    @Test
    public void controlsReachThePlayer() {
        playFirstEpisode();
        delegate.pause();
        assertFalse(player().isPlaying());
        delegate.seekTo(30_000);
        assertEquals(30_000, player().getCurrentPosition());
        assertEquals(30_000, seek);
        delegate.setPlaySpeed(2f);
        assertEquals(2f, player().getSpeed(), 0);
        delegate.toggle();
        assertTrue(player().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(40_000, player().getCurrentPosition());
        delegate.setVoice(3);
        assertEquals(3, delegate.getCurrentVoice());
        delegate.setBarrageEnable(false);
        assertFalse(SPUtils.getInstance().getBoolean("barrageEnable", true));
    }

    @Test
    public void snapshotIsSavedOnlyWithThePermission() {
        playFirstEpisode();
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        delegate.snapshot();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取权限失败，无法保存", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dir.listFiles().length);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        delegate.snapshot();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png") && files[0].length() > 0);
    }

    @Test
    public void screencastBeginsAndEndsOnTheDevice() {
        playFirstEpisode();
        e_2 device = new e_2("客厅电视");
        delegate.screencastBegin(delegate.getCurrentUrl(), new DLNAPlayer(device));
        assertEquals(e_2.PLAYING, device.getTransportState());
        assertEquals(player().getUrl(), device.getURI());
        assertFalse(player().isPlaying());
        assertTrue(delegate.isScreencast());
        delegate.screencastCancel();
        assertEquals(e_2.STOPPED, device.getTransportState());
        assertTrue(player().isPlaying());
        assertFalse(delegate.isScreencast());
    }

    @Test
    public void historyIsSavedWhilePlaying() {
        playFirstEpisode();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> !MovieTestSupport.server.history(1).isEmpty());
        JsonObject saved = MovieTestSupport.server.history(1).get(0);
        assertEquals(101, saved.get("vod_id").getAsInt());
        assertEquals("hd1", saved.get("player").getAsString());
        assertEquals("第1集", saved.get("drama").getAsString());
    }

    @Test
    public void endingIsSkippedAndTheNextEpisodeFollows() {
        SPUtils.getInstance().put("101", "0,30000");
        playFirstEpisode();
        delegate.seekTo(59_500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        playing("/101/hd1/2/1080P.mp4");
        assertEquals(1, delegate.getCurrentPos());
    }

    @Test
    public void autoNextFollowsOnCompletionOnlyWhenSet() {
        playFirstEpisode();
        delegate.seekTo(89_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        playing("/101/hd1/2/1080P.mp4");
        SPUtils.getInstance().put("auto_next", false);
        delegate.seekTo(89_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, delegate.getCurrentPos());
        assertFalse(player().isPlaying());
    }

    @Test
    public void playerErrorsAreNamed() {
        playFirstEpisode();
        delegate.preparePlayer(delegate.getCurrentUrl().replace("/1/1080P", "/61/1080P"));
        await(() -> errors.contains("ERROR_CODE_IO_UNSPECIFIED"));
        assertTrue(errors.contains("播放错误"));
    }

    @Test
    public void downloadUrlIsTheEpisodesAddressInThatClarity() {
        delegate.prepare(movie("山海行"), 0);
        await(() -> episodes != null);
        String[] url = new String[1];
        delegate.getDownloadUrl(2, 0, u -> url[0] = u);
        await(() -> url[0] != null);
        assertTrue(url[0].endsWith("/101/hd1/3/720P.mp4"));
    }

    @Test
    public void unknownMovieEndsInErrors() {
        VideoEntity unknown = new Gson().fromJson("{\"vod_id\":999,\"player\":[{\"code\":\"hd1\",\"name\":\"x\"}]}", VideoEntity.class);
        delegate.prepare(unknown, 0, true);
        await(() -> "unknown movie 999".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(episodes);
        EpisodesEntity episode = new Gson().fromJson("{\"video_id\":\"999\",\"ju_id\":1,\"plyer\":\"hd1\"}", EpisodesEntity.class);
        delegate.episodesList = new ArrayList<>(Collections.singletonList(episode));
        delegate.play(0);
        await(() -> errors.contains("url is empty"));
    }
}
