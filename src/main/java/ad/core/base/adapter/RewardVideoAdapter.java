package ad.core.base.adapter;

/**
 * Marks an adapter that serves reward videos; AdManager.RewardVideoCallback.onRewardVideoCached
 * hands it to the app.
 */
public interface RewardVideoAdapter {
}
