package com.welrinia.events.Activity;

import android.app.Application;
import android.os.RemoteException;

import com.welrinia.events.R;
import com.welrinia.events.Utils.Utility;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Region;

/**
 * Application class. It owns the app-wide binding to the AltBeacon service: SlidingSidebar asks
 * for automatic ranging when the event checks in by beacon, AgendaDetailScreen binds while a
 * session's check-in window is open and unbinds when the screen is left. The screens register
 * their own range notifiers on the same BeaconManager instance.
 */
public class BeaconReferenceApplication extends Application implements BeaconConsumer {

    private BeaconManager mBeaconManager;
    private Region mAutoRegion;
    private boolean mIsBound = false;
    private boolean mIsAutoRanging = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Devices (and test runners) without Bluetooth LE make the beacon library throw. The app
        // still starts then, only without beacon check-in.
        try {
            mBeaconManager = BeaconManager.getInstanceForApplication(this);
            // Same iBeacon layout as RangingActivity and AgendaDetailScreen: a 16-byte id1 at
            // bytes 4-19, compared with the sessions' UUIDs.
            mBeaconManager.getBeaconParsers().clear();
            mBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        } catch (Exception e) {
            mBeaconManager = null;
            Utility.logMe("Beacon manager not available: " + e.getMessage());
        }
    }

    /**
     * Binds the beacon service and ranges every beacon of the registered layout. RangingActivity
     * (started right after this call) matches what is ranged against the joined sessions.
     */
    public void autoBeaconRanging() {
        mIsAutoRanging = true;
        if (mIsBound) {
            // Already connected, so the service callback will not come again.
            startAutoRanging();
        } else {
            bindBeaconService();
        }
    }

    /**
     * Binds this application to the beacon service. A second call while bound does nothing.
     */
    public void bindBeaconService() {
        if (mBeaconManager == null || mIsBound) {
            return;
        }
        try {
            mBeaconManager.bind(this);
            mIsBound = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the automatic ranging and releases the binding. Calling it while unbound is harmless.
     */
    public void unbindBeaconService() {
        if (mBeaconManager == null || !mIsBound) {
            return;
        }
        try {
            if (mAutoRegion != null) {
                mBeaconManager.stopRangingBeaconsInRegion(mAutoRegion);
                mAutoRegion = null;
            }
            mBeaconManager.unbind(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsBound = false;
        mIsAutoRanging = false;
    }

    @Override
    public void onBeaconServiceConnect() {
        if (mIsAutoRanging) {
            startAutoRanging();
        }
    }

    private void startAutoRanging() {
        if (mBeaconManager == null) {
            return;
        }
        try {
            // All identifiers are null, so the region matches every beacon. The name is the one
            // RangingActivity uses, so both refer to the same region.
            mAutoRegion = new Region(getResources().getString(R.string.ranging_auto_beacon), null, null, null);
            mBeaconManager.startRangingBeaconsInRegion(mAutoRegion);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
