// Stand-in for the SmartAd ad client (kr.docs.smartad), which no registry here serves: no network, no real ads.
package kr.docs.smartad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/** A banner ad: a plain placeholder, one solid shape with the word "Ad". */
public class SmartAdBanner extends TextView {

    public static final int TYPE_SQUARE = 3;

    public SmartAdBanner(Context context) {
        super(context);
    }

    /** Shows the placeholder: square for type 3, else a strip as wide as the layout. */
    public void showAd(int type, int network, String adUnitId, String facebookId) {
        float density = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = type == TYPE_SQUARE ? (int) (250 * density) : ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = (int) ((type == TYPE_SQUARE ? 250 : 50) * density);
        setLayoutParams(params);
        setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }
}
