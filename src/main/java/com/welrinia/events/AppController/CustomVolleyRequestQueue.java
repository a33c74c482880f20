/*
 * Holds one shared Volley RequestQueue, built on first use with a disk cache in the app's cache
 * directory and an HurlStack network. getInstance creates the single instance, whose constructor
 * stores the context and then builds and starts the queue through getRequestQueue. Later calls
 * return that same queue. On API 20 and up, and on older devices when the TLS socket factory can
 * be built, each request URL passes through serverUrl.
 */
package com.welrinia.events.AppController;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.welrinia.events.Utils.TLSSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class CustomVolleyRequestQueue {
    private static CustomVolleyRequestQueue mInstance;
    /**
     * Static, so the cache directory comes from the context given to the first getInstance call;
     * later contexts are ignored.
     */
    private static Context mCtx;
    private RequestQueue mRequestQueue;

    private CustomVolleyRequestQueue(Context context) {
        // Must come before the next line, because getRequestQueue reads mCtx for the cache
        // directory.
        mCtx = context;
        mRequestQueue = getRequestQueue();
    }

    public static CustomVolleyRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CustomVolleyRequestQueue.class) {
                if (mInstance == null) {
                    mInstance = new CustomVolleyRequestQueue(context);
                }
            }
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {

            // The second argument caps the cache at 10485760 bytes, which is 10 MiB.
            Cache cache = new DiskBasedCache(mCtx.getCacheDir(), 10485760);

            Network network1;
            Log.d("version_check_phone", String.valueOf(Build.VERSION.SDK_INT));
            Log.d("version_check_phone", String.valueOf(Build.VERSION_CODES.JELLY_BEAN));

            if (Build.VERSION.SDK_INT >= 20) {

                Log.d("version_check", "in Jelly bean");
                HurlStack hurlStack = new HurlStack(CustomVolleyRequestQueue::serverUrl);
                network1 = new BasicNetwork(hurlStack);

            } else {
                // Older devices need an explicit TLS socket factory
                HurlStack hurlStack;
                try {
                    hurlStack = new HurlStack(CustomVolleyRequestQueue::serverUrl, new TLSSocketFactory());

                } catch (KeyManagementException e) {
                    // This fallback HurlStack has no URL rewriter, so welrinia.server is not
                    // applied on this path.
                    hurlStack = new HurlStack();
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    hurlStack = new HurlStack();
                    e.printStackTrace();
                }

                Log.d("version_check", "in Kit kat");
                network1 = new BasicNetwork(hurlStack);
            }

            mRequestQueue = new RequestQueue(cache, network1);

            // The queue is started here, once, when it is created.
            mRequestQueue.start();
        } else {
            Log.d("version_check", "in else");
        }
        return mRequestQueue;
    }

    /**
     * The setting welrinia.server (a system property such as http://127.0.0.1:8080) sends every
     * request to that server: scheme and host of the url are replaced. Unset, the url stays.
     */
    static String serverUrl(String url) {
        String server = System.getProperty("welrinia.server");
        return server == null || server.isEmpty() ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }

}
