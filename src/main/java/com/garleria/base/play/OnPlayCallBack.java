/*
 * Every method has an empty default body, so a screen overrides only the events it shows;
 * PlayerActivity, for one, uses the String forms of time and ignores the long ones.
 */
package com.garleria.base.play;

import com.garleria.base.aar.screening.DLNAPlayer;
import com.garleria.base.entity.EpisodesEntity;
import com.garleria.base.entity.MovieSourceEntity;
import com.garleria.base.entity.PlayerBean;

import java.util.List;

/**
 * What {@link PlayDelegate} reports to the screens that show playback; a screen overrides what it shows.
 * "Duration" here means the current position; "movie source" is a player group, "clarity" a stream.
 */
public interface OnPlayCallBack {
    default void onCurrentDurationChanged(long position) {}

    default void onCurrentDurationChanged(String position) {}

    default void onTotalDurationChanged(long total) {}

    default void onTotalDurationChanged(String total) {}

    default void onProgressChanged(int percent) {}

    default void onLoadingBegin() {}

    default void onLoadingEnd() {}

    /**
     * PlayerActivity reads state 3 as playing and shows any other value as paused.
     */
    default void onPlayStatusChanged(int state) {}

    default void onError(String msg) {}

    default void onEpisodesListLoadComplete(List<EpisodesEntity> episodes) {}

    /**
     * On an empty list PlayerActivity moves to the next player group; when isAutoStart is false it
     * prepares an episode itself.
     */
    default void onEpisodesListPrepared(List<EpisodesEntity> episodes, boolean isAutoStart) {}

    default void onEpisodesCountChanged(String count) {}

    default void onMovieSourceChanged(List<PlayerBean> sources, int pos) {}

    default void onPlayEpisodesChanged(int pos) {}

    default void onClarityList(List<MovieSourceEntity> clarityList, int pos) {}

    default void onPlaySpeedChanged(float speed) {}

    default void onVoiceChanged(int voice) {}

    default void onBarrageEnableChanged(boolean enable) {}

    /**
     * PlayerActivity shows a null episode as stopped; otherwise it starts playing at the current
     * position.
     */
    default void onEpisodePrepared(EpisodesEntity episode) {}

    default void onStartPlay() {}

    default void onSeekToPos(long position) {}

    /**
     * PlayerActivity starts the cast itself by calling play(url) on the given player.
     */
    default void onScreencastBegin(String url, DLNAPlayer player) {}

    default void onScreencastCancel() {}
}
