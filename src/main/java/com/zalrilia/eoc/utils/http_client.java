/*
 * Declares the server's REST calls as a Retrofit interface and hands out implementations of it
 * built on one shared Retrofit instance. getHttpService builds that instance on first use, with
 * OkHttp timeouts and a Gson converter. The converter reads and writes only @Expose fields, which
 * is why the model classes mark every mapped field. Calls that take an Authorization header expect
 * the caller to pass the complete header value.
 */
package com.zalrilia.eoc.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrilia.eoc.Database.Center;
import com.zalrilia.eoc.Database.District;
import com.zalrilia.eoc.Database.GeoTaggingForm;
import com.zalrilia.eoc.Database.ProvinceDistrict;
import com.zalrilia.eoc.Database.SaveInspections;
import com.zalrilia.eoc.Database.Supervisors;
import com.zalrilia.eoc.Database.Teams;
import com.zalrilia.eoc.Database.indicator;
import com.zalrilia.eoc.Models.OfflineRequest;
import com.zalrilia.eoc.Models.app_version;
import com.zalrilia.eoc.Models.dashboardCount;
import com.zalrilia.eoc.Models.generic_response_form;
import com.zalrilia.eoc.Models.login_response;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class http_client {
    public interface HttpService {
         /**
          * Paths without a leading slash resolve below the base URL's path. Paths starting with
          * "/" resolve from the host root and drop any base path.
          */
         @GET("GetProviance")

         Call<List<ProvinceDistrict>> getProvinceDistricts();

        /**
         * Sends the three fields as a form-encoded body, not as JSON.
         */
        @POST("Token")
        @FormUrlEncoded
        Call<login_response> Login(@Field("Username") String username,
                                   @Field("Password") String password,
                                   @Field("grant_type") String grantType
        );

        /**
         * The "model" part goes through the Gson converter as JSON, and each prepared file part is
         * added to the multipart body unchanged.
         */
        @POST("/api/PTP/SaveInspectionMast")
        @Multipart
        Call<generic_response_form> UploadMaster(
                @Header("Authorization") String token,
                @Part("model") SaveInspections model,
                @Part() List<MultipartBody.Part> files
        );


       @GET("/api/Common/Locations/{code}/{level}")
        Call<List<District>> getGEO(
                @Header("Authorization") String token,
                @Path("code")String code,
                @Path("level") String level);

         @GET("GetDashboardCOunt")
              Call<dashboardCount> getDashboardCount(@Header("Authorization") String token

        );

        /**
         * This lookup call and the next three send no Authorization header.
         */
        @GET("/api/PTP/GetMonetringChackList")
        Call<List<indicator>> Getindicator();

        @GET("/api/PTP/GetSupervisor")
        Call<List<Supervisors>> getSupervisor();


        @GET("/api/PTP/GetTeams")
        Call<List<Teams>> getTeams();

        @GET("/api/PTP/GetCenters")
        Call<List<Center>> getCenter();


        @GET("/api/Common/GetAppVersion")
        Call<app_version> getAppVersion(
                @Query("id")String id);

        @POST("Save")
        Call<generic_response_form> SaveGeoInfo(
                @Header("Authorization") String token,
                @Body() List<GeoTaggingForm>  model
        );

        @POST("/api/PTP/SaveOffLine2")
        Call<generic_response_form> SaveUnsyncRecord(
                @Header("Authorization") String token,
                @Body OfflineRequest model
        );



    }

    /**
     * Cached after the first call; every later call reuses it and only creates a new interface
     * proxy.
     */
    private static Retrofit client;
    public static HttpService getHttpService() {
        if (client == null) {
            // Connecting may take up to 30 seconds, and each socket read may wait up to 100
            // seconds before the call fails.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .build();

            // setLenient lets Gson accept slightly malformed JSON instead of failing the call.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setLenient()
                    .create();
            // The system property eoc.base_url, when set, points the app at another server, e.g. a
            // stand-in on this machine.
            client = new Retrofit.Builder().client(okHttpClient)

                    .baseUrl(System.getProperty("eoc.base_url", "https://service.example/"))

                    .addConverterFactory(GsonConverterFactory.create(gson)).build();

            return client.create(HttpService.class);
        } else {
            return client.create(HttpService.class);
        }
    }

}
