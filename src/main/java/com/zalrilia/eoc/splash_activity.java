/*
 * Startup screen that decides how the app is entered. After a one-second delay it asks for
 * location, camera and storage permissions, then checks connectivity and fetches the server's
 * app_version record. When online, it compares the per-table version strings in that record with
 * the stored ones and runs a fixed chain of downloads: indicators, districts, centers,
 * supervisors, teams, then provinces. Each download replaces its local ActiveAndroid table, and
 * then Next() routes the user to the login screen or signs in again into MainActivity. When
 * offline, NoInternet() allows entry only from local data; appverion and the six version strings
 * are shared by these asynchronous callbacks, so DownloadUserData must run after appverion is set
 * and before any get* method.
 */
package com.zalrilia.eoc;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.google.gson.Gson;
import com.zalrilia.eoc.Database.Center;
import com.zalrilia.eoc.Database.District;
import com.zalrilia.eoc.Database.ProvinceDistrict;
import com.zalrilia.eoc.Database.Supervisors;
import com.zalrilia.eoc.Database.Teams;
import com.zalrilia.eoc.Database.indicator;
import com.zalrilia.eoc.Models.app_version;
import com.zalrilia.eoc.Models.login_response;
import com.zalrilia.eoc.Models.user;
import com.zalrilia.eoc.utils.server_hub;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.novoda.merlin.Bindable;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;
import com.novoda.merlin.MerlinsBeard;
import com.novoda.merlin.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends MerlinActivity so that createMerlin and the register calls in onResume deliver connect,
 * disconnect and bind events to this activity's own callbacks.
 */
public class splash_activity extends MerlinActivity implements Connectable, Disconnectable, Bindable {


