package app.ads.manager.report;

import app.ads.manager.model.AdReportEvent;
import app.reward.request.RewardRequest;

/** Sends an action report; the same upload as RewardRequest.uploadActions. */
public final class AdReporter {
    private AdReporter() {
    }

    public static void report(AdReportEvent event) {
        RewardRequest.uploadActions(event);
    }
}
