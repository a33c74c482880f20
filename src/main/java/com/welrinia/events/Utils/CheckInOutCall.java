package com.welrinia.events.Utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Model.CheckInOutRoot;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service subclass that posts a check-in or check-out request. The reply is parsed and dropped,
 * because the screen shows success before it arrives; an error goes on to the screen that made
 * the call.
 */
public class CheckInOutCall extends Service implements Response.ErrorListener, Response.Listener<JSONObject> {

    private Context mContext;

    /**
     * The request is sent from the constructor, so creating an instance performs the call; if
     * building the JSON throws, only the trace is printed and nothing is sent.
     */
    public CheckInOutCall(Context context, String url, int sessionId, int reCheckInSessionId, String code) {
        // Kept before the call, because offline the error arrives before sendApiCall returns.
        mContext = context;
        try {
            HashMap<String, String> headerParams = Utility.getRequiredHeaders();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", sessionId);
            jsonObject.put("code", code);
            // Body keys session_id, code and re_check_session_id must match what the endpoint
            // expects.
            jsonObject.put("re_check_session_id", reCheckInSessionId);

            // Request a Json response from the provided URL
            Utility.sendApiCall(Request.Method.POST, url, jsonObject,
                    headerParams, context, this, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients get no IBinder.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hands the error to the calling screen when it listens for errors: online it shows the
     * server's message, offline (-11) its base activity queues the request.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (mContext instanceof Response.ErrorListener) {
            ((Response.ErrorListener) mContext).onErrorResponse(error);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // Maps snake_case keys onto camelCase fields that lack SerializedName.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        CheckInOutRoot result = gson.fromJson(response.toString(), CheckInOutRoot.class);
        result.getResult();

    }
}
