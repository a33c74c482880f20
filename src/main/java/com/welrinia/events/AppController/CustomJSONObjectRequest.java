/*
 * Volley JSON request that sends the header map given to its constructor instead of the library's
 * default headers. The constructor passes the method, url, body and both listeners to
 * JsonObjectRequest. getHeaders returns that same map on each send, and the retry policy is the
 * inherited one.
 */
package com.welrinia.events.AppController;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CustomJSONObjectRequest extends JsonObjectRequest {

    private HashMap<String, String> headers = new HashMap<>();

    public CustomJSONObjectRequest(int method, String url, JSONObject jsonRequest, HashMap<String, String> headers, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        super(method, url, jsonRequest, listener, errorListener);
        // The map is kept by reference, so entries the caller changes after construction still
        // reach the request.
        this.headers=headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return super.getRetryPolicy();
    }
}
