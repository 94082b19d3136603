package adsdk.mediation.core.model;

/**
 * What a platform SDK (re-)initialisation needs: the platform app id and the stored re-init flag
 * (1 = initialise again). The callers name both in two ways.
 */
public class AdSdkConfig {
    private int reInitFlag;
    private String positionId;

    public void setReInitFlag(int reInitFlag) {
        this.reInitFlag = reInitFlag;
    }

    public void setStatus(int status) {
        setReInitFlag(status);
    }

    /** The platform app id. */
    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setAppId(String appId) {
        setPositionId(appId);
    }
}
