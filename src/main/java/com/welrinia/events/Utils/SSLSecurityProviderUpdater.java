/*
 * Asks Google Play services to install or update the device's security provider in the background.
 * The outcome is only written to the debug log through the shared listener.
 */
package com.welrinia.events.Utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.security.ProviderInstaller;

public class SSLSecurityProviderUpdater {
    private ProviderInstaller.ProviderInstallListener providerInstallListener = new ProviderInstaller.ProviderInstallListener() {
        @Override
        public void onProviderInstalled() {
            Log.d("Update_Security", "Update_security_success");
        }

        @Override
        public void onProviderInstallFailed(int i, Intent intent) {
            // The error code and the intent are ignored, so the log line is the only trace of a
            // failed install.
            Log.d("Update_Security", "Update_security_fail");
        }
    };

    public void update(Context context){
        ProviderInstaller.installIfNeededAsync(context,providerInstallListener);
    }

}
