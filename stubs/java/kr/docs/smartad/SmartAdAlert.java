// Stand-in for the SmartAd ad client (kr.docs.smartad), which no registry here serves: no network, no real ads.
package kr.docs.smartad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A yes/no dialog; yes answers 1, no answers 0. */
public final class SmartAdAlert {

    public interface SmartAdAlertListener {
        void result(int i);
    }

    private SmartAdAlert() {
    }

    public static void confirm(Context context, int type, String adUnitId, String facebookId, String message,
                               final SmartAdAlertListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(1);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(0);
                    }
                })
                .show();
    }
}
