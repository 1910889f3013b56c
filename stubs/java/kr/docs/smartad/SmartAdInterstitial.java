// Stand-in for the SmartAd ad client (kr.docs.smartad), which no registry here serves: no network, no real ads.
package kr.docs.smartad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** An interstitial ad: a plain placeholder dialog that says it is an ad. */
public class SmartAdInterstitial {

    public interface OnSmartAdInterstitialListener {
        void onSmartAdInterstitialClose(int type);

        void onSmartAdInterstitialDone(int type);

        void onSmartAdInterstitialFail(int type);
    }

    private final Context context;
    private final int type;
    private final OnSmartAdInterstitialListener listener;

    private SmartAdInterstitial(Context context, int type, OnSmartAdInterstitialListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    /** Loads an interstitial; shows it at once where showNow is set. */
    public static SmartAdInterstitial showAdWidthCallback(Context context, int type, String adUnitId, String facebookId,
                                                         boolean showNow, OnSmartAdInterstitialListener listener) {
        SmartAdInterstitial ad = new SmartAdInterstitial(context, type, listener);
        if (showNow) ad.showLoadedAd();
        return ad;
    }

    public void showLoadedAd() {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            listener.onSmartAdInterstitialFail(type);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Ad")
                .setMessage("This is an ad.")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onSmartAdInterstitialClose(type);
                    }
                })
                .show();
        listener.onSmartAdInterstitialDone(type);
    }
}
