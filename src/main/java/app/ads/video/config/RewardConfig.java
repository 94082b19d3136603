package app.ads.video.config;

/**
 * Settings of the reward video page (RewardVideoManager): the position to load, the container the
 * caller puts the content page into, and the reward countdown: periodTime seconds of playing in all,
 * at most oneVideoPeriodTime of them per video, rewardVideoCount rewards a day. rewardMode is
 * RewardVideoManager.REWARD_MODE_INTERVAL or REWARD_MODE_PERIOD. Setters return this.
 */
public class RewardConfig {
    private String positionId;
    private String channelNum = "";
    private String channelVersion = "";
    private int containerId;
    private boolean rewardSwitch;
    private int rewardMode;
    private int periodTime;
    private int oneVideoPeriodTime;
    private int rewardVideoCount;

    public String getPositionId() {
        return positionId;
    }

    public RewardConfig setPositionId(String positionId) {
        this.positionId = positionId;
        return this;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public RewardConfig setChannelNum(String channelNum) {
        this.channelNum = channelNum;
        return this;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public RewardConfig setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
        return this;
    }

    public int getContainerId() {
        return containerId;
    }

    public RewardConfig setContainerId(int containerId) {
        this.containerId = containerId;
        return this;
    }

    public boolean isRewardSwitch() {
        return rewardSwitch;
    }

    public RewardConfig setRewardSwitch(boolean rewardSwitch) {
        this.rewardSwitch = rewardSwitch;
        return this;
    }

    public int getRewardMode() {
        return rewardMode;
    }

    public RewardConfig setRewardMode(int rewardMode) {
        this.rewardMode = rewardMode;
        return this;
    }

    public int getPeriodTime() {
        return periodTime;
    }

    public RewardConfig setPeriodTime(int periodTime) {
        this.periodTime = periodTime;
        return this;
    }

    public int getOneVideoPeriodTime() {
        return oneVideoPeriodTime;
    }

    public RewardConfig setOneVideoPeriodTime(int oneVideoPeriodTime) {
        this.oneVideoPeriodTime = oneVideoPeriodTime;
        return this;
    }

    public int getRewardVideoCount() {
        return rewardVideoCount;
    }

    public RewardConfig setRewardVideoCount(int rewardVideoCount) {
        this.rewardVideoCount = rewardVideoCount;
        return this;
    }
}
