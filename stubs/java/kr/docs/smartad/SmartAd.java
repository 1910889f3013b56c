// Stand-in for the SmartAd ad client (kr.docs.smartad), which no registry here serves: no network, no real ads.
package kr.docs.smartad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the devices that get test ads, per ad network. */
public final class SmartAd {

    private static final Map<Integer, List<String>> testDevices = new HashMap<>();

    private SmartAd() {
    }

    public static void addTestDevice(int network, String deviceId) {
        getTestDevices(network).add(deviceId);
    }

    public static List<String> getTestDevices(int network) {
        if (!testDevices.containsKey(network)) testDevices.put(network, new ArrayList<String>());
        return testDevices.get(network);
    }
}
