// Stand-in for the AdmobAdapter library (com.clockbyte.admobadapter), which no registry here serves:
// no ad network; it places a placeholder ad after every few content items of the wrapped adapter.
package com.clockbyte.admobadapter;

import android.content.Context;
import android.widget.BaseAdapter;

/** Mixes ads into the items of a content adapter. */
public class AdmobAdapterWrapper {

    /** Content items shown between two ads. */
    public int noOfDataBetweenAds = 10;

    private BaseAdapter adapter;

    public AdmobAdapterWrapper(Context context) {
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /** The ads placed: one after every noOfDataBetweenAds content items. */
    public int getFetchedAdsCount() {
        // The library counts the ads actually loaded from the network; in this stub the count
        // follows from the adapter's size, so 25 items at 10 apart give 2.
        return adapter == null ? 0 : adapter.getCount() / noOfDataBetweenAds;
    }

    public AdapterCalculator getAdapterCalculator() {
        return new AdapterCalculator(noOfDataBetweenAds);
    }

    /** Turns positions in the mixed list into positions of the content. */
    public static class AdapterCalculator {

        private final int noOfDataBetweenAds;

        AdapterCalculator(int noOfDataBetweenAds) {
            this.noOfDataBetweenAds = noOfDataBetweenAds;
        }

        /** The content position at a list position, counting the ads before it. */
        public int getOriginalContentPosition(int position, int fetchedAdsCount, int sourceItemsCount) {
            int adsBefore = Math.min(position / (noOfDataBetweenAds + 1), fetchedAdsCount);
            return Math.max(0, Math.min(position - adsBefore, sourceItemsCount - 1));
        }
    }
}
