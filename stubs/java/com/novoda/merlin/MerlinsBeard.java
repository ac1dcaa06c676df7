// Stand-in for Merlin's MerlinsBeard (the library is not served by Maven Central): the link type
// from ConnectivityManager, and an internet check that requests an endpoint off the main thread
// and answers on it. The endpoint is the system property merlin.endpoint.
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MerlinsBeard {
    static final String DEFAULT_ENDPOINT = "http://connectivitycheck.gstatic.com/generate_204";
    private final ConnectivityManager connectivityManager;

    private MerlinsBeard(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public interface InternetAccessCallback {
        void onResult(boolean hasAccess);
    }

    public boolean isConnectedToWifi() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isConnectedToMobileNetwork() {
        return isConnected(ConnectivityManager.TYPE_MOBILE);
    }

    private boolean isConnected(int type) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    public void hasInternetAccess(final InternetAccessCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean access;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(
                            System.getProperty("merlin.endpoint", DEFAULT_ENDPOINT)).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    access = connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT;
                    connection.disconnect();
                } catch (IOException e) {
                    access = false;
                }
                final boolean result = access;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    public static class Builder {
        public MerlinsBeard build(Context context) {
            return new MerlinsBeard(context);
        }
    }
}
