package com.welrinia.events.Fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.sql.WelriniaSqlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*class to handle activity fragment header operation*/
public class BaseFragment extends Fragment implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * The helper is created once in onCreate, while mDatabase is reopened for each read or write
     * and closed right after, so no handle stays open between callbacks.
     */
    protected WelriniaSqlHelper mSqlHelper;
    protected SQLiteDatabase mDatabase;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialise database
        mSqlHelper = new WelriniaSqlHelper(getContext());
    }

    /*called to have the fragment instantiate its user interface view
    @param fragInflater - layout inflater for fragment
    @param container - viewgroup for current fragment
    @param saveInstanceState - reference of bundle for survived fragment
    @return - view of inflated fragment to be added to activity. */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater fragInflater, ViewGroup container,
                             Bundle saveInstanceState) {

        return fragInflater.inflate(R.layout.fragment_base, container, false);
    }

    /**********
     * LISTENERS methods
     *  *****/
    /**Callback method of interface tto get resoinse if there is any error in API
     * @param error - instance of volley error
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        // The whole body sits inside a NullPointerException catch. A missing field is only
        // logged, and updateUI is not called.
        try {
            // This is the default cache key. It is kept whenever the error body's path contains
            // "/event/sessions", which matches how onResponse stores every sessions path under
            // this one key.
            String res = "/event/sessions";
            String data = "";

            // cached data is only used for status code -10
            if (error.networkResponse != null && error.networkResponse.statusCode != -10 ){
                return;
            }

            String responsePath = "";
            try {
                if (error.networkResponse == null){
                    res = "";
                } else {
                    JSONObject response = new JSONObject(new String(error.networkResponse.data));
                    responsePath = response.optString("path");
                    if (responsePath.indexOf("/event/sessions") == -1){
                        res = responsePath;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The JSONObject constructor throws before responsePath is assigned, so an
                // unparsable body makes the lookup key "".
                res = responsePath;
            }

            // read the cached response from database on error
            mDatabase = mSqlHelper.getReadableDatabase();
            // Column index 2 is read as the cached payload, so this depends on the column order of
            // the response table.
            Cursor cursor = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{res});

            if (cursor.getCount() > 0){
                cursor.moveToFirst();
                data = cursor.getString(2);
            }

            cursor.close();
            mDatabase.close();

            updateUI(data);

        } catch (NullPointerException e){
            Utility.logMe("Base Fragment onError response-------"+e.getLocalizedMessage());
        }

    }

    /** Callback method of interface to get response if API is executed successfully
     * @param result - response from sever
     */
    @Override
    public void onResponse(JSONObject result) {
        try{
            // The success body must look like {"result": {"data": [...], "path": ...}}. If
            // "result" is missing, the NullPointerException is caught below and nothing is cached.
            JSONArray arrayResponse = result.optJSONObject("result").optJSONArray("data");
            String responsePath = result.optJSONObject("result").optString("path");
            // Any sessions path, for example "/event/sessions/12", becomes "/event/sessions". One
            // cached row then serves every session query, and the error path can find it.
            if (responsePath.indexOf("/event/sessions") != -1){
                responsePath = "/event/sessions";
            }

            mDatabase = mSqlHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("data", arrayResponse.toString());
            contentValues.put("path", responsePath);
            // A row that clashes on a unique key is replaced, so each path keeps only its latest
            // payload.
            mDatabase.insertWithOnConflict("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            mDatabase.close();

            // The row just written is read back, so updateUI gets the same cached string whether
            // the data came from the network or from the offline fallback.
            mDatabase = mSqlHelper.getReadableDatabase();
            Cursor cursor = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{responsePath});
            String data = "";
            if (cursor.getCount() > 0){
                cursor.moveToFirst();
                data = cursor.getString(2);
            }
            cursor.close();
            mDatabase.close();
            updateUI(data);

        } catch (NullPointerException e) {
            Utility.logMe("Base Fragment-------------"+e.getLocalizedMessage());
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Subclasses override this. It receives "" when nothing is cached for the path.
     */
    protected void updateUI(String response) {
        //intentionally empty
    }
}
