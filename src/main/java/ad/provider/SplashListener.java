/*
 * Adapts AdManager's splash callbacks to an ADCallBack: dismissal becomes onAdDismiss and failure
 * becomes onError, clicks and countdown ticks are only logged, and exposure is ignored.
 */
package ad.provider;

import com.garleria.base.minterface.ADCallBack;
import com.garleria.base.minterface.ADProxy;
import com.garleria.base.utils.LogUtil;
import app.ads.AdManager;
import ad.core.base.adapter.AdAdapter;

public class SplashListener implements AdManager.SplashCallback {
    public final ADCallBack callback;

    /**
     * Only callback is kept; it must be non-null, since onDismiss and onFail call it without a
     * check.
     */
    public SplashListener(ADProxy host, ADCallBack callback) {
        this.callback = callback;
}

    @Override
    public void onExposure(AdAdapter adapter) {

    }

    @Override
    public void onClicked() {
        LogUtil.e("ADProvider", "开屏广告.onClicked");}

    @Override
    public void onDismiss() {
        LogUtil.e("ADProvider", "onDismiss()开屏广告关闭");
        callback.onAdDismiss();
    }

    @Override
    public void onFail(String msg) {
        LogUtil.e("ADProvider", "onFail()开屏广告加载失败:"+msg);
        callback.onError();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LogUtil.e("ADProvider", "开屏广告.onTick");
    }
}
