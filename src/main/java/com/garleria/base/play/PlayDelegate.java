/*
 * Drives video playback for one shared instance from getInstance(), sitting between screens and a
 * player view. It loads a movie's play sources, then their episode lists, then each episode's
 * quality URLs over HTTP, and hands the chosen URL to the player. The usual order is prepare →
 * getEpisodes → prepareEpisode → play → changeClarity → preparePlayer; auto-start, auto-next and
 * the ending skip re-enter this chain from response and player callbacks. Progress, state,
 * episode, quality, speed, volume, barrage and casting changes go to the registered OnPlayCallBack
 * listeners, and a newly registered one gets the current state replayed. setExoPlayer must supply
 * the view before any call that drives playback.
 */
package com.garleria.base.play;

import a.a.a.h.n.e_2;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.garleria.base.aar.base.http.HttpObserver;
import com.garleria.base.aar.base.http.RetrofitManager;
import com.garleria.base.aar.base.http.Root;
import com.garleria.base.aar.base.manager.ActivityStackManager;
import com.garleria.base.aar.base.manager.UserManager;
import com.garleria.base.aar.base.utils.DateUtil;
import com.garleria.base.aar.base.utils.DisplayUtil;
import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.aar.base.utils.ToastUtils;
import com.garleria.base.aar.base.utils.Utils;
import com.garleria.base.aar.screening.DLNAPlayer;
import com.garleria.base.aar.screening.listener.DLNAControlCallback;
import com.garleria.base.burialpoint.BurialPointUtil;
import com.garleria.base.config.MovieConfig;
import com.garleria.base.entity.EpisodesEntity;
import com.garleria.base.entity.HistoryEntity;
import com.garleria.base.entity.ListRoot;
import com.garleria.base.entity.MovieSourceEntity;
import com.garleria.base.entity.PlayerBean;
import com.garleria.base.entity.VideoEntity;
import com.garleria.base.exoplay.GSYExo2PlayerView;
import com.garleria.base.exoplay.GSYExoHttpDataSourceFactory;
import com.garleria.base.http.HttpService;
import com.garleria.base.manager.CallBack;
import com.garleria.base.manager.HistoryManager;
import com.garleria.base.utils.LogUtil;
import com.garleria.base.utils.SettingConfigsUtils;
import com.garleria.base.utils.URLParser;
import com.tencent.bugly.crashreport.CrashReport;

import e.h.a.a.s4.l0;
import e.h.a.a.w4.f0;
import e.h.a.a.w4.s0;
import e.h.a.a.w4.t;
import e.r.a.f.h_2;
import e.r.a.g.b_2;
import e.r.a.j.d_2;
import e.r.a.j.i_2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import p.b.a.a.a.a_2;
import p.b.a.a.a.c_2;

/**
 * 视频播放
 */
public class PlayDelegate {
    public static final String TAG = "PlayDelegate";
    /**
     * Each broadcast goes to these listeners in list order; setOnPlayCallBack adds a listener only
     * once and removePlayCallBack takes it out. Several methods assign currentState inside the
     * loop over this list, so those assignments do not happen when no listener is registered.
     */
    public List<OnPlayCallBack> onPlayCallBacks = new ArrayList<>();
    //当前集位置
    public int currentPos = -1;
    /**
     * Subscription of the latest clarity-list request from play(int); cancelPlayDisposable
     * disposes it, clear() does not.
     */
    public Disposable playDisposable;
    /**
     * Subscription of the latest episode-page request, disposed by clear() so a late response
     * cannot refill the lists.
     */
    public Disposable getAllEpisodesDisposable;
    //当前分类位置
    public int movieSourcePos;
    //播放集列表
    public List<EpisodesEntity> episodesList;
    /**
     * Display text built from the server's episode count in getEpisodes and reset by clear().
     */
    public String episodesCount;
    //播放组列表
    public List<PlayerBean> movieSourceList;
    //当前播放电影
    public VideoEntity detail;
    //当前清晰度
    public int clarityPos = -1;
    /**
     * URL most recently handed to preparePlayer, returned by getCurrentUrl.
     */
    public String currentUrl;
    /**
     * Boxed copy of the playback position that stays null until prepareEpisode or the progress
     * listener first sets it, so getCurrenPosition can return null; clear() does not reset it.
     */
    public Long currenPosition;
    /**
     * 清晰度地址
     */
    public List<MovieSourceEntity> clarityList;

    /**
     * 播放进度
     */
    public long duration;
    /**
     * Length of the loaded media, read from the player only in onPrepared and 0 until then; it
     * feeds the percentages, the ending skip and history. The duration field above holds the
     * current playback position despite its name.
     */
    public long totalDuration;
    /**
     * Position where the current episode's stored ending starts; setEndTime recomputes it on every
     * progress tick.
     */
    public int endTime = 0;

    /**
     * 播放速度
     */
    public float playSpeed = 1;

    /**
     * 是否允许弹幕
     */
    public boolean isBarrageEnable = true;
    /**
     * 是否正在投屏
     */
    public boolean isScreencast = false;

    /**
     * Playback state as this class tracks it: 3 means playing (toggle pauses only on 3), 4 means
     * paused or loading, -1 after clear(), and 0 before anything sets it.
     */
    public int currentState;

    /**
     * Subscription of the most recent delayed history write; each progress tick replaces it, so
     * clear() cancels only the latest one.
     */
    public Disposable updateUserHistoryDisposable;


    /**
     * Holder class whose static field creates the shared instance the first time getInstance()
     * reads it.
     */
    public static class INSTANCE {
        public static PlayDelegate PLAY_MANAGER = new PlayDelegate();
    }

    public static PlayDelegate getInstance() {
        return INSTANCE.PLAY_MANAGER;
    }

    /**
     * Reads the music stream volume for listeners and changes it in setVoice.
     */
    public final AudioManager mAudioManager;

    /**
     * Runs while the holder's static field is still being initialized, so the getInstance() calls
     * inside setUpPlayer see null here and the scale mode falls back to 0. exoPlayer is also still
     * null, so only the global part of setUpPlayer runs. The barrage flag comes from the same
     * preference key that setBarrageEnable writes.
     */
    public PlayDelegate() {
        mAudioManager = (AudioManager) Utils.getContext().getSystemService(Context.AUDIO_SERVICE);
        isBarrageEnable = SPUtils.getInstance().getBoolean("barrageEnable", true);
        setUpPlayer();
    }

