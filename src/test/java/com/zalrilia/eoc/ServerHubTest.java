/*
 * Checks that server_hub reports its results on the Android main thread and sends each login
 * outcome to its own callback, against a mock web server whose reply is set per path. Each test
 * sets a reply, calls the server_hub singleton, then drains the main looper until events has
 * grown. It then compares the recorded event strings and the requests the server received.
 * recorder() builds the login callback that adds one event string per outcome.
 */
package com.zalrilia.eoc;

import android.os.Looper;

import com.zalrilia.eoc.Database.District;
import com.zalrilia.eoc.Models.login_response;
import com.zalrilia.eoc.utils.server_hub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ServerHubTest extends AppTestBase {

    /**
     * Each callback adds exactly one string here, and the tests wait on its size, so a callback
     * that added nothing or added twice would stall or shift the checks.
     */
    final List<String> events = new ArrayList<>();

    @Test
    public void districtsArriveOnTheMainThreadFromTheFilledPath() throws Exception {
        signIn("PTP-Monitor");
        answer("/api/Common/Locations/06/d", DISTRICTS);
        server_hub.getInstance().GetDistrict("06", "d", new server_hub.OnGeoResult() {
            @Override
            public void onSuccess(List<District> result) {
                // Fails inside the callback unless server_hub posted the result back to the main
                // looper rather than calling it from its network thread.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                events.add(result.size() + " " + result.get(1).getServer_id() + " " + result.get(1).getName());
            }

            @Override
            public void onFailed(int errorCode, String message) {
                events.add("failed " + errorCode);
            }
        });
        idleUntil(() -> !events.isEmpty());
        // Two districts, the second with server id 0602 named Lakeside, which ties this check to
        // the DISTRICTS fixture.
        assertEquals("2 0602 Lakeside", events.get(0));
        RecordedRequest request = requests.get(0);
        assertEquals("/api/Common/Locations/06/d", request.getPath());
        // The token stored by signIn goes out with a lowercase bearer prefix.
        assertEquals("bearer token1", request.getHeader("Authorization"));
    }

    @Test
    public void loginOutcomesReachTheirOwnCallbacks() throws Exception {
        // A 400 reply is the refused-login case, which is kept apart from the 500 reply below,
        // counted as a failed request.
        answers.put("/Token", new MockResponse().setResponseCode(400).setBody("{\"error\":\"invalid_grant\"}"));
        server_hub.getInstance().LogIn("monitor", "wrong", recorder());
        idleUntil(() -> events.size() == 1);
        assertEquals("refused", events.get(0));
        // The credentials are sent form-encoded in this exact order, followed by
        // grant_type=password.
        assertEquals("Username=monitor&Password=wrong&grant_type=password", requests.get(0).getBody().readUtf8());

        answers.put("/Token", new MockResponse().setResponseCode(500));
        server_hub.getInstance().LogIn("monitor", "secret", recorder());
        idleUntil(() -> events.size() == 2);
        assertEquals("request failed 500", events.get(1));

        // The user field is a JSON string that itself holds an object, and recorder() asserts that
        // it arrives as a non-null user.
        answer("/Token", "{\"access_token\":\"abc\",\"user\":\"{}\"}");
        server_hub.getInstance().LogIn("monitor", "secret", recorder());
        idleUntil(() -> events.size() == 3);
        assertEquals("logged in abc", events.get(2));
    }

    @Test
    public void aStoppedServerIsAFailedRequest() throws Exception {
        // With the server down no HTTP status exists, so the failure is reported with error code
        // 0.
        server.shutdown();
        server_hub.getInstance().LogIn("monitor", "secret", recorder());
        idleUntil(() -> !events.isEmpty());
        assertEquals("request failed 0", events.get(0));
    }

    server_hub.OnLoginResult recorder() {
        return new server_hub.OnLoginResult() {
            @Override
            public void onLoggedIn(login_response response) {
                assertNotNull(response.getUser());
                events.add("logged in " + response.getAccessToken());
            }

            @Override
            public void onLoginFailed() {
                events.add("refused");
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                // This also covers the connection failure, which must be posted to the main looper
                // like an HTTP error.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                events.add("request failed " + errorCode);
            }
        };
    }
}