    /**
     * Built in onCreate and queried on demand in startApp for the connection type and for a live
     * internet check.
     */
    private MerlinsBeard merlinsBeard;
    /**
     * Read for the saved login state and stored credentials, and given the server's version values
     * in Next.
     */
    public shared_pref pref;
    /**
     * loggedIn holds whether a saved login was found. internetAccess holds whether internet access
     * was confirmed at startup.
     */
    boolean loggedIn=false,internetAccess=false;
    /**
     * Root view of the splash layout; it is only looked up here.
     */
    FrameLayout constraintLayout;

/**
 * Set by the GetAppVersion callback; Next, DownloadUserData and every get* success read its
 * version fields, so none of them may run before that callback has stored a non-null value.
 */
app_version appverion;

/**
 * Stored per-table versions loaded by DownloadUserData. Each get* success compares only the ones
 * later in the chain with appverion to choose the next download.
 */
String IndicatorVersion,DistrictVersion,CenterVersion,SupervisorVersion,TeamVersion,ProvinceVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        constraintLayout = findViewById(R.id.root_layout);
        merlinsBeard = new MerlinsBeard.Builder().build(this);
        pref = new shared_pref(getApplicationContext());
        loggedIn =pref.CheckLoggedIn();
        // Defers the permission prompt by 1000 ms on the main thread, so the splash layout shows
        // for a second first; the whole startup flow starts from this call.
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    public void run() {
                        askPermissions();
                    }
                },
                1000);
    }

    /**
     * Requests all three permissions in one call through the Permissions library; the onGranted
     * path leads to startApp and the denied path to a dialog that can ask again.
     */
    void askPermissions()
    {
        String[] PERMISSIONS = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        Permissions.check(this, PERMISSIONS, "Please provide permissions important to run this app..."/*rationale*/, new Permissions.Options()
                .setRationaleDialogTitle("Info")
                .setSettingsDialogTitle("Warning"), new PermissionHandler() {
            @Override
            public void onGranted() {
                startApp();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                // The dialog can't be cancelled, so the user must choose: OK asks again and loops
                // until the permissions are granted, while Deny closes this activity and those
                // below it in the task through finishAffinity.
                new android.support.v7.app.AlertDialog.Builder(splash_activity.this).setTitle("Warning!")
                        .setCancelable(false).setMessage("App require write, location & camera permission to run normally!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                askPermissions();
                            }
                        }).setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishAffinity();
                    }
                }).show();            }
        });

    }
    /**
     * First requires a Wi-Fi or mobile connection, then confirms real reachability with
     * MerlinsBeard's callback-based check; failing either step sets internetAccess to false and
     * hands over to NoInternet.
     */
    void startApp() {
        if (merlinsBeard.isConnectedToWifi() || merlinsBeard.isConnectedToMobileNetwork()) {

            merlinsBeard.hasInternetAccess(new MerlinsBeard.InternetAccessCallback() {
                @Override
                public void onResult(boolean hasInternetAccess) {
                    if (hasInternetAccess) {
                        internetAccess=true;

                        // Fetches the server's app_version record, which carries a name and one
                        // version value for each of the six synced tables.
                        server_hub.getInstance().GetAppVersion(new server_hub.OnAppversionResult() {
                            @Override
                            public void onSuccess(app_version appversion) {
                                appverion=appversion;
                                if(appverion!=null) {
                                  // Only an exact match with the literal here goes straight to the
                                  // sync; any other name, whether higher or lower, for example
                                  // 1.1.7, shows the update dialog instead.
                                  if("1.1.6".equals(appverion.getName()))
                                    {
                                        DownloadUserData();
                                    }
                                  else
                                  {
                                      new android.support.v7.app.AlertDialog.Builder(splash_activity.this)
                                              .setTitle("Update Available!")
                                              .setCancelable(false).setPositiveButton("Update",
                                              new DialogInterface.OnClickListener() {
                                                  @Override
                                                  public void onClick(DialogInterface dialog, int which) {
                                                      dialog.dismiss();
                                                      // Opens the store page; on this path
                                                      // DownloadUserData is not called and this activity
                                                      // is not finished.
                                                      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zalrilia.eoc")));
                                                  }
                                              }).setNegativeButton("Not Now",
                                              new DialogInterface.OnClickListener() {
                                                  @Override
                                                  public void onClick(DialogInterface dialog, int which) {
                                                      dialog.dismiss();
                                                      // Declining the update continues exactly as a
                                                      // matching name would.
                                                      DownloadUserData();
                                                  }
                                              }).show();
                                  }
                                }
                                else
                                {
                                    // A successful call with no record leaves no versions to
                                    // compare, so the app exits after this dialog.
                                    new android.support.v7.app.AlertDialog.Builder(splash_activity.this)
                                            .setTitle("Something Went Wrong, Please try again later!")
                                            .setCancelable(false).setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finishAffinity();
                                                }
                                            }).show();
                                }
                            }

                            @Override
                            public void onFailed(int errorCode, String message) {

                                // The server's failure message becomes the dialog title, and the
                                // app exits on OK instead of trying offline mode.
                                new android.support.v7.app.AlertDialog.Builder(splash_activity.this).setTitle(message)
                                        .setCancelable(false).setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finishAffinity();
                                            }
                                        }).show();
                            }
                        });
                    }
                    else {
                        internetAccess=false;

                        NoInternet();
                    }

                }
            });
        }
        else
        {
            internetAccess=false;
            NoInternet();
        }
    }

    void Next() {


        // The server's version values are handed to shared_pref as strings only here, after every
        // needed table has downloaded, so a run that stops earlier in the chain saves none of
        // them.
        pref.SaveAppVersionData(appverion.getName(),appverion.getDistrict().toString(),appverion.getIndicators().toString(),
                appverion.getCenter().toString(),appverion.getSupervisor().toString(),appverion.getTeams().toString(),
                appverion.getProvince().toString());
        // loggedIn was read once in onCreate. A user without a saved login goes to the login screen.
        if(!loggedIn)
        {
            startActivity(new Intent(this, login_activity.class));
            finish();
        }
        else
        {
            // Signs in again with the stored user name and password to get a fresh access token
            // before MainActivity opens.
            server_hub.getInstance().LogIn(pref.GetLoggedInUser(),pref.GetLoggedInPassword(), new server_hub.OnLoginResult() {
                @Override
                public void onLoggedIn(login_response response) {
                    // The response's user field is a JSON string; Gson parses it into a user whose
                    // id, role, district id and district are saved with the new token.
                    user u= new Gson().fromJson(response.getUser(), user.class);
                    new shared_pref(getApplicationContext()).SaveCredentials(response.getAccessToken(),pref.GetLoggedInUser(),pref.GetLoggedInPassword(), u.getId(),u.getRoleName(),u.getDisId(),u.getDistrict());
                    startActivity(new Intent(splash_activity.this, MainActivity.class));
                    finish();
                }

                @Override
                public void onLoginFailed() {
                    // Rejected stored credentials lead to the login screen rather than to an exit.
                    startActivity(new Intent(getApplicationContext(),login_activity.class));
                    finish();
                }

                @Override
                public void onRequestFailed(int errorCode, String message) {
                    // internetAccess was set in startApp. When it is false the request failure is
                    // treated as being offline, and NoInternet decides from local data; otherwise
                    // the message is shown and the app exits.
                    if(!internetAccess)
                    {
                        NoInternet();
                    }
                    else
                    {
                        new android.support.v7.app.AlertDialog.Builder(splash_activity.this).setTitle(message)
                                .setCancelable(false).setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finishAffinity();
                                    }
                                }).show();
                    }

                }
            });

        }
    }

    void NoInternet() {
        // Offline use is allowed only when the district table already has rows, meaning an earlier
        // sync stored districts. As in Next(), a user without a saved login goes to the login screen.
        Integer size = District.getAllDistrict().size();
        if(size!=null)
        {
            // For example, with 30 stored districts and no saved login the user goes to
            // login_activity, with a saved login straight to MainActivity, and with 0 districts
            // the exit dialog below is shown.
            if(size>0 && !loggedIn)
            {
                startActivity(new Intent(this, login_activity.class));
                finish();
            }
            else if(size>0)
            {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
            else
            {
                new android.support.v7.app.AlertDialog.Builder(this).setTitle("No internet access, One time sync is required to run offline!")
                        .setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finishAffinity();
                            }
                        }).show();
            }
        }
        else
        {
            // Same exit dialog as the empty-table case above.
            new android.support.v7.app.AlertDialog.Builder(this).setTitle("No internet access, One time sync is required to run offline!")
                    .setCancelable(false).setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finishAffinity();
                        }
                    }).show();
        }
    }


    @Override
    protected Merlin createMerlin() {
        // Enables the connect, disconnect and bind callback types that onResume registers this
        // activity for.
        return new Merlin.Builder()
                .withConnectableCallbacks()
                .withDisconnectableCallbacks()
                .withBindableCallbacks()
                .build(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume so that onConnect, onDisconnect and onBind update app_state's
        // flag while this screen is shown.
        registerConnectable(this);
        registerDisconnectable(this);
        registerBindable(this);
    }

    @Override
    public void onBind(NetworkStatus networkStatus) {

        // onBind reports the status at binding time. Only the unavailable case is forwarded, so a
        // network that is already available leaves app_state's flag unchanged until onConnect
        // fires.
        if (!networkStatus.isAvailable()) {
            onDisconnect();
        }
    }

    @Override
    public void onConnect() {
        // Sets the flag on the shared app_state singleton. This is separate from this activity's
        // internetAccess field, which only startApp sets.
        app_state.getInstance().hasinternetAccess=true;
    }

    @Override
    public void onDisconnect() {
        app_state.getInstance().hasinternetAccess=false;
    }

    // Syncs, in order, each table whose stored version differs from the server's, then continues to Next()
    void DownloadUserData() {
        // Each stored version falls back to "0" when shared_pref returns null, so equals below is
        // never called on null. For example, nothing stored and a server indicators value of 4
        // gives "0" against "4", and indicators are fetched.
        IndicatorVersion=new shared_pref(getApplicationContext()).GetindicatorVersion()!=null?new shared_pref(getApplicationContext()).GetindicatorVersion():"0";
        DistrictVersion=new shared_pref(getApplicationContext()).GetdistrictVersion()!=null?new shared_pref(getApplicationContext()).GetdistrictVersion():"0";
        CenterVersion=new shared_pref(getApplicationContext()).GetcenterVersion()!=null?new shared_pref(getApplicationContext()).GetcenterVersion():"0";
        SupervisorVersion=new shared_pref(getApplicationContext()).GetsupervisorVersion()!=null?new shared_pref(getApplicationContext()).GetsupervisorVersion():"0";
        TeamVersion=new shared_pref(getApplicationContext()).GetteamsVersion()!=null?new shared_pref(getApplicationContext()).GetteamsVersion():"0";
        ProvinceVersion=new shared_pref(getApplicationContext()).GetProvinceVersion()!=null?new shared_pref(getApplicationContext()).GetProvinceVersion():"0";
        // Only the first differing table is fetched here; each get* success checks just the tables
        // after it. For example, if only centers and teams differ, this calls getCenter, whose
        // success skips supervisors and calls getTeam, whose success finds provinces equal and
        // calls Next.
        if(!IndicatorVersion.equals(appverion.getIndicators().toString()))
        {
            getIndicators();
        }
        else
            { if(!DistrictVersion.equals(appverion.getDistrict().toString()))
            {
                getDistrict();
            }
            else
            { if(!CenterVersion.equals(appverion.getCenter().toString()))
            {
                getCenter();
            }
            else
            { if(!SupervisorVersion.equals(appverion.getSupervisor().toString()))
            {
                getSupervisor();
            }
            else
            { if(!TeamVersion.equals(appverion.getTeams().toString()))
            {
                getTeam();
            }
            else
            { if(!ProvinceVersion.equals(appverion.getProvince().toString()))
            {
                getProvince();
            } else Next();

            }
            }
            }
            }
            }

    }

    /**
     * Downloads the indicator list and replaces the local indicator table with it. It then
     * continues the chain with the first later table whose version differs.
     */
    void getIndicators() {
        server_hub.getInstance().GetIndicators(new server_hub.OnindicatorResult() {
            @Override
            public void onSuccess(List<indicator> indicatorList) {
                // The table is cleared and refilled inside one transaction, so the deletion and
                // the new rows are committed together at endTransaction.
                ActiveAndroid.beginTransaction();

                // A null or empty list keeps the old rows and shows a toast. The chain stops
                // there, so neither later tables nor Next run.
                if ((indicatorList != null) && indicatorList.size() > 0) {
                    app_state.clearTable(indicator.class);
                    for (int i = 0; i < indicatorList.size(); i++) {
                        // Each row is a new object; a field that is null in the server data keeps
                        // the new object's default instead of being copied.
                        indicator obs = new indicator();
                        if (indicatorList.get(i).getQid() != null) {
                            obs.qid = indicatorList.get(i).getQid();
                        }
                        if (indicatorList.get(i).getQuestion() != null) {
                            obs.question = indicatorList.get(i).getQuestion();
                        }
                        if (indicatorList.get(i).getHeader() != null) {
                            obs.header = indicatorList.get(i).getHeader();
                        }
                        if (indicatorList.get(i).getType() != null) {
                            obs.type = indicatorList.get(i).getType();
                        }
                        if (indicatorList.get(i).getInputtype() != null) {
                            obs.inputtype = indicatorList.get(i).getInputtype();
                        }
                        obs.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();

                    // Districts come next in the order; indicators are never revisited from here.
                    if(!DistrictVersion.equals(appverion.getDistrict().toString()))
                    {
                        getDistrict();
                    }
                    else
                    if(!CenterVersion.equals(appverion.getCenter().toString()))
                    {
                        getCenter();
                    }
                    else
                    if(!SupervisorVersion.equals(appverion.getSupervisor().toString()))
                    {
                        getSupervisor();
                    }
                    else if(!TeamVersion.equals(appverion.getTeams().toString()))
                    {
                        getTeam();
                    }
                    else if(!ProvinceVersion.equals(appverion.getProvince().toString()))
                    {
                        getProvince();
                    }
                    else
                    {
                        Next();
                    }

                } else
                    Toast.makeText(splash_activity.this, "Error Loading indicators", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // The dialog can't be cancelled. Yes sends a fresh indicator request, and No exits
                // the app.
                new android.support.v7.app.AlertDialog.Builder(splash_activity.this).setTitle("Oh Crap!")
                        .setCancelable(false).setMessage("Failed to sync"+", Retry?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getIndicators();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                }).show();            }
        });
    }

    /**
     * Same download-and-replace pattern as getIndicators, here for the District table, which
     * NoInternet later counts to decide whether offline entry is allowed.
     */
    void getDistrict() {
        server_hub.getInstance().GetDistrict("06","d", new server_hub.OnGeoResult() {
            @Override
            public void onSuccess(List<District> districtList) {
                ActiveAndroid.beginTransaction();

                if ((districtList != null) && districtList.size() > 0) {
                    // Old districts are removed only after a non-empty list has arrived, so a
                    // failed or empty response keeps the previous offline data.
                    app_state.clearTable(District.class);
                    for (int i = 0; i < districtList.size(); i++) {
                        District district= new District();
                        // Only server_id and name are copied into each new row.
                        if (districtList.get(i).getServer_id() != null) {
                            district.server_id=districtList.get(i).getServer_id();
                        }
                        if (districtList.get(i).getName() != null) {
                            district.name=districtList.get(i).getName();
                        }
                        district.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();

                    // Continues with centers, supervisors, teams or provinces, whichever differs
                    // first, or else with Next.
                    if(!CenterVersion.equals(appverion.getCenter().toString()))
                    {
                        getCenter();
                    }
                    else
                    if(!SupervisorVersion.equals(appverion.getSupervisor().toString()))
                    {
                        getSupervisor();
                    }
                    else
                    if(!TeamVersion.equals(appverion.getTeams().toString()))
                    {
                        getTeam();
                    }
                    else if(!ProvinceVersion.equals(appverion.getProvince().toString()))
                    {
                        getProvince();
                    }
                    else
                    {
                        Next();
                    }
                } else
                    Toast.makeText(splash_activity.this, "Error Loading Districts", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int errorCode, String message) {

                // Retry asks for districts only; tables committed earlier in this run stay saved.
                new android.support.v7.app.AlertDialog.Builder(splash_activity.this).setTitle("Oh Crap!")
                        .setCancelable(false).setMessage("Failed to sync districts, Retry?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getDistrict();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                }).show();            }
        });
    }

    /**
     * Replaces the Center table from the server, copying server_id, fK_GeoLvl, name and shift,
     * then moves on to supervisors, teams or provinces.
     */
    void getCenter() {
        server_hub.getInstance().GetCenter( new server_hub.OnCenterResult() {
            @Override
            public void onSuccess(List<Center> centerList) {
                ActiveAndroid.beginTransaction();

                if ((centerList != null) && centerList.size() > 0) {
                    app_state.clearTable(Center.class);
                    for (int i = 0; i < centerList.size(); i++) {
                        Center center= new Center();
                        if (centerList.get(i).getServer_id() != null) {
                            center.server_id=centerList.get(i).getServer_id();
                        }
                        if (centerList.get(i).getfK_GeoLvl() != null) {
                            center.fK_GeoLvl=centerList.get(i).getfK_GeoLvl();
                        }
                        if (centerList.get(i).getName() != null) {
                            center.name=centerList.get(i).getName();
                        }
                        if (centerList.get(i).getShift() != null) {
                            center.shift=centerList.get(i).getShift();
                        }
                        center.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                    // Centers are third, so only the last three versions are compared here.
                    if(!SupervisorVersion.equals(appverion.getSupervisor().toString()))
                    {
                        getSupervisor();
                    }
                    else
                    if(!TeamVersion.equals(appverion.getTeams().toString()))
                    {
                        getTeam();
                    }
                    else if(!ProvinceVersion.equals(appverion.getProvince().toString()))
                    {
                        getProvince();
                    }
                    else
                    {
                        Next();
                    }
                } else
                    Toast.makeText(splash_activity.this, "Error Loading center", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int errorCode, String message) {

                // Retry repeats only this request; No exits through finishAffinity.
                new android.support.v7.app.AlertDialog.Builder(splash_activity.this).setTitle("Oh Crap!")
                        .setCancelable(false).setMessage("Failed to sync center, Retry?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCenter();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                }).show();            }
        });
    }

    /**
     * Replaces the Supervisors table, keeping the server_id, FirstName and DistrictId of each
     * entry, then checks teams and provinces.
     */
    void getSupervisor() {
        server_hub.getInstance().GetSupervisor( new server_hub.OnSupervisorResult() {
            @Override
            public void onSuccess(List<Supervisors> supervisorList) {
                ActiveAndroid.beginTransaction();

                if ((supervisorList != null) && supervisorList.size() > 0) {
                    app_state.clearTable(Supervisors.class);
                    for (int i = 0; i < supervisorList.size(); i++) {
                        Supervisors supervisors= new Supervisors();
                        if (supervisorList.get(i).getServer_id() != null) {
                            supervisors.server_id=supervisorList.get(i).getServer_id();
                        }
                        if (supervisorList.get(i).getFirstName()!= null) {
                            supervisors.FirstName=supervisorList.get(i).getFirstName();
                        }
                        if (supervisorList.get(i).getDistrictId()!= null) {
                            supervisors.DistrictId=supervisorList.get(i).getDistrictId();
                        }
                        supervisors.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                    // Only teams and provinces remain after supervisors in the chain.
                    if(!TeamVersion.equals(appverion.getTeams().toString()))
                    {
                        getTeam();
                    }
                    else if(!ProvinceVersion.equals(appverion.getProvince().toString()))
                    {
                        getProvince();
                    }
                    else
                    {
                        Next();
                    }
                } else
                    Toast.makeText(splash_activity.this, "Error Loading Supervisor", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int errorCode, String message) {

                // Retry re-requests supervisors only, keeping the tables already committed in this
                // run; No exits.
                new android.support.v7.app.AlertDialog.Builder(splash_activity.this).setTitle("Oh Crap!")
                        .setCancelable(false).setMessage("Failed to sync supervisor, Retry?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSupervisor();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                }).show();            }
        });
    }

    /**
     * Replaces the Teams table with the server_id, DistrictId, CenterId, Shift and TeamMembers of
     * each team, then checks only the province version.
     */
    void getTeam() {
        server_hub.getInstance().GetTeams( new server_hub.OnTeamResult() {
            @Override
            public void onSuccess(List<Teams> teamList) {
                ActiveAndroid.beginTransaction();

                if ((teamList != null) && teamList.size() > 0) {
                    app_state.clearTable(Teams.class);
                    for (int i = 0; i < teamList.size(); i++) {
                        Teams teams= new Teams();
                        if (teamList.get(i).getServer_id() != null) {
                            teams.server_id=teamList.get(i).getServer_id();
                        }
                        if (teamList.get(i).getDistrictId()!= null) {
                            teams.DistrictId=teamList.get(i).getDistrictId();
                        }
                        if (teamList.get(i).getCenterId()!= null) {
                            teams.CenterId=teamList.get(i).getCenterId();
                        }
                        if (teamList.get(i).getShift()!= null) {
                            teams.Shift=teamList.get(i).getShift();
                        }
                        if (teamList.get(i).getTeamMembers()!= null) {
                            teams.TeamMembers=teamList.get(i).getTeamMembers();
                        }
                        teams.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                    // Teams are fifth, so provinces are the only table left to compare before
                    // Next.
                    if(!ProvinceVersion.equals(appverion.getProvince().toString()))
                    {
                        getProvince();
                    }
                    else
                    {
                        Next();
                    }
                } else
                    Toast.makeText(splash_activity.this, "Error Loading Teams", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int errorCode, String message) {

                // Retry repeats only the team request; No exits through finishAffinity.
                new android.support.v7.app.AlertDialog.Builder(splash_activity.this).setTitle("Oh Crap!")
                        .setCancelable(false).setMessage("Failed to sync teams, Retry?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getTeam();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                }).show();            }
        });
    }

    /**
     * Last step of the chain: replaces the ProvinceDistrict table with the PKCODE, LVL and name of
     * each entry.
     */
    void getProvince() {
        server_hub.getInstance().GetProvinceData( new server_hub.OnProvinceResult() {
            @Override
            public void onSuccess(List<ProvinceDistrict> provinceList) {
                ActiveAndroid.beginTransaction();

                if ((provinceList != null) && provinceList.size() > 0) {
                    app_state.clearTable(ProvinceDistrict.class);
                    for (int i = 0; i < provinceList.size(); i++) {
                        ProvinceDistrict provinceDistrict= new ProvinceDistrict();
                        if (provinceList.get(i).getPKCODE() != null) {
                            provinceDistrict.PKCODE=provinceList.get(i).getPKCODE();
                        }
                        if (provinceList.get(i).getLVL()!= null) {
                            provinceDistrict.LVL=provinceList.get(i).getLVL();
                        }
                        if (provinceList.get(i).getName()!= null) {
                            provinceDistrict.NAME=provinceList.get(i).getName();
                        }
                        provinceDistrict.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                    // No version is checked after provinces, so a non-empty download here always
                    // leads to Next.
                    Next();
                } else
                    Toast.makeText(splash_activity.this, "Error Loading Teams", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int errorCode, String message) {

                // Declining exits; retrying repeats only the province request, since the earlier
                // tables are already committed.
                new android.support.v7.app.AlertDialog.Builder(splash_activity.this).setTitle("Oh Crap!")
                        .setCancelable(false).setMessage("Failed to sync province data, Retry?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getProvince();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                }).show();            }
        });
    }
}