    /**
     * Applies the global player configuration on every call. Only when a view has been set does it
     * go on to configure that view and attach the progress, state and event listeners.
     * preparePlayer calls this again before each URL, so the listeners bind to whichever view
     * setExoPlayer last supplied.
     */
    public void setUpPlayer() {
        e.r.a.h.e_2.b(a_2.class);
        e.r.a.e.a_2.b(c_2.class);
        // Passes getScaleMode()'s value when the instance already exists, otherwise 0.
        d_2.f(getInstance() != null && getInstance().getScaleMode() != null ? getInstance().getScaleMode() : 0);
        List<e.r.a.g.c_2> optionModelList = new ArrayList<>();
        // Adds two player options to the global option list: accurate seeking switched on, and a
        // whitelist of the protocols a source may use.
        optionModelList.add(new e.r.a.g.c_2(4, "enable-accurate-seek", 1));
        optionModelList.add(new e.r.a.g.c_2(1, "protocol_whitelist", "crypto,file,http,https,tcp,tls,udp,rtmp,rtsp"));
        e.r.a.c_2.a().setOptionModelList(optionModelList);
        // Supplies the HTTP data source used to fetch media, with the header map from the player
        // applied as default request properties.
        p.b.a.a.a.d_2.p(new p.b.a.a.a.b_2() {
            /**
             * 播放来源
             */
            @Override
            public t.a_2 getHttpDataSourceFactory(String userAgent, @Nullable s0 listener, int connectTimeoutMillis
                    , int readTimeoutMillis, Map<String, String> mapHeadData, boolean allowCrossProtocolRedirects) {
                // The last constructor argument is always true, whatever
                // allowCrossProtocolRedirects is.
                f0.a_2 dataSourceFactory = new GSYExoHttpDataSourceFactory(userAgent, listener, connectTimeoutMillis, readTimeoutMillis, true);
                dataSourceFactory.setDefaultRequestProperties(mapHeadData);
                return dataSourceFactory;
            }

            @Override
            public l0 getMediaSource(String dataSource, boolean preview, boolean cacheEnable, boolean isLooping, File cacheDir) {
                return null;
            }

        });


        // Returns here while no view has been supplied, as on the first call from the constructor.
        if (exoPlayer == null) {
            return;
        }
        //是否可以滑动调整
        exoPlayer.setIsTouchWiget(true);
        //设置旋转
        exoPlayer.setRotateViewAuto(false);
        //锁定屏幕
        exoPlayer.setLockLand(false);
        exoPlayer.setShowFullAnimation(false);
        exoPlayer.setNeedLockFull(true);
        //不释放音频焦点
        exoPlayer.setReleaseWhenLossAudio(false);
        //监听视频播放的进度
        exoPlayer.setGSYVideoProgressListener(new e.r.a.f.d_2() {

            @Override
            public void onProgress(long progress, long secProgress, long currentPosition, long duration1) {
                LogUtil.e("视频进度： progress " + progress +
                        " secProgress " + secProgress +
                        " currentPosition " + currentPosition +
                        " duration1 " + duration1);
                // Both fields take the current position; the media length is in totalDuration, not
                // duration.
                currenPosition = currentPosition;
                duration = currentPosition;

                // Every tick schedules one history write two seconds later.
                updateUserHistory();
                for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                    onPlayCallBack.onCurrentDurationChanged(currentPosition);
                    onPlayCallBack.onCurrentDurationChanged(DateUtil.getTimeForMill(currentPosition));
                    // Percent watched, truncated. For example, position 30000 of totalDuration
                    // 120000 gives 25. Before onPrepared sets totalDuration it is 0, so the double
                    // division gives NaN at position 0 (cast to 0) and Infinity otherwise (cast to
                    // Integer.MAX_VALUE).
                    onPlayCallBack.onProgressChanged((int) ((currentPosition / (double) totalDuration) * 100));
                }
                // Skips a stored episode ending. setEndTime returns a positive value only when a
                // current episode exists, so episodesList is non-null inside this branch. For
                // example, totalDuration 2700000 with a stored end value of 90000 gives endTime
                // 2610000. Once the position reaches that value, playback stops and the next
                // episode, if any, is prepared.
                if (setEndTime() > 0 && currentPosition >= endTime) {
                    exoPlayer.getGSYVideoManager().stop();
                    // On the last episode nothing follows, and the player stays stopped.
                    if (currentPos + 1 <= (episodesList.size() - 1)) {
                        prepareEpisode(currentPos + 1);
                    }
                }
            }
        });
        // Maps player state codes to currentState and listener events, and records ok/error events
        // tagged with the source name that prepare saved.
        exoPlayer.setGSYStateUiListener(new e.r.a.f.c_2() {
            //播放器状态
            @Override
            public void onStateChanged(int state) {
                LogUtil.e("视频播放状态回调： state = " + state);
                switch (state) {
                    case 2:
                        // Player state 2 maps to 3 here, which toggle() treats as playing.
                        currentState = 3;
                        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                            onPlayCallBack.onLoadingEnd();
                            onPlayCallBack.onPlayStatusChanged(3);
                        }
                        break;
                    // Error state: stops the player, records the failure against the saved source
                    // name and reports a generic message to listeners.
                    case 7:
                        LogUtil.e("播放失败：   状态： 错误状态  == " + SPUtils.getInstance().getString("movie_soure_entity"));
                        exoPlayer.getGSYVideoManager().stop();
                        BurialPointUtil.playDetailsPlayEvent("error");
                        BurialPointUtil.playPlayEvent(SPUtils.getInstance().getString("movie_soure_entity"), "error");
                        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                            onPlayCallBack.onError("播放错误");
                        }
                        break;
                    // Completion: moves on only when the auto-next setting is on and a next
                    // episode exists; the player is stopped afterwards either way.
                    case 6:
                        LogUtil.e("播放状态： 自动播放结束  == " + SPUtils.getInstance().getString("movie_soure_entity"));
                        if (SettingConfigsUtils.isAutoNext()) {
                            if (episodesList != null && currentPos + 1 <= (episodesList.size() - 1)) {
                                prepareEpisode(currentPos + 1);
                            }
                        }
                        exoPlayer.getGSYVideoManager().stop();
                        break;
                    // Code 3 is reported to listeners as loading. currentState becomes 4 only when
                    // at least one listener is registered, because the assignment sits inside the
                    // loop.
                    case 3:
                        BurialPointUtil.playDetailsPlayEvent("ok");
                        BurialPointUtil.playPlayEvent(SPUtils.getInstance().getString("movie_soure_entity"), "ok");
                        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                            onPlayCallBack.onLoadingBegin();
                            currentState = 4;
                            onPlayCallBack.onPlayStatusChanged(4);
                        }
                        break;
                    default:

                        break;
                }

            }
        });
        // 监听视频播放回调
        exoPlayer.setVideoAllCallBack(new h_2() {
            @Override
            public void onStartPrepared(String s, Object... objects) {
                LogUtil.e("视频加载 onStartPrepared：  url =" + s);
                for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                    onPlayCallBack.onLoadingBegin();
                }
            }

            @Override
            public void onPrepared(String s, Object... objects) {
                LogUtil.e("视频加载 onPrepared：  s =" + s);
                // The only place totalDuration is read from the player; percentages, the ending
                // skip and history all depend on it.
                totalDuration = exoPlayer.getGSYVideoManager().getDuration();
                for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                    onPlayCallBack.onTotalDurationChanged(totalDuration);
                    onPlayCallBack.onTotalDurationChanged(DateUtil.getTimeForMill(totalDuration));
                }
            }

            @Override
            public void onClickStartIcon(String s, Object... objects) {
                LogUtil.e("视频加载 onClickStartIcon：  s =" + s);
                //点击播放按钮
                if (exoPlayer.getGSYVideoManager().listener() != null) {
                    // Forwards the start-icon click to the manager's listener as an
                    // auto-completion, when that listener exists.
                    exoPlayer.getGSYVideoManager().listener().onAutoCompletion();
                }
                for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                    onPlayCallBack.onLoadingEnd();
                }
            }

            @Override
            public void onClickStartError(String s, Object... objects) {
                LogUtil.e("视频加载 onClickStartError：  s =" + s);
            }

            @Override
            public void onClickStop(String s, Object... objects) {
                LogUtil.e("视频加载 onClickStop：  s =" + s);
            }

            @Override
            public void onClickStopFullscreen(String s, Object... objects) {
                LogUtil.e("视频加载 onClickStopFullscreen：  s =" + s);
            }

            @Override
            public void onClickResume(String s, Object... objects) {
                LogUtil.e("视频加载 onClickResume：  s =" + s);
            }

            @Override
            public void onClickResumeFullscreen(String s, Object... objects) {
                LogUtil.e("视频加载 onClickResumeFullscreen：  s =" + s);
            }

            @Override
            public void onClickSeekbar(String s, Object... objects) {
                LogUtil.e("视频加载 onClickSeekbar：  s =" + s);
            }

            @Override
            public void onClickSeekbarFullscreen(String s, Object... objects) {
                LogUtil.e("视频加载 onClickSeekbarFullscreen：  s =" + s);
            }

            @Override
            public void onAutoComplete(String s, Object... objects) {
                LogUtil.e("视频加载 onAutoComplete：  s =" + s);
                exoPlayer.getGSYVideoManager().stop();

            }

            @Override
            public void onComplete(String s, Object... objects) {
                LogUtil.e("视频加载 onComplete：  s =" + s);
            }

            @Override
            public void onEnterFullscreen(String s, Object... objects) {
                LogUtil.e("视频加载 onEnterFullscreen：  s =" + s);
            }

            @Override
            public void onQuitFullscreen(String s, Object... objects) {
                LogUtil.e("视频加载 onQuitFullscreen：  s =" + s);
            }

            @Override
            public void onClickBlank(String s, Object... objects) {
                LogUtil.e("视频加载 onClickBlank：  s =" + s);
            }

            @Override
            public void onClickBlankFullscreen(String s, Object... objects) {
                LogUtil.e("视频加载 onClickBlankFullscreen：  s =" + s);
            }

            @Override
            public void onTouchScreenSeekVolume(String s, Object... objects) {
                LogUtil.e("视频加载 onTouchScreenSeekVolume：  s =" + s);
            }

            @Override
            public void onTouchScreenSeekPosition(String s, Object... objects) {
                LogUtil.e("视频加载 onTouchScreenSeekPosition：  s =" + s);
            }

            @Override
            public void onTouchScreenSeekLight(String s, Object... objects) {
                LogUtil.e("视频加载 onTouchScreenSeekLight：  s =" + s);
            }

            // Acts only when more than three extras are passed, the third is non-null and the
            // active player is the class registered at the top of setUpPlayer. Any other error is
            // only logged.
            @Override
            public void onPlayError(String s, Object... objects) {
                LogUtil.e("视频加载 onPlayError：  s =" + s + "  objects == " + objects.toString());
                if (objects.length > 3) {
                    // 播放异常类型
                    if (objects[2] != null) {
                        if (exoPlayer.getGSYVideoManager().getPlayer() instanceof a_2) {
                            // Unboxes the third extra, so it must be an Integer or the cast
                            // throws.
                            int errorCode = (int) objects[2];
                            String errorType = "****";
                            // Turns the numeric code into a readable name for the log, the crash
                            // report and listeners. For example, 2001 gives
                            // ERROR_CODE_IO_NETWORK_CONNECTION_FAILED; any code not listed keeps
                            // the placeholder name.
                            switch(errorCode) {
                                case 1000000:
                                    errorType = "CUSTOM_ERROR_CODE_BASE";
                                    break;
                                case 1000:
                                    errorType = "ERROR_CODE_UNSPECIFIED";
                                    break;
                                case 1001:
                                    errorType = "ERROR_CODE_REMOTE_ERROR";
                                    break;
                                case 1002:
                                    errorType = "ERROR_CODE_BEHIND_LIVE_WINDOW";
                                    break;
                                case 1003:
                                    errorType = "ERROR_CODE_TIMEOUT";
                                    break;
                                case 1004:
                                    errorType = "ERROR_CODE_FAILED_RUNTIME_CHECK";
                                    break;
                                case 2000:
                                    errorType = "ERROR_CODE_IO_UNSPECIFIED";
                                    break;
                                case 2001:
                                    errorType = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
                                    break;
                                case 2002:
                                    errorType = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
                                    break;
                                case 2003:
                                    errorType = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
                                    break;
                                case 2004:
                                    errorType = "ERROR_CODE_IO_BAD_HTTP_STATUS";
                                    break;
                                case 2005:
                                    errorType = "ERROR_CODE_IO_FILE_NOT_FOUND";
                                    break;
                                case 2006:
                                    errorType = "ERROR_CODE_IO_NO_PERMISSION";
                                    break;
                                case 2007:
                                    errorType = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
                                    break;
                                case 2008:
                                    errorType = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
                                    break;
                                case 3001:
                                    errorType = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
                                    break;
                                case 3002:
                                    errorType = "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
                                    break;
                                case 3003:
                                    errorType = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
                                    break;
                                case 3004:
                                    errorType = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
                                    break;
                                case 4001:
                                    errorType = "ERROR_CODE_DECODER_INIT_FAILED";
                                    break;
                                case 4002:
                                    errorType = "ERROR_CODE_DECODER_QUERY_FAILED";
                                    break;
                                case 4003:
                                    errorType = "ERROR_CODE_DECODING_FAILED";
                                    break;
                                case 4004:
                                    errorType = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
                                    break;
                                case 4005:
                                    errorType = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
                                    break;
                                case 5001:
                                    errorType = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
                                    break;
                                case 5002:
                                    errorType = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
                                    break;
                                case 6000:
                                    errorType = "ERROR_CODE_DRM_UNSPECIFIED";
                                    break;
                                case 6001:
                                    errorType = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
                                    break;
                                case 6002:
                                    errorType = "ERROR_CODE_DRM_PROVISIONING_FAILED";
                                    break;
                                case 6003:
                                    errorType = "ERROR_CODE_DRM_CONTENT_ERROR";
                                    break;
                                case 6004:
                                    errorType = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
                                    break;
                                case 6005:
                                    errorType = "ERROR_CODE_DRM_DISALLOWED_OPERATION";
                                    break;
                                case 6006:
                                    errorType = "ERROR_CODE_DRM_SYSTEM_ERROR";
                                    break;
                                case 6007:
                                    errorType = "ERROR_CODE_DRM_DEVICE_REVOKED";
                                    break;
                                case 6008:
                                    errorType = "ERROR_CODE_DRM_LICENSE_EXPIRED";
                                    break;
                                default:
                                    break;

                            }
                            LogUtil.e("播放器出错" + "onError: " + errorType + " errorCode=" + errorCode);
                            Throwable throwable = new Throwable("播放器出错" + "onError: " + errorType + " errorCode=" + errorCode);
                            // Tags the crash reporter's scene and posts the error as a caught
                            // exception, then stops playback and tells listeners the error name.
                            CrashReport.setUserSceneTag(Utils.getContext(), 254973);
                            CrashReport.postCatchedException(throwable);
                            exoPlayer.getGSYVideoManager().stop();
                            for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                                onPlayCallBack.onError(errorType);
                            }
                        }
                    }
                }
            }

            @Override
            public void onClickStartThumb(String s, Object... objects) {
                LogUtil.e("视频加载 onClickStartThumb：  s =" + s);
            }

            @Override
            public void onEnterSmallWidget(String s, Object... objects) {
                LogUtil.e("视频加载 onEnterSmallWidget：  s =" + s);
            }

            @Override
            public void onQuitSmallWidget(String s, Object... objects) {
                LogUtil.e("视频加载 onQuitSmallWidget：  s =" + s);
            }
        });
    }

    /**
     * Despite its name, reads the stored entry for the current episode, updates endTime and
     * returns it. The entry is a comma-separated string: its second field is the length cut from
     * the end, and its first is the resume position used by prepareEpisode. Returns 0 with no
     * current episode or no entry. If the entry has fewer than two fields or a non-numeric second
     * field, the index or parse throws.
     */
    private int setEndTime() {
        if (getCurrentEpisodes() == null) {
            return 0;
        }
        if (!SPUtils.getInstance().contains(getCurrentEpisodes().getVideo_id())) {
            return 0;
        }
        String[] time = SPUtils.getInstance().getString(getCurrentEpisodes().getVideo_id()).split(",");
        int end = Integer.parseInt(time[1]);
        // The result is negative when the stored length exceeds totalDuration, including while
        // totalDuration is still 0; the caller's positive check then fails and nothing is skipped.
        endTime = (int) (totalDuration - end);
        LogUtil.e(" 获取片尾时间  duration == " + duration + " totalDuration == " + totalDuration + " setEndTime: " + end);
        return endTime;
    }


    /**
     * Pads the episode list to the server's full count when the first page is short. For example,
     * count 30 with a 20-item page whose highest ju_id is 20 adds 10 placeholders numbered 21 to
     * 30, each tagged with the movie id and the current source code. A count no larger than the
     * page adds nothing. Listeners get only onEpisodesListLoadComplete, which replaces the
     * unpadded list they received earlier.
     */
    private void getAllEpisodes(ListRoot<EpisodesEntity> root) {
        List<EpisodesEntity> list = new ArrayList<>();
        List<EpisodesEntity> firstPage = root.getList();
        int maxju_id = 0;
        for (EpisodesEntity entity : firstPage) {
            entity.setJuName(String.valueOf(entity.getJu_id()));
            maxju_id = Math.max(maxju_id, entity.getJu_id());
        }
        list.addAll(firstPage);
        int moreNum = root.getCount() - firstPage.size();
        for (int i = 0; i < moreNum; i++) {
            EpisodesEntity entity = new EpisodesEntity();
            entity.setJuName(String.valueOf(maxju_id + i + 1));
            entity.setJu_id(maxju_id + i + 1);
            entity.setVideo_id(String.valueOf(detail.getVod_id()));
            // Reads movieSourcePos now, so it must still point at the source this response was
            // requested for.
            entity.setPlyer(movieSourceList.get(movieSourcePos).getCode());
            list.add(entity);
        }
        episodesList = list;
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onEpisodesListLoadComplete(episodesList);
        }
    }

    /**
     * 获取当前分类
     *
     * @param entity      视频数据类
     * @param playerBean  分类数据类
     * @param isAutoStart 是否自动播放
     */
    private void getEpisodes(VideoEntity entity, PlayerBean playerBean, boolean isAutoStart) {
        // Announces the selected source, then requests page 1 with 50 episodes for the movie and
        // source. On success it stores the list and count text and notifies listeners. A short
        // page is then padded, and with isAutoStart the episode at currentPos (0 when unset) is
        // prepared with isStartNow true, which bypasses prepareEpisode's same-episode shortcut.
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onMovieSourceChanged(movieSourceList, movieSourcePos);
        }
        RetrofitManager.getInstance().create(HttpService.class)
                .getAllMoviesPlayersEpisodes(1, 50, entity.getVod_id(), playerBean.getCode())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ListRoot<EpisodesEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        getAllEpisodesDisposable = d;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        BurialPointUtil.playDetailsPlayPreEvent("fail");
                    }

                    @Override
                    public void onSuccess(Root<ListRoot<EpisodesEntity>> root) {
                        BurialPointUtil.playDetailsPlayPreEvent("ok");
                        LogUtil.e(TAG, "onSuccess: " + root.getData().toString());
                        episodesList = root.getData().getList();
                        episodesCount = "更新至" + root.getData().getCount() + "集";
                        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                            onPlayCallBack.onEpisodesListPrepared(episodesList, isAutoStart);
                            onPlayCallBack.onEpisodesListLoadComplete(episodesList);
                            onPlayCallBack.onEpisodesCountChanged(episodesCount);
                        }

                        if (root.getData().getCount() > episodesList.size()) {
                            getAllEpisodes(root.getData());
                        }
                        // Runs after any padding, so the position is checked against the full
                        // list.
                        if (isAutoStart) prepareEpisode(Math.max(currentPos, 0), true);
                    }
                });
    }

    /**
     * Replays the full current state to a single listener so it can draw itself without waiting
     * for the next event. Total duration and progress are sent only once the duration is known.
     */
    private void notifyCurrentStatus(OnPlayCallBack onPlayCallBack) {
        if (onPlayCallBack != null) {
            if (totalDuration != 0) {
                onPlayCallBack.onTotalDurationChanged(totalDuration);
                onPlayCallBack.onTotalDurationChanged(DateUtil.getTimeForMill(totalDuration));
            }
            // duration holds the current position here; it is sent both formatted and raw.
            onPlayCallBack.onCurrentDurationChanged(DateUtil.getTimeForMill(duration));
            onPlayCallBack.onCurrentDurationChanged(duration);
            // May be 0 or -1 when nothing has played yet or after clear().
            onPlayCallBack.onPlayStatusChanged(currentState);
            if (episodesList != null) {
                onPlayCallBack.onEpisodesListLoadComplete(episodesList);
            }
            onPlayCallBack.onEpisodesCountChanged(episodesCount);
            if (currentPos != -1) {
                onPlayCallBack.onPlayEpisodesChanged(currentPos);
            }
            if (movieSourceList != null) {
                onPlayCallBack.onMovieSourceChanged(movieSourceList, movieSourcePos);
            }
            if (totalDuration != 0) {
                onPlayCallBack.onProgressChanged((int) ((duration / (double) totalDuration) * 100));
            }
            if (clarityList != null) {
                onPlayCallBack.onClarityList(clarityList, clarityPos);
            }
            onPlayCallBack.onPlaySpeedChanged(playSpeed);
            onPlayCallBack.onVoiceChanged(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            onPlayCallBack.onBarrageEnableChanged(isBarrageEnable);
        }
    }


    public void prepare(VideoEntity movie, int classPos) {
        prepare(movie, classPos, false);
    }

    /**
     * 1.准备 播放源
     *
     * @param movie       电影数据
     * @param classPos    分类位置
     * @param isAutoStart 是否自动播放
     */
    public void prepare(VideoEntity movie, int classPos, boolean isAutoStart) {
        // Both fields are assigned before validation, so a rejected call still leaves its values
        // here.
        this.movieSourcePos = classPos;
        LogUtil.e("获取配置：" + " prepare ==   " + classPos);
        detail = movie;
        // An absent movie or source list, or a position past the last source, reports an error and
        // stops; negative positions are not checked.
        if (movie == null || movie.getPlayer() == null || movie.getPlayer().size() - 1 < classPos) {
            for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                onPlayCallBack.onError("播放组列表为空");
            }
            return;
        }

        PlayerBean movieSource = movie.getPlayer().get(classPos);
        movieSourceList = movie.getPlayer();
        // Saves the source name that later play ok/error events are tagged with.
        SPUtils.getInstance().put("movie_soure_entity", movieSourceList.get(classPos).getName());
        getEpisodes(movie, movieSource, isAutoStart);
    }

    /**
     * Snapshots progress and movie details into a history entry and writes it after a two-second
     * timer. Returns early without a current episode; past that point getCurrentMovie() must be
     * non-null. For example, duration 600000 with totalDuration 2400000 records end time 600000
     * and remaining time 1800000.
     */
    private void updateUserHistory() {
        if (!UserManager.get().isLogin() && getCurrentEpisodes() == null) return;
        if (getCurrentEpisodes() == null) return;
        HistoryEntity h = new HistoryEntity();
        h.setEnd_time(duration);
        h.setRelease_time(totalDuration - duration);
        h.setPlayer(getCurrentEpisodes().getPlyer());
        h.setDrama(getCurrentEpisodes().getDrama());
        h.setVod_remarks(getCurrentMovie().getVod_remarks());
        h.setVod_id(getCurrentMovie().getVod_id());
        h.setName(getCurrentMovie().getVod_name());
        h.setPic(getCurrentMovie().getVod_pic());
        h.setActor(getCurrentMovie().getVod_actor());
        h.setVod_class(getCurrentMovie().getVod_class());
        h.setKeepHistoryTime(System.currentTimeMillis());
        // Observable.timer runs on RxJava's computation scheduler by default, so the write happens
        // off the main thread; each call starts a new timer and the field keeps only the latest.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        updateUserHistoryDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        HistoryManager.addHistory(h);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 2.准备 集数, 该电影的所有集数
     *
     * @param pos 跳转至某一集
     */
    public void prepareEpisode(int pos) {
        prepareEpisode(pos, false);
    }

    /**
     * 2.准备 集数, 该电影的所有集数
     *
     * @param pos        跳转至某一集
     * @param isStartNow 是否立即开始播放
     */
    public void prepareEpisode(int pos, boolean isStartNow) {
        LogUtil.e("视频准备阶段： prepareEpisode:  pos = " + pos + " isAutoPlay = " + isStartNow);
        // Stops current playback first, even when the request below is then ignored.
        if (exoPlayer.getGSYVideoManager() != null && exoPlayer.getGSYVideoManager().isPlaying()) {
            exoPlayer.getGSYVideoManager().stop();
        }
        duration = 0;
        currenPosition = 0L;
        MovieConfig.DOUBLE_CLICK = false;
        // Loads the stored resume position (the first comma-separated field) into both position
        // fields. This happens before the same-episode check, so a call that returns early still
        // changes the position.
        if (episodesList != null && pos >= 0 && pos < episodesList.size()
                && SPUtils.getInstance().contains(episodesList.get(pos).getVideo_id())) {
            String[] time = SPUtils.getInstance().getString(episodesList.get(pos).getVideo_id() + "").split(",");
            duration = Long.parseLong(time[0]);
            currenPosition = Long.parseLong(time[0]);

        }
        // Re-selecting the current episode is ignored unless isStartNow forces it.
        if (pos == currentPos && !isStartNow) {
            return;
        }
        // A missing list or a position past the end is reported to listeners as a null episode.
        if (episodesList == null || pos > (episodesList.size() - 1)) {
            for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                onPlayCallBack.onEpisodePrepared(null);
            }
            return;
        }
        exoPlayer.getGSYVideoManager().stop();
        currentPos = pos;
        EpisodesEntity episode = episodesList.get(pos);
        // An entry with ju_id -1 becomes current but is not announced; getAllEpisodes gives its
        // placeholders real numbers, so they are announced.
        if (episode == null || episode.getJu_id() == -1) {
            return;
        }
        // Only announces the episode; fetching its URL is left to play(int).
        setEpisodesPrepared(episode);
    }


    /**
     * 3.开始播放 集
     *
     * @param pos 跳转至某一集
     */
    public void play(int pos) {
        // Fetches the episode's quality list and starts one URL. It uses the root URL when the
        // list is empty; otherwise it keeps clarityPos if it fits, else takes the first entry
        // named 1080P, else entry 0. For example, [720P, 1080P] with clarityPos -1 starts index 1.
        // Positions past the end are ignored, and a non-numeric video_id makes Integer.valueOf
        // throw before any request is sent.
        if (episodesList == null || pos > (episodesList.size() - 1)) {
            return;
        }
        currentPos = pos;
        EpisodesEntity episode = episodesList.get(pos);
        BurialPointUtil.playDetailsFlowsEvent("load");
        getClarityList(Integer.valueOf(episode.getVideo_id()), episode.getPlyer(), episode.getJu_id())
                .subscribe(new HttpObserver<List<MovieSourceEntity>>() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        BurialPointUtil.playDetailsFlowsEvent("fail");
                        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                            onPlayCallBack.onError("url is empty");
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        playDisposable = d;
                    }

                    @Override
                    public void onSuccess(Root<List<MovieSourceEntity>> root) {
                        LogUtil.e("获取配置 onSuccess: " + root.getData().toString());
                        BurialPointUtil.playDetailsFlowsEvent("show");
                        // A playing player is stopped and the position cleared; when it is not
                        // playing, the resume position from prepareEpisode is kept.
                        if (exoPlayer.getGSYVideoManager() != null && exoPlayer.getGSYVideoManager().isPlaying()) {
                            exoPlayer.getGSYVideoManager().stop();
                            duration = 0;
                            currenPosition = 0L;
                            MovieConfig.DOUBLE_CLICK = false;
                        }
                        clarityList = root.getData();
                        if (clarityList == null || clarityList.isEmpty()) {
                            if (!TextUtils.isEmpty(root.getUrl())) {
                                for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                                    // Sends a null list together with the episode position, not a
                                    // clarity index.
                                    onPlayCallBack.onClarityList(null, pos);
                                }
                                preparePlayer(root.getUrl());
                            } else {
                                for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                                    onPlayCallBack.onError("url is empty");
                                }
                            }

                        } else {
                            if (clarityPos >= 0 && clarityPos < clarityList.size()) {
                                changeClarity(clarityPos);
                            } else {
                                for (int i = 0; i < clarityList.size(); i++) {
                                    if (TextUtils.equals("1080P", clarityList.get(i).getName())) {
                                        changeClarity(i);
                                        // Returns so the fallback to index 0 below is not reached.
                                        return;
                                    }
                                }
                                changeClarity(0);
                            }
                        }

                    }
                });
    }

    /**
     * Records the choice, republishes the list with it and starts that URL. Positions past the end
     * are ignored; negative ones are not checked.
     */
    public void changeClarity(int pos) {
        LogUtil.e("改变清晰度 changeClarity ：" + pos);
        if (clarityList == null || (clarityList.size() - 1) < pos) {
            return;
        }
        clarityPos = pos;
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onClarityList(clarityList, pos);
        }
        preparePlayer(clarityList.get(pos).getUrl());
    }

    public void changeClarityAndSeekToDuration(int pos) {
        LogUtil.e("改变清晰度并寻求持续时间 ：" + pos);
        changeClarity(pos);
        // This seek is issued after the new URL starts, so it comes after preparePlayer's seek to
        // 1.
        exoPlayer.seekTo(duration);
    }

    /**
     * Restarts the player on url. It sets a file-extension hint taken from the URL and rebinds
     * listeners through setUpPlayer. It then loads a one-item source list with an empty title and
     * starts from position 1. Exo caching is switched on after the start call.
     */
    public void preparePlayer(String url) {
        exoPlayer.setOverrideExtension(URLParser.getHttpUrlNameExtension(url));
        currentUrl = url;
        setUpPlayer();
        List<b_2> gsySourceList = new ArrayList<>();
        gsySourceList.add(new b_2(url, ""));

        exoPlayer.setUp(gsySourceList, 0);
        exoPlayer.seekTo(1);
        exoPlayer.startPlayLogic();
        exoPlayer.setExoCache(true);

        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onStartPlay();
            onPlayCallBack.onLoadingBegin();
        }


    }

    /**
     * Registers a listener once, but replays the current state on every call, even for a listener
     * already in the list.
     */
    public void setOnPlayCallBack(OnPlayCallBack onPlayCallBack) {
        if (!onPlayCallBacks.contains(onPlayCallBack)) {
            onPlayCallBacks.add(onPlayCallBack);
        }
        notifyCurrentStatus(onPlayCallBack);
    }

    public void removePlayCallBack(OnPlayCallBack onPlayCallBack) {
        onPlayCallBacks.remove(onPlayCallBack);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public List<EpisodesEntity> getEpisodesList() {
        // A null list gives a fresh empty list, so changes made to it are not kept.
        return episodesList == null ? new ArrayList<>() : episodesList;
    }

    public EpisodesEntity getCurrentEpisodes() {
        // Null when the list is empty, currentPos is -1 or currentPos is past the end.
        if (!getEpisodesList().isEmpty() && (getEpisodesList().size() - 1) >= currentPos) {
            return currentPos >= 0 ? getEpisodesList().get(currentPos) : null;
        } else return null;
    }

    public PlayerBean getCurrentPlayer() {
        // Null without a source list or when the position is past its end.
        return movieSourceList != null && (movieSourceList.size() - 1) >= movieSourcePos ? movieSourceList.get(movieSourcePos) : null;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public long getCurrentDuration() {
        return duration;
    }

    public Long getCurrenPosition() {
        return currenPosition;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void toggle() {
        // Any state other than 3, including 4, 0 and -1, starts playback.
        if (currentState != 3) {
            start();
        } else {
            pause();
        }
    }

    public void start() {
        // The flag is false while playing and is set true by pause().
        MovieConfig.DOUBLE_CLICK = false;
        exoPlayer.getGSYVideoManager().start();
        currentState = 3;
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onLoadingEnd();
            onPlayCallBack.onPlayStatusChanged(3);
        }
    }

    public void pause() {
        MovieConfig.DOUBLE_CLICK = true;
        exoPlayer.getGSYVideoManager().pause();
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onLoadingBegin();
            // Assigned inside the loop, so currentState stays unchanged when no listener is
            // registered.
            currentState = 4;
            onPlayCallBack.onPlayStatusChanged(4);
        }
    }

    public void seekToProgress(long progress) {
        // Converts a percentage to a position: 25 of totalDuration 120000 gives 30000. Unlike
        // seekTo, this leaves the duration field unchanged.
        long cDuration = (long) ((((double) progress / 100) * totalDuration));
        LogUtil.e("跳转进度播放  seekToProgress（）   cDuration == " + cDuration);

        exoPlayer.seekTo(cDuration);
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onSeekToPos(cDuration);
        }
    }

    public void seekTo(long duration) {
        LogUtil.e("跳转进度播放  seekTo（）   duration == " + duration);

        exoPlayer.seekTo(duration);
        // Keeps the position field in step, so replays and changeClarityAndSeekToDuration use the
        // new position.
        this.duration = duration;
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onSeekToPos(duration);
        }
    }

    public void setPlaySpeed(float speed) {
        this.playSpeed = speed;
        exoPlayer.setSpeedPlaying(speed, true);
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onPlaySpeedChanged(playSpeed);
        }
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    /**
     * Requests the storage permissions through the top activity, then captures a frame from the
     * player and saves it to the gallery. A denial shows a toast, a null frame is dropped
     * silently, and errors are ignored.
     */
    public void snapshot() {
        new e.u.a.b_2(ActivityStackManager.getInstance().getTopActivity())
                .n(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean) {
                            ToastUtils.show("获取权限失败，无法保存");
                        } else {
                            exoPlayer.taskShotPic(new e.r.a.f.e_2() {
                                @Override
                                public void getBitmap(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        DisplayUtil.saveImageToGallery(ActivityStackManager.getInstance().getTopActivity(), bitmap, new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.show("已保存到相册");
                                            }
                                        });
                                    }
                                }
                            }, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Needs a loaded quality list with clarityPos inside it; otherwise, as after clear(), the
     * lookup throws.
     */
    public String getPlayAddress() {
        return clarityList.get(clarityPos).getUrl();
    }

    /**
     * Moves to the next source, wrapping around, only when there are at least two. For example,
     * with three sources, position 2 gives 3, which wraps to 0; from -1 after clear() the next is
     * 0. Calls prepare without auto-start.
     */
    public void changeSourceWhenNoEpisodes() {
        if (detail == null || detail.getPlayer() == null || detail.getPlayer().isEmpty() || detail.getPlayer().size() == 1) {
            return;
        }
        int pos = movieSourcePos + 1;

        if (pos >= detail.getPlayer().size()) {
            pos = pos % detail.getPlayer().size();
        }

        prepare(detail, pos);
    }


    /**
     * Switches to a valid source and reloads its episodes with auto-start. The name is saved right
     * after the request is sent, before any response arrives.
     */
    public void changeMovieSource(int pos) {
        if (movieSourceList != null && (movieSourceList.size() - 1) >= pos) {
            movieSourcePos = pos;
            getEpisodes(detail, movieSourceList.get(movieSourcePos), true);
            SPUtils.getInstance().put("movie_soure_entity", movieSourceList.get(movieSourcePos).getName());
        }
    }


    /**
     * An out-of-range position does nothing, and callBack is never called.
     */
    public void getDownloadUrl(int pos, int clarityPos, CallBack<String> callBack) {
        if (episodesList != null && (episodesList.size() - 1) >= pos) {
            getDownloadUrl(episodesList.get(pos), clarityPos, callBack);
        }
    }

    /**
     * Fetches the quality list and returns the URL at clarityPos, or the root URL when the list is
     * missing or too short. callBack runs only on success; errors get HttpObserver's default
     * handling.
     */
    public void getDownloadUrl(EpisodesEntity episode, int clarityPos, CallBack<String> callBack) {
        if (episode == null) {
            return;
        }
        getClarityList(Integer.valueOf(episode.getVideo_id()), episode.getPlyer(), episode.getJu_id())
                .subscribe(new HttpObserver<List<MovieSourceEntity>>() {
                    @Override
                    public void onSuccess(Root<List<MovieSourceEntity>> root) {
                        List<MovieSourceEntity> list = root.getData();
                        callBack.onCallBack(list != null && list.size() > clarityPos ? list.get(clarityPos).getUrl() : root.getUrl());
                    }
                });
    }

    public boolean isScreencast() {
        return isScreencast;
    }

    public boolean isBarrageEnable() {
        return isBarrageEnable;
    }

    /**
     * Stored under the key that the constructor reads back.
     */
    public void setBarrageEnable(boolean barrageEnable) {
        SPUtils.getInstance().put("barrageEnable", barrageEnable);
        isBarrageEnable = barrageEnable;
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onBarrageEnableChanged(isBarrageEnable);
        }
    }

    /**
     * 设置电影比例
     */
    public void setScaleMode(int type) {
        // Requires exoPlayer to be set, because the view is refreshed right after the mode
        // changes.
        d_2.f(type);
        exoPlayer.resolveVideoTypeUI();
    }

    public Integer getScaleMode() {
        return d_2.c();
    }

    public void setOrientationUtils(i_2 orientationUtils) {
        this.orientationUtils = orientationUtils;
    }

    /**
     * Resets playback and list state, stops and releases the view, detaches its event callback,
     * and cancels the pending history write and episode request. detail, playSpeed,
     * isBarrageEnable, the view reference and the clarity request subscription keep their values;
     * cancelPlayDisposable handles the subscription.
     */
    public void clear() {
        currentPos = -1;
        totalDuration = 0;
        duration = 0;
        currentState = -1;
        episodesList = null;
        episodesCount = "";
        movieSourceList = null;
        movieSourcePos = -1;
        clarityList = null;
        clarityPos = -1;
        currentUrl = "";
        isScreencast = false;
        // Goes through setScaleMode, which also needs a non-null exoPlayer.
        PlayDelegate.getInstance().setScaleMode(0);
        exoPlayer.getGSYVideoManager().stop();
        exoPlayer.release();
        exoPlayer.setVideoAllCallBack(null);
        MovieConfig.DOUBLE_CLICK = false;
        if (updateUserHistoryDisposable != null && !updateUserHistoryDisposable.isDisposed()) {
            updateUserHistoryDisposable.dispose();
        }
        if (getAllEpisodesDisposable != null && !getAllEpisodesDisposable.isDisposed()) {
            getAllEpisodesDisposable.dispose();
        }

    }


    /**
     * Must be called before any playback call; until then the constructor's setup skips view
     * configuration.
     */
    public void setExoPlayer(GSYExo2PlayerView exoPlayer) {
        this.exoPlayer = exoPlayer;
    }

    public GSYExo2PlayerView exoPlayer;
    /**
     * Set by setOrientationUtils and used only by cancelPlayDisposable.
     */
    public i_2 orientationUtils;


    public List<MovieSourceEntity> getCurrentClarityList() {
        return clarityList;
    }


    public int getCurrentVoice() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVoice() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Sets the music stream volume with no flags and reports the requested value rather than one
     * read back.
     */
    public void setVoice(int voice) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voice, 0);
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onVoiceChanged(voice);
        }
    }


    /**
     * Returns a cold request for an episode's quality list: subscribed on the IO scheduler,
     * observed on the main thread, and failing after a 30-second timeout. Each subscription sends
     * a new request.
     */
    public Observable<Root<List<MovieSourceEntity>>> getClarityList(int vodId, String
            player, int ji) {
        return RetrofitManager.getInstance().create(HttpService.class)
                .getIndex(vodId, player, ji)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(30, TimeUnit.SECONDS);
    }

    /**
     * 返回正在投屏的播放器
     */
    public DLNAPlayer getScreencastPlayer() {
        return mDLNAPlayer;
    }

    public VideoEntity getCurrentMovie() {
        return detail;
    }

    public List<PlayerBean> getCurrentMovieSource() {
        return movieSourceList;
    }

    /**
     * 开始投屏
     */
    public void screencastBegin(String videoUrl, DLNAPlayer dlnaPlayer) {
        // Stores the cast player and pauses local playback before notifying listeners;
        // isScreencast turns true only after they have been notified.
        mDLNAPlayer = dlnaPlayer;
        pause();
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onScreencastBegin(videoUrl, mDLNAPlayer);
        }
        isScreencast = true;
    }

    public DLNAPlayer mDLNAPlayer;

    /**
     * 取消投屏
     */
    public void screencastCancel() {
        // Resumes local playback and notifies listeners before stopping the remote player, whose
        // result callbacks do nothing.
        start();
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onScreencastCancel();
        }
        if (mDLNAPlayer != null) {
            mDLNAPlayer.stop(new DLNAControlCallback() {
                @Override
                public void onSuccess(@Nullable e_2 service) {

                }

                @Override
                public void onReceived(@Nullable e_2 service, @Nullable Object... response) {

                }

                @Override
                public void onFailure(@Nullable e_2 service, int code, @Nullable String msg) {

                }
            });
        }
        isScreencast = false;
        mDLNAPlayer = null;
    }

    public String getReferer() {
        return "";
    }

    public int getCurrentState() {
        return currentState;
    }


    /**
     * Announces the episode, then sets currentPos to its current value, which broadcasts
     * onPlayEpisodesChanged.
     */
    private void setEpisodesPrepared(EpisodesEntity episode) {
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onEpisodePrepared(episode);
            onPlayCallBack.onLoadingBegin();
        }
        setCurrentPos(currentPos);
    }

    /**
     * Broadcasts even when the value is unchanged.
     */
    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onPlayEpisodesChanged(this.currentPos);
        }
    }

    /**
     * Cancels the latest clarity request from play(int) and, when an orientation helper is set,
     * calls its t().
     */
    public void cancelPlayDisposable() {
        if (playDisposable != null && !playDisposable.isDisposed()) {
            playDisposable.dispose();
        }
        if (orientationUtils != null) {
            orientationUtils.t();
        }
    }

}
