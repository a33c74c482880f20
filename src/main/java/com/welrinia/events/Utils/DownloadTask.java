/*
 * Saves a file from a URL into the public Downloads directory on a background thread, starting as
 * soon as the object is built. The inner AsyncTask toasts at the start, streams the HTTP body to a
 * file named after the URL's last path segment, registers it with the media scanner, and toasts
 * success or failure back on the UI thread.
 */
package com.welrinia.events.Utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {


    private Context mContext;
    private String downloadName;
    private String downloadUrl = "";

    public DownloadTask(Context context, String downloadURL) {

        this.mContext = context;
        this.downloadUrl = downloadURL;
        // The regex drops the last dot and everything after it, so a URL ending in file.pdf loses
        // .pdf, while one whose final segment has no dot is cut at the last dot of its host name.
        downloadName = downloadURL.split("\\.[^\\.]*$")[0];
        // AsyncTask.execute must be called on the main thread, so this constructor must be too.
        new DownloadingTask().execute();

    }

    private class DownloadingTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(mContext, "Download Started", Toast.LENGTH_SHORT).show();

        }

        private boolean failed;

        @Override
        protected void onPostExecute(Void result) {
            if (failed) {
                Toast.makeText(mContext, "Download Failed", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "Downloading Completed", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try{
                URL url = new URL(downloadUrl);
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!file.exists()) {
                    file.mkdir();
                }
                // Everything after the last slash becomes the file name, so query text is kept: a
                // URL ending in a.pdf?x=1 saves as a.pdf?x=1.
                String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
                file = new File(file, fileName);
                if (file.exists()) {
                    file.delete();
                }
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                // Nested try/finally blocks close the file, the input stream and the connection,
                // innermost first, even if reading or writing throws.
                try {
                c.setRequestMethod("GET");
                c.connect();

                // An HTTP error status makes getInputStream throw an IOException, which the outer
                // catch records as failure.
                InputStream in = c.getInputStream();
                try {
                FileOutputStream f = new FileOutputStream(file);
                try {
                c.getContentLength();
                byte[] buffer = new byte[1024];
                int len1;
                while ((len1 = in.read(buffer)) > 0) {

                    f.write(buffer, 0, len1);
                }
                } finally {
                f.close();
                }
                } finally {
                    in.close();
                }
                } finally {
                    c.disconnect();
                }
                // Registers the file with the media scanner; the type is taken from the file extension.
                MediaScannerConnection.scanFile(mContext,
                        new String[]{file.getPath()}, null, null);
            }
            catch (Exception e){
                // Any failure prints a trace; onPostExecute then shows a failure toast.
                failed = true;
                e.printStackTrace();
            }
            return null;
        }
    }

    private static final String TAG = "Download Task";


}
