/*
 * Loads GDT self-rendered native ad data, attaches exposure and click listeners to every item, and
 * reports the load with the first item's eCPM. show passes the whole stored list, with a new
 * result and loader object, to the app listener, which binds the items to its own views. The ads
 * field is set only when the first item is non-null, so the list the app receives is the one whose
 * listeners were attached.
 */
package ad.gdt.banner;

import android.app.Activity;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

import adsdk.mediation.core.factory.adapter.PlatformAdapter;
import app.ads.common.NativeAdLoader;
import app.ads.common.NativeAdResult;

/**
 * GDT self-rendered native ad (NativeUnifiedAD): the loaded NativeUnifiedADData go to the app
 * (NativeCallback.onLoad), which binds them to its views; bound, they report exposure and clicks.
 * The type argument is not used.
 */
public class GdtNativeAdapter extends PlatformAdapter {
    public List<NativeUnifiedADData> ads;

    public GdtNativeAdapter(int type) {
        super("GdtNative");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // loadData(1) asks for one item, though the callback handles a list of any length.
        new NativeUnifiedAD(activity, codeId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // A null first item returns before ads is set or any load is reported, so ads
                // keeps whatever value it held before.
                NativeUnifiedADData ad = first(list);
                if (ad == null) return;
                ads = list;
                // Every item gets the listener, not just the first, so whichever item the app
                // binds reports its exposure and clicks.
                for (NativeUnifiedADData data : list) {
                    data.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            exposure();
                        }

                        @Override
                        public void onADClicked() {
                            click();
                        }
                    });
                }
                // The price comes from the first item only, even when several items loaded.
                loaded(ad.getECPM());
            }

            @Override
            public void onNoAD(AdError error) {
                failed(error.getErrorCode() + ":" + error.getErrorMsg());
            }
        }).loadData(1);
    }

    @Override
    protected void show(Activity activity) {
        // ads may be null when show runs without a successful load.
        ctx.getListener().onLoad(new NativeAdResult(), ads, new NativeAdLoader());
    }
}
