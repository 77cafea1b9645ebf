/*
 * Shows a destination and a speed limit passed in the launching intent and, when the start button
 * is tapped, puts the speed limit into TrackingService's static speedlimit field, starts
 * TrackingService and opens turn-by-turn navigation or WithoutMapActivity. On API 23 and later the
 * trip starts only once overlay permission is granted; without it a dialog sends the user to the
 * system settings, and onActivityResult starts the service when the grant comes back. onResume
 * stops the service whenever this screen returns, except on the resume right after that grant,
 * which startedOnResult marks. The static status flag follows starts, binds and unbinds.
 */
package com.zalteren.radar.Ui;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zalteren.radar.R;
import com.zalteren.radar.Service.TrackingService;

public class DetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Destination and speed-limit strings read from the intent in onCreate; onClick compares them
     * with the placeholder texts "No Location Selected" and "No Speed Selected".
     */
    String LocationFormDetail=null,SpeedFormDetail=null;
    TextView locationdetails, speeddetails, startmytrip;
    public static final String SpeedLimit = "SpeedLimit";
    /**
     * Static, so every instance shares it; set true on starting or connecting the service, false
     * after unbinding or disconnection.
     */
    static boolean status;
    /**
     * Set by onActivityResult after it starts the service on a grant, so the onResume that follows
     * skips stopService; onResume clears it each time.
     */
    boolean startedOnResult;
    TrackingService myService;
    /**
     * Request code for the overlay settings screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE = 10101;
    /**
     * Starts TrackingService with startService rather than binding sc, and marks status true; the
     * service runs until onResume calls stopService.
     */
    void bindService(){
        Intent i = new Intent(DetailsActivity.this, TrackingService.class);
        startService(i);
        status = true;
    }

    /**
     * Any exception from unbinding sc, such as when it is not bound, is caught and printed, and
     * status then keeps its old value.
     */
    void  unbindService(){
        try{
            unbindService(sc);
            status = false;
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    private ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast expects the service's onBind to return a TrackingService.LocalBinder; any
            // other binder throws ClassCastException.
            TrackingService.LocalBinder binder = (TrackingService.LocalBinder) iBinder;
            myService= binder.getService();
            status = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            status = false;

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startdemo);
        initViews();
        initializeClickListeners();
        // Both extras are required: a missing one throws IllegalArgumentException after the layout
        // is set, so creation fails.
        if (getIntent().hasExtra("Location")) {
            LocationFormDetail = getIntent().getStringExtra("Location");
            locationdetails.append(LocationFormDetail);
        } else {
            throw new IllegalArgumentException("Some Error Occurred : Location not found");
        }
        if (getIntent().hasExtra(SpeedLimit)) {
            SpeedFormDetail= getIntent().getStringExtra(SpeedLimit);
           speeddetails.append(SpeedFormDetail);
        } else {
            throw new IllegalArgumentException("Some Error Occurred : SpeedLimit");
        }

    }

    private void initViews() {
        locationdetails = findViewById(R.id.locationDetailText);
        speeddetails = findViewById(R.id.speeddetailtext);
        startmytrip = findViewById(R.id.starttripbutton);

    }

    private void initializeClickListeners() {
        startmytrip.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.starttripbutton:
                // The placeholder maps to a limit of 0; any other text must parse as an int, so
                // "60" gives 60 and a non-numeric value makes parseInt throw
                // NumberFormatException.
                if(SpeedFormDetail.equals("No Speed Selected")){
                    TrackingService.speedlimit= 0;
                }
                else {
                    TrackingService.speedlimit= Integer.parseInt(SpeedFormDetail);
                }
                //Getting Directions in navigation mode
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + LocationFormDetail);
                // The location text goes into the navigation URI as is, and setPackage restricts
                // the view intent to one maps app package.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");




                // Below API 23 overlays need no runtime grant, so the service starts and
                // navigation opens at once. From 23 on, a missing grant only shows the permission
                // dialog and nothing else happens on that tap; with the grant, a placeholder in
                // either value opens WithoutMapActivity instead of navigation.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    bindService();
                    startActivity(mapIntent);
                }
                else {
                    if(!Settings.canDrawOverlays(this)) {
                        checkDrawOverlayPermission();
                    }
                    else if(LocationFormDetail.equals("No Location Selected") || SpeedFormDetail.equals("No Speed Selected")){
                        startActivity(new Intent(this , WithoutMapActivity.class));
                        bindService();

                    }
                    else {
                        bindService();
                        startActivity(mapIntent);
                    }

                }
                break;
        }
    }
    /**
     * Shows an explanation whose button opens the overlay settings for this package, with the
     * result returning to onActivityResult under REQUEST_CODE; does nothing when already granted
     * or below API 23.
     */
    public void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                new AlertDialog.Builder(this)
                        .setMessage("To use this feature, this App require a Special Permission to show Speedometer while you will drive. This permission will allow Speedometer to show over other apps. It will be easy for you to use the speedometer feature while using other apps too.")
                        .setPositiveButton("Take me there", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getPackageName())), REQUEST_CODE);
                            }
                        }).show();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinds sc as the activity goes away; failures are printed, not thrown.
            unbindService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops TrackingService every time this screen returns to the foreground, so the service
     * started for a trip keeps running only while the user is in another app. The one that
     * onActivityResult has just started on the permission's grant stays on.
     */
    @Override
    protected void onResume() {

        Intent i = new Intent(this, TrackingService.class);

        if (!startedOnResult) {
            stopService(i);
        }
        // Cleared on every resume, so only the first resume after a grant skips stopping the
        // service.
        startedOnResult = false;
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. On a grant the service starts but navigation is not
        // opened; on refusal a dialog offers another try through checkDrawOverlayPermission or a
        // move to HomeActivity.
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                if (Settings.canDrawOverlays(this)) {

                    bindService();
                    startedOnResult = true;


                } else {
                    new AlertDialog.Builder(this)
                            .setMessage("The permission we are trying to access is very Necessary for the SpeedoMeter to show while you will reach your destination. Speedo Meter will warn you when you're vehicle will reach the maximum limit defined by you. If you don't want to give this permission, you cannot use this feature of App.Use one of the Buttons to select actions")
                            .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    checkDrawOverlayPermission();
                                }
                            }).
                            setNegativeButton("I don't want to give Permission", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startActivity(new Intent(DetailsActivity.this, HomeActivity.class));

                                }
                            }).
                            show();

                }
            }
        }
    }
}
