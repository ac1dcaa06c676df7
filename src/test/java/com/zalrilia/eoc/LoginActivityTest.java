/*
 * Drives the login screen against the mock server's /Token path. An accepted answer must store the
 * token and the user fields parsed from a nested JSON string, then start MainActivity. A 400
 * answer must show a toast, start nothing and leave the user signed out.
 */
package com.zalrilia.eoc;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    void signInWith(String name, String password) {
        login_activity screen = Robolectric.buildActivity(login_activity.class).setup().get();
        ((EditText) screen.findViewById(R.id.userName)).setText(name);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        // The token request runs off the main thread, so callers wait with idleUntil rather than
        // idle.
        screen.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void acceptedCredentialsAreSavedAndOpenTheMainScreen() throws Exception {
        // The user field is itself a JSON string inside the token JSON, which is why its quotes
        // are escaped twice.
        answer("/Token", "{\"access_token\":\"abc\",\"user\":\"{\\\"Id\\\":\\\"U2\\\",\\\"RoleName\\\":\\\"PTP-Supervisor\\\",\\\"DisId\\\":\\\"0601\\\",\\\"District\\\":\\\"Northvale\\\"}\"}");
        signInWith("ptp.supervisor", "supervisor123");
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shared_pref pref = new shared_pref(app);
        // The token is stored with "bearer " put in front of access_token.
        assertEquals("bearer abc", pref.GetToken());
        assertEquals("ptp.supervisor supervisor123 U2 PTP-Supervisor 0601 Northvale", pref.GetLoggedInUser() + " "
                + pref.GetLoggedInPassword() + " " + pref.GetserverID() + " " + pref.GetLoggedInRole() + " "
                + pref.GetDistrictID() + " " + pref.GetDistrictName());
    }

    @Test
    public void refusedCredentialsStayOnTheLoginScreen() throws Exception {
        // A 400 status with an invalid_grant body stands for refused credentials.
        answers.put("/Token", new MockResponse().setResponseCode(400).setBody("{\"error\":\"invalid_grant\"}"));
        signInWith("ptp.monitor", "");
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Incorrect user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        // A failed sign-in must not leave credentials stored.
        assertFalse(new shared_pref(app).CheckLoggedIn());
    }
}
