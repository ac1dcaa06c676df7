/*
 * Home screen that lets a monitor pick a district and center before starting an inspection, or
 * move on to geo-tagging, and that uploads records kept on the device but not yet sent to the
 * server. The role stored in shared_pref picks the path: "HRMP-Monitor" goes to geo-tagging and
 * uploads geo-tagging forms, "PTP-Monitor" chooses a district and then a center, "PTP-Supervisor"
 * sees the centers of its stored district at once, and every role other than HRMP-Monitor uploads
 * inspections. Spinner choices are written into the app_state singleton, and the proceed button
 * reads PostID from there. Uploading is a loop that runs one request at a time over CurrentIndex:
 * SaveUnsyncData or SaveUnsyncDataGeo sends the record at that index, the success callback moves
 * the index on and calls the loop again, and the last pass closes the progress dialog. updateEntry
 * reloads the pending lists and decides whether the sync block or the main body is shown.
 */
package com.zalrilia.eoc;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilia.eoc.Database.Center;
import com.zalrilia.eoc.Database.District;
import com.zalrilia.eoc.Database.GeoTaggingForm;
import com.zalrilia.eoc.Database.SaveIndicators;
import com.zalrilia.eoc.Database.SaveInspections;
import com.zalrilia.eoc.Models.OfflineRequest;
import com.zalrilia.eoc.Models.generic_response_form;
import com.zalrilia.eoc.utils.server_hub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainFragment extends Fragment {
    FragmentManager fragmentManager;
    Button logout, proceed, NotNow;
    Spinner district_spin, post_spin;
    LinearLayout districtLayout, centerLayout, syncBlock, BodyBlock,Private;
    Button syncButton;
    TextView syncCount;
    /**
     * Pending inspections of createdBy, reloaded by updateEntry and walked by SaveUnsyncData
     * through CurrentIndex.
     */
    public List<SaveInspections> InsUnsyc;
    public List<SaveIndicators> IndiUnsyc;
    /**
     * Pending geo-tagging forms of createdBy, walked by SaveUnsyncDataGeo for the HRMP-Monitor
     * role.
     */
    public List<GeoTaggingForm> GeoUnsyc;
    /**
     * Centers of the current district in spinner order without the placeholder, rebuilt by
     * getCenter.
     */
    List<Center> postList;
    String DistrictId;
    String PostId;
    /**
     * Server id of the logged-in user from shared_pref; it selects whose pending records
     * updateEntry loads.
     */
    String createdBy = null;
    /**
     * Index of the next record to upload. It moves on only after a response of "N" and goes back
     * to 0 when the user closes a failure dialog.
     */
    Integer CurrentIndex = 0;
    /**
     * Progress dialog shared by both upload loops: the sync button shows it, and it closes at the
     * end of the loop or on failure.
     */
    ProgressDialog PD;
    List<District> DistrictsList;
    String UserRole;

    public MainFragment() {

    }


    /**
     * Binds the views, reads the user id and role, shows the sync block when records are pending,
     * wires the buttons and fills the spinners that match the role.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        logout = view.findViewById(R.id.logout);
        proceed = view.findViewById(R.id.proceed);
        district_spin = view.findViewById(R.id.district);
        post_spin = view.findViewById(R.id.post);
        districtLayout = view.findViewById(R.id.districtLayout);
        centerLayout = view.findViewById(R.id.centerLayout);
        syncBlock = view.findViewById(R.id.syncBlock);
        BodyBlock = view.findViewById(R.id.BodyBlock);
        syncButton = view.findViewById(R.id.syncButton);
        syncCount = view.findViewById(R.id.syncCount);
        NotNow = view.findViewById(R.id.NotNow);
        Private = view.findViewById(R.id.Private);

        fragmentManager = getFragmentManager();
        PD = new ProgressDialog(getActivity());

        shared_pref sp = new shared_pref(MainActivity.activity);
        createdBy = sp.GetserverID();
        UserRole = sp.GetLoggedInRole();
        // Must come after createdBy and UserRole are read, since they choose which records are
        // loaded and which count is shown.
        updateEntry();

        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled while the first request is in flight; every response callback enables
                // it again.
                syncButton.setEnabled(false);
                PD.setTitle("Syncing Record, Please wait...");
                PD.setMessage("Progress : 0/" + InsUnsyc.size());
                PD.setCancelable(false);
                PD.show();
                // The role decides which pending list is uploaded, and the chosen loop continues
                // from the current CurrentIndex.
                if(UserRole.equals("HRMP-Monitor"))
                {
                    SaveUnsyncDataGeo();}
                else {
                    SaveUnsyncData();
                }
            }
        });

        NotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the sync prompt without uploading; the records stay pending, and
                // updateEntry shows the prompt again the next time this view is built.
                syncBlock.setVisibility(View.GONE);   BodyBlock.setVisibility(View.VISIBLE);
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.activity);
                builder.setTitle("Logout?");
                builder.setMessage("Do you really want to logout?");
                builder.setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Clears the stored login through shared_pref before
                                        // opening login_activity.
                                        shared_pref pref = new shared_pref(MainActivity.activity);
                                        pref.Logout();
                                        Intent in = new Intent(MainActivity.activity, login_activity.class);
                                        startActivity(in);
                                    }
                                })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HRMP-Monitor goes straight to geo-tagging; other roles need a center chosen in
                // post_spin first, read from app_state, where that spinner's listener stores it.
                if(UserRole.equals("HRMP-Monitor")){
                    fragmentManager.beginTransaction().replace(R.id.container, new GeoTaggingFragment()).commit();
                }
                else {
                    if (app_state.getInstance().PostID != null) {
                        fragmentManager.beginTransaction().replace(R.id.container, new NewInspectionFragment()).commit();
                    } else {
                        Toast.makeText(MainActivity.activity, "Please select center", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // PTP-Monitor picks from the full district list, while PTP-Supervisor is tied to the
        // district saved in shared_pref. For any other role, including HRMP-Monitor, neither
        // spinner is filled here.
        if(UserRole.equals("PTP-Monitor")) {
            getDistrict();
        }
        else {if(UserRole.equals("PTP-Supervisor"))
        {
            // DistrictId must be set before getCenter, which reads it to filter centers.
            DistrictId=new shared_pref(getContext()).GetDistrictID();
            app_state.getInstance().DistrictID=new shared_pref(getContext()).GetDistrictID();
            getCenter();
        }}

        district_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select District" placeholder, so list entries are offset by
                // one. For example, spinner position 3 maps to DistrictsList.get(2). A center
                // chosen before belongs to the old district and is dropped.
                app_state.getInstance().PostID = null;
                if (district_spin.getSelectedItemPosition() != 0) {
                    // The district id is kept in DistrictId for getCenter and in app_state.
                    DistrictId = DistrictsList.get(position - 1).getServer_id();
                    app_state.getInstance().DistrictID = DistrictId;
                    getCenter();
                } else {
                    // Hiding the center row and resetting it to the placeholder keeps a center of
                    // the previous district from staying selected.
                    centerLayout.setVisibility(View.GONE);
                    post_spin.setSelection(0);
                    PostId = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        post_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same offset as the district spinner: position 0 is "Select Center" and clears
                // the chosen center.
                if (post_spin.getSelectedItemPosition() != 0) {
                    PostId = postList.get(position - 1).getServer_id();
                    app_state.getInstance().PostID = PostId;
                    // The center name is stored next to its id in app_state.
                    app_state.getInstance().PostName = postList.get(position - 1).getName();
                } else {
                    app_state.getInstance().PostID = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

    /**
     * Builds the district spinner from the local District table with "Select District" at index 0,
     * so DistrictsList entry i shows at position i + 1. districtLayout is made visible only when
     * at least one district exists.
     */
    void getDistrict() {
        DistrictsList = District.getAllDistrict();
        if (DistrictsList.size() > 0) {
            String[] tempArray = new String[DistrictsList.size() + 1];
            tempArray[0] = "Select District";
            for (int i = 0; i < DistrictsList.size(); i++) {
                tempArray[i + 1] = DistrictsList.get(i).getName();
            }
            ArrayAdapter adapter_ = new ArrayAdapter<String>(MainActivity.activity, android.R.layout.simple_spinner_dropdown_item, tempArray);
            district_spin.setAdapter(adapter_);
            districtLayout.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(MainActivity.activity, "Error Loading Districts", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the centers for the current DistrictId value, with "Select Center" at index 0. When
     * none exist, a toast is shown and centerLayout is hidden, so no center of another district is
     * shown.
     */
    void getCenter() {
        postList = Center.getCenter(DistrictId);
        if (postList.size() > 0) {
            String[] tempArray = new String[postList.size() + 1];
            tempArray[0] = "Select Center";
            for (int i = 0; i < postList.size(); i++) {
                tempArray[i + 1] = postList.get(i).getName();
            }
            ArrayAdapter adapter_ = new ArrayAdapter<String>(MainActivity.activity, android.R.layout.simple_spinner_dropdown_item, tempArray);
            // The new adapter replaces any centers loaded for an earlier district.
            post_spin.setAdapter(adapter_);
            centerLayout.setVisibility(View.VISIBLE);
        } else {
            centerLayout.setVisibility(View.GONE);
            Toast.makeText(MainActivity.activity, "No center found against above selection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One step of the inspection upload: while CurrentIndex is inside InsUnsyc, it fetches the
     * answers stored under that inspection's server id and passes both to sendData, whose success
     * callback moves the index on and calls this method again. With 3 pending inspections, the
     * calls run for indexes 0, 1 and 2, and the call at index 3 ends the loop with the success
     * dialog. An empty list goes straight to that dialog.
     */
    void SaveUnsyncData() {
        if (CurrentIndex < InsUnsyc.size()) {
            List<SaveIndicators> answers = SaveIndicators.getAllIndicatoMaster(InsUnsyc.get(CurrentIndex).getServerid());
            sendData(InsUnsyc.get(CurrentIndex), answers);
        } else {
            PD.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Data Sync Successfully!");
            builder.setCancelable(false);
            builder.setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Closing the dialog returns from the sync block to the main
                                    // body.
                                    syncBlock.setVisibility(View.GONE);
                                    BodyBlock.setVisibility(View.VISIBLE);
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Geo version of SaveUnsyncData: it walks GeoUnsyc through sendDataGeo by CurrentIndex and
     * shows the same success dialog once the index reaches the list size.
     */
    void SaveUnsyncDataGeo() {
        if (CurrentIndex < GeoUnsyc.size()) {
            // Geo records are sent one at a time
            List<GeoTaggingForm> records  = new ArrayList<>();
            records.add(GeoUnsyc.get(CurrentIndex));
            sendDataGeo(records);
        } else {
            PD.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Data Sync Successfully!");
            builder.setCancelable(false);
            builder.setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    syncBlock.setVisibility(View.GONE);
                                    BodyBlock.setVisibility(View.VISIBLE);
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Uploads one step and, from the callback, triggers the next. The request carries the
     * inspection record, and its answers only when answers is non-null.
     */
    void sendData(final SaveInspections record, final List<SaveIndicators> answers) {
        // CurrentIndex counts records already sent, so the first upload shows 0/n.
        PD.setMessage("Progress : " + CurrentIndex + "/" + InsUnsyc.size());
        OfflineRequest request = new OfflineRequest();
        // With a null record, the request goes out with neither list set.
        if (record != null) {
            request.setMastList(Collections.singletonList(record));
            if (answers != null) {
                request.setDetailList(answers);
            }
        }

        server_hub.getInstance().SaveOfflineData(request, new server_hub.OnGenericResult() {
            @Override
            public void onSuccess(generic_response_form response) {
                syncButton.setEnabled(true);
                // "N" is the value treated as success. Any other value stops the sync as a failure
                // does, and the record stays pending.
                if (response.getErr().equals("N")) {
                    // The inspection and its answers are updated under the same server id. When
                    // serverid is null, nothing is updated, but the loop still moves on.
                    if (record.serverid != null) {
                        SaveInspections.UpdateData(record.getServerid());
                        SaveIndicators.UpdateData(record.getServerid());
                    }
                    // The index moves on only here, and the next step starts from this callback,
                    // so only one request is ever outstanding.
                    CurrentIndex += 1;
                    SaveUnsyncData();
                } else {
                    // Sending a refusal through onFailed gives it the same dialog, button state
                    // and reset as a network failure.
                    onFailed(0, "The server refused the record (err " + response.getErr() + ")");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Ends the loop: the progress dialog closes and the message becomes the title of a
                // dialog that cannot be cancelled.
                PD.dismiss();
                syncButton.setEnabled(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(message);
                builder.setCancelable(false);
                builder.setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // The lists are reloaded and the index reset only after
                                        // the user taps Ok, so the next sync starts at index 0 of
                                        // the fresh list.
                                        updateEntry();
                                        CurrentIndex = 0;
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * records always holds exactly one record, built by SaveUnsyncDataGeo, so get(0) is that
     * record.
     */
    void sendDataGeo(final List<GeoTaggingForm> records) {
        // Same counter as in sendData, measured against GeoUnsyc.
        PD.setMessage("Progress : " + CurrentIndex + "/" + GeoUnsyc.size());

        server_hub.getInstance().SaveGeoData(records,new server_hub.OnGenericResult() {
                    @Override
                    public void onSuccess(generic_response_form response) {
                        syncButton.setEnabled(true);
                        // A response that is not "N" stops the sync as a failure does, and the
                        // geo record stays pending.
                        if (response.getErr().equals("N")) {
                            // Only a record with a server id is updated through
                            // GeoTaggingForm.UpdateData; either way the loop moves on.
                            if (records.get(0).getServerID() != null) {
                                GeoTaggingForm.UpdateData(records.get(0).getServerID());
                            }
                            CurrentIndex += 1;
                            SaveUnsyncDataGeo();
                        } else {
                            // Routed through onFailed so a refusal ends the loop exactly as a
                            // failure does.
                            onFailed(0, "The server refused the record (err " + response.getErr() + ")");
                        }
                    }

            @Override
            public void onFailed(int code, String message) {
                    PD.dismiss();
                    syncButton.setEnabled(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(message);
                    builder.setCancelable(false);
                    builder.setCancelable(false)
                    .setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Reload and reset happen only when the user taps Ok, as in sendData.
                            updateEntry();
                            CurrentIndex = 0;
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                });
        }

    /**
     * Reloads the three pending lists for createdBy and picks the visible block. The sync block
     * replaces the main body only when the role's pending list is non-empty and app_state reports
     * internet access. For example, an HRMP-Monitor with 2 pending geo forms and no connection
     * sees the count 2 but stays on the main body. For other roles, the Private view shows and
     * hides together with the main body.
     */
    void updateEntry() {
        InsUnsyc = SaveInspections.getAllInspection(createdBy);
        IndiUnsyc= SaveIndicators.getAllIndicatoUnsync(createdBy);
        GeoUnsyc= GeoTaggingForm.getAllGeoTaggingFormUnsync(createdBy);

        if(UserRole.equals("HRMP-Monitor")) {
            // The "" + prefix turns the int into text, so setText takes a CharSequence rather than
            // treating the number as a resource id.
            syncCount.setText("" + GeoUnsyc.size());
            if (GeoUnsyc.size() > 0 && app_state.getInstance().hasinternetAccess) {
                syncBlock.setVisibility(View.VISIBLE);
                BodyBlock.setVisibility(View.GONE);
            }
            else {
                syncBlock.setVisibility(View.GONE);
                BodyBlock.setVisibility(View.VISIBLE);
            }
        }

        else{
        syncCount.setText(""+InsUnsyc.size());
        if (InsUnsyc.size() > 0  && app_state.getInstance().hasinternetAccess)  {   syncBlock.setVisibility(View.VISIBLE);  BodyBlock.setVisibility(View.GONE);  Private.setVisibility(View.GONE);}
        else   {   syncBlock.setVisibility(View.GONE);   BodyBlock.setVisibility(View.VISIBLE);  Private.setVisibility(View.VISIBLE); }
    }
    }

}
