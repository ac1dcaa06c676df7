/*
 * Turns every server call into a Retrofit call and hands it to enqueue. enqueue posts each result
 * through a Handler on the main looper, so listeners can touch views directly. The calls that send
 * a bearer token read it from shared_pref at call time through the app_state Context. LogIn
 * changes the usual outcomes: HTTP 400 becomes onLoginFailed, and every other failure becomes
 * onRequestFailed.
 */
package com.zalrilia.eoc.utils;

import android.os.Handler;
import android.os.Looper;

import com.zalrilia.eoc.Database.Center;
import com.zalrilia.eoc.Database.District;
import com.zalrilia.eoc.Database.GeoTaggingForm;
import com.zalrilia.eoc.Database.ProvinceDistrict;
import com.zalrilia.eoc.Database.Supervisors;
import com.zalrilia.eoc.Database.Teams;
import com.zalrilia.eoc.Database.indicator;
import com.zalrilia.eoc.Models.OfflineRequest;
import com.zalrilia.eoc.Models.app_version;
import com.zalrilia.eoc.Models.generic_response_form;
import com.zalrilia.eoc.Models.login_response;
import com.zalrilia.eoc.app_state;
import com.zalrilia.eoc.shared_pref;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every server request of the app. Each answer reaches its listener on the main thread: a 2xx
 * answer as onSuccess, any other status or a failed connection as onFailed with the HTTP code (0
 * when no answer came) and a readable message.
 */
public class server_hub {
    /**
     * The app id the server keeps this app's version row under.
     */
    static final String APP_ID = "EOC";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static server_hub instance;
    /**
     * Bound to the main looper, so each posted result runs on the UI thread, whatever thread
     * Retrofit answered on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static server_hub getInstance() {
        if (instance == null) {
            instance = new server_hub();
        }
        return instance;
    }

    /**
     * Base listener. Exactly one of its two methods is called for each request.
     */
    public interface OnResult<T> {
        void onSuccess(T result);

        void onFailed(int errorCode, String message);
    }

    public interface OnAppversionResult extends OnResult<app_version> {
    }

    public interface OnGeoResult extends OnResult<List<District>> {
    }

    public interface OnCenterResult extends OnResult<List<Center>> {
    }

    public interface OnSupervisorResult extends OnResult<List<Supervisors>> {
    }

    public interface OnTeamResult extends OnResult<List<Teams>> {
    }

    public interface OnProvinceResult extends OnResult<List<ProvinceDistrict>> {
    }

    public interface OnindicatorResult extends OnResult<List<indicator>> {
    }

    public interface OnGenericResult extends OnResult<generic_response_form> {
    }

    public interface OnLoginResult {
        void onLoggedIn(login_response response);

        /**
         * The server refused the user name and password.
         */
        void onLoginFailed();

        void onRequestFailed(int errorCode, String message);
    }

    public void LogIn(String userName, String password, final OnLoginResult listener) {
        // The literal "password" is sent with the user name and password to the token endpoint, as
        // the OAuth password grant.
        enqueue(http_client.getHttpService().Login(userName, password, "password"), new OnResult<login_response>() {
            @Override
            public void onSuccess(login_response response) {
                listener.onLoggedIn(response);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // The token endpoint answers 400 (invalid_grant) to rejected credentials.
                if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    listener.onLoginFailed();
                } else {
                    listener.onRequestFailed(errorCode, message);
                }
            }
        });
    }

    public void GetAppVersion(OnAppversionResult listener) {
        enqueue(http_client.getHttpService().getAppVersion(APP_ID), listener);
    }

    public void GetDistrict(String code, String level, OnGeoResult listener) {
        // The token is read at each call, so a token renewed by a later sign-in is used without a
        // restart.
        enqueue(http_client.getHttpService().getGEO(token(), code, level), listener);
    }

    public void GetCenter(OnCenterResult listener) {
        // This request, like the version, supervisor, team, province and indicator requests, sends
        // no token.
        enqueue(http_client.getHttpService().getCenter(), listener);
    }

    public void GetSupervisor(OnSupervisorResult listener) {
        enqueue(http_client.getHttpService().getSupervisor(), listener);
    }

    public void GetTeams(OnTeamResult listener) {
        enqueue(http_client.getHttpService().getTeams(), listener);
    }

    public void GetProvinceData(OnProvinceResult listener) {
        enqueue(http_client.getHttpService().getProvinceDistricts(), listener);
    }

    public void GetIndicators(OnindicatorResult listener) {
        enqueue(http_client.getHttpService().Getindicator(), listener);
    }

    public void SaveOfflineData(OfflineRequest request, OnGenericResult listener) {
        enqueue(http_client.getHttpService().SaveUnsyncRecord(token(), request), listener);
    }

    public void SaveGeoData(List<GeoTaggingForm> records, OnGenericResult listener) {
        enqueue(http_client.getHttpService().SaveGeoInfo(token(), records), listener);
    }

    private String token() {
        // Uses the Application as the Context, so it works before any screen exists.
        return new shared_pref(app_state.getInstance()).GetToken();
    }

    /**
     * Adapts Retrofit's callback to OnResult. A 2xx answer gives onSuccess with the parsed body,
     * another status gives onFailed with that code, and no answer gives onFailed with code 0.
     */
    private <T> void enqueue(Call<T> call, final OnResult<T> listener) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, final Response<T> response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            listener.onSuccess(response.body());
                        } else {
                            // For example, a 500 answer gives code 500 and "Request failed: HTTP
                            // 500 Internal Server Error".
                            listener.onFailed(response.code(), "Request failed: HTTP " + response.code() + " " + response.message());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<T> call, final Throwable t) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 marks a request that got no HTTP answer at all, such as a refused
                        // connection or a timeout; the exception text is added to the message.
                        listener.onFailed(0, "Unable to reach the server: " + t.getMessage());
                    }
                });
            }
        });
    }
}
