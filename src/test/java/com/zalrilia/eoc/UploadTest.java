/*
 * Checks the main screen's sync button. Pending inspections are sent one request each with their
 * answers and are removed from the pending list only on an accepted reply. Pending geo-tagging
 * records are all sent again after a failed or refused press. startOnline sets the app's internet
 * flag before opening the main screen, storeInspection writes one pending inspection with two
 * answers, and pressSyncUntilDialog clicks sync and waits for the AlertDialog whose title names
 * the outcome.
 */
package com.zalrilia.eoc;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrilia.eoc.Database.GeoTaggingForm;
import com.zalrilia.eoc.Database.SaveIndicators;
import com.zalrilia.eoc.Database.SaveInspections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends AppTestBase {

    void startOnline(String role) {
        // Sets the app-wide flag directly; these tests serve no connectivity probe.
        app_state.getInstance().hasinternetAccess = true;
        startMain(role);
    }

    void pressSyncUntilDialog() throws Exception {
        // Clears the previous press's dialog so the wait below ends only on the new result dialog.
        ShadowDialog.reset();
        screen.findViewById(R.id.syncButton).performClick();
        // Waits for the support AlertDialog specifically, so a dialog of another kind shown in the
        // meantime does not end the wait.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
    }

    static void storeInspection(int masterId) {
        SaveInspections inspection = new SaveInspections();
        inspection.setServerid(masterId);
        inspection.setCreatedBy("U1");
        inspection.setSync("0");
        // This path comes back as the PicPath of the uploaded inspection in the first test.
        inspection.setPicPath("/9j/");
        inspection.save();
        for (String qid : new String[]{"1", "2"}) {
            SaveIndicators answer = new SaveIndicators();
            // Each answer points at its inspection by mastId, the same number the inspection got
            // as its server id.
            answer.mastId = masterId;
            answer.qid = qid;
            answer.answer = "Yes";
            // Sync "0" keeps the answer among the unsynced ones checked after the upload.
            answer.sync = "0";
            answer.createdBy = "U1";
            answer.save();
        }
    }

    @Test
    public void pendingInspectionsAreSentOneByOneWithTheirAnswersAndMarkedSynced() throws Exception {
        storeInspection(1);
        storeInspection(2);
        // err Y is a refusal: the first press stops after one request and leaves both inspections
        // pending.
        answer("/api/PTP/SaveOffLine2", "{\"err\":\"Y\"}");
        startOnline("PTP-Monitor");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.syncBlock).getVisibility());
        assertEquals("2", ((TextView) screen.findViewById(R.id.syncCount)).getText().toString());

        pressSyncUntilDialog();
        assertEquals("The server refused the record (err Y)", dialogTitle());
        assertEquals(1, requests.size());
        assertEquals(2, SaveInspections.getAllInspection("U1").size());
        tapDialog(DialogInterface.BUTTON_POSITIVE);

        requests.clear();
        // The same reply, naming mastId 1, answers both requests, and both records still end
        // synced.
        answer("/api/PTP/SaveOffLine2", "{\"err\":\"N\",\"mastId\":\"1\"}");
        pressSyncUntilDialog();
        assertEquals("Data Sync Successfully!", dialogTitle());
        // Two requests, one per inspection, not one batch.
        assertEquals(2, requests.size());
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = requests.get(i);
            assertEquals("bearer token1", request.getHeader("Authorization"));
            JsonObject body = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
            JsonArray inspections = body.getAsJsonArray("mastList");
            assertEquals(1, inspections.size());
            assertEquals(i + 1, inspections.get(0).getAsJsonObject().get("Id").getAsInt());
            assertEquals("/9j/", inspections.get(0).getAsJsonObject().get("PicPath").getAsString());
            JsonArray answers = body.getAsJsonArray("detailList");
            assertEquals(2, answers.size());
            // The answers in each body belong to that request's own inspection, 1 then 2.
            assertEquals(i + 1, answers.get(1).getAsJsonObject().get("mastId").getAsInt());
        }
        // getAllInspection gave 2 before the upload, so an empty result means both were marked
        // synced.
        assertTrue(SaveInspections.getAllInspection("U1").isEmpty());
        assertTrue(SaveIndicators.getAllIndicatoUnsync("U1").isEmpty());

        tapDialog(DialogInterface.BUTTON_POSITIVE);
        // Dismissing the success dialog hides the sync block and shows the main body.
        assertEquals(View.GONE, screen.findViewById(R.id.syncBlock).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.BodyBlock).getVisibility());
    }

    @Test
    public void aFailedGeoUploadLeavesRecordsPendingAndTheNextPressStartsOver() throws Exception {
        for (String settlement : new String[]{"Riverbank", "Hilltop"}) {
            GeoTaggingForm record = new GeoTaggingForm();
            record.setSatelMentName(settlement);
            record.setServerID(1);
            record.setCreatedBy("U1");
            record.setSync("0");
            record.save();
        }
        // An HTTP 500 on the geo upload; its status line appears in the dialog title.
        answers.put("/Save", new MockResponse().setResponseCode(500));
        startOnline("HRMP-Monitor");
        assertEquals("2", ((TextView) screen.findViewById(R.id.syncCount)).getText().toString());

        pressSyncUntilDialog();
        assertEquals("Request failed: HTTP 500 Server Error", dialogTitle());
        assertEquals(2, GeoTaggingForm.getAllGeoTaggingFormUnsync("U1").size());
        tapDialog(DialogInterface.BUTTON_POSITIVE);

        answer("/Save", "{\"err\":\"Y\"}");
        pressSyncUntilDialog();
        assertEquals("The server refused the record (err Y)", dialogTitle());
        // The 500 press and the refused press each stopped after their first record, one request
        // apiece.
        assertEquals(2, requests.size());
        assertEquals(2, GeoTaggingForm.getAllGeoTaggingFormUnsync("U1").size());
        tapDialog(DialogInterface.BUTTON_POSITIVE);

        answer("/Save", "{\"err\":\"N\",\"mastId\":\"1\"}");
        pressSyncUntilDialog();
        assertEquals("Data Sync Successfully!", dialogTitle());
        // The accepted press sends both records again from the first, so requests 2 and 3 are
        // Riverbank then Hilltop.
        assertEquals(4, requests.size());
        assertTrue(requests.get(2).getBody().readUtf8().contains("\"SatelMentName\":\"Riverbank\""));
        assertTrue(requests.get(3).getBody().readUtf8().contains("\"SatelMentName\":\"Hilltop\""));
        assertTrue(GeoTaggingForm.getAllGeoTaggingFormUnsync("U1").isEmpty());
    }
}
