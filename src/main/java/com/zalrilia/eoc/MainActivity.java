/*
 * Hosts the signed-in part of the app. Views are swapped in R.id.container, starting with
 * MainFragment. The drawer list calls onOptionSelected with the tapped position, and the
 * action-bar toggle opens and closes the drawer. While the activity exists, GPS fixes arrive every
 * 5 seconds at most and are written to app_state for the forms to read, and onDestroy stops them.
 */
package com.zalrilia.eoc;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Hosts MainFragment and the forms in R.id.container, the drawer menu, and keeps the latest
 * location fix in app_state.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {

    /**
     * The app's Context for the fragments; set before anything else runs.
     */
    public static MainActivity activity;
    DrawerLayout drawer;
    ListView menuList;
    MenuAdapter menuAdapter;
    ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so fragments that super restores already find the activity.
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer);
        menuList = findViewById(R.id.menuList);

        menuAdapter = new MenuAdapter(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.menu_options))));
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row before the drawer closes.
                menuAdapter.setViewSelected(position, true);
                drawer.closeDrawers();
                onOptionSelected(position);
            }
        });
        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.open_menu, R.string.close_menu);
        drawer.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();

        // After a recreation the fragment manager restores the earlier fragment itself, so
        // MainFragment is added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainFragment()).commit();
        }

        // The location permission was granted on the splash screen.
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                .requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
    }

    /**
     * Options follow R.array.menu_options: 0 Home, 1 Logout. Both show MainFragment; Logout then
     * asks through its logout button.
     */
    void onOptionSelected(int position) {
        MainFragment home = new MainFragment();
        // commitNow builds the fragment's views at once, so its logout button exists before the
        // click below.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, home).commitNow();
        if (position == 1) {
            home.logout.performClick();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home button to open or close the drawer; other items go
        // to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix replaces the stored one. The date is the fix's own time, formatted in the
        // device's time zone as yyyy-MM-dd HH:mm:ss, not the time it arrived.
        app_state.getInstance().location = location;
        app_state.getInstance().date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Removes the listener registered in onCreate, so the location service stops calling this
     * activity.
     */
    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }
}
