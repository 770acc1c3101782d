/*
 * Logs the Firebase instance ID token each time the platform reports it refreshed; the token is
 * written only to the verbose log and is kept nowhere else.
 */
package com.jalvatro.qman.qmanbobrweatherby.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MFireBaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.v("BOBR.BY.LOG", "Refreshed firebase token: " + refreshedToken);
    }

}
