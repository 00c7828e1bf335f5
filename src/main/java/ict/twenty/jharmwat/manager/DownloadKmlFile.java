/*
 * Fetches a KML document from a URL off the main thread and adds it to a Google map as a KML
 * layer. doInBackground reads the whole response into memory and hands the bytes to onPostExecute,
 * which runs on the UI thread, where map changes must happen. A null result stands for a failed
 * download and leaves the map unchanged.
 */
package ict.twenty.jharmwat.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.data.kml.KmlLayer;

import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * DownloadKmlFile: downloads a KML file and draws it on the map
 */
public class DownloadKmlFile extends AsyncTask<Void, Void, byte[]> {

    private static final String TAG = DownloadKmlFile.class.getSimpleName();

    private final String url;
    private final GoogleMap map;

    public DownloadKmlFile(String url, GoogleMap map) {
        this.url = url;
        this.map = map;
    }

    @Override
    protected byte[] doInBackground(Void... voids) {
        try (InputStream is = new URL(url).openStream()) {
            ByteArrayOutputStream kml = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) != -1) {
                kml.write(buffer, 0, length);
            }
            return kml.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "Can't download " + url, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(byte[] kml) {
        if (kml == null) {
            return;
        }
        try {
            // Parse and read failures are logged rather than thrown, so a bad file draws nothing.
            new KmlLayer(map, new ByteArrayInputStream(kml), Contextor.getInstance().getContext()).addLayerToMap();
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "Can't read " + url, e);
        }
    }
}
