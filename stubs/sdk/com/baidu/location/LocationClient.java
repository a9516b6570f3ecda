/* Stand-in for the Baidu location SDK's LocationClient, which no registry serves: start() and
   restart() hand the registered listeners one fix, read from the settings iu.location.lon / lat /
   city / province (system properties), on the main thread; stop() ends it. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        locate();
    }

    public void restart() {
        locate();
    }

    public void stop() {
        started = false;
    }

    private void locate() {
        BDLocation fix = new BDLocation(
                Double.parseDouble(System.getProperty("iu.location.lon", "116.397")),
                Double.parseDouble(System.getProperty("iu.location.lat", "39.909")),
                option.isNeedAddress() ? System.getProperty("iu.location.city", "北京市") : null,
                option.isNeedAddress() ? System.getProperty("iu.location.province", "北京市") : null);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            handler.post(() -> listener.onReceiveLocation(fix));
        }
    }
}
