/*
 * Firebase instance-id service that reads the current token in its constructor and again on each
 * onTokenRefresh, storing it for getToken; getToken returns null if Firebase had not yet issued a
 * token at that call.
 */
package com.welrinia.events.Utils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class GetDeviceID extends FirebaseInstanceIdService{

    String token=null;
    public GetDeviceID(){
        onTokenRefresh();
    }
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
        token=refreshedToken;
    }

    public String getToken(){
        return token;
    }
    private void sendRegistrationToServer(String refreshedToken) {

    }

}
