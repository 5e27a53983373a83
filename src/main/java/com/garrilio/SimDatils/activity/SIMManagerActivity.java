/*
 * Shows three entries that open detail screens, each playing the shared push animation on tap. The
 * SIM details and network info entries go through OpenWithPhoneState, which asks for
 * READ_PHONE_STATE and starts the requested screen only from the granted callback. A refusal there
 * shows a toast and opens nothing. The device info entry starts its screen at once.
 */
package com.garrilio.SimDatils.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilio.SimDatils.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * SIM manager with three entries. SIM details and network info read the phone state, so they open
 * only once READ_PHONE_STATE is granted; device info needs no permission.
 */
public class SIMManagerActivity extends AppCompatActivity
{
    LinearLayout lin_sim_details, lin_network_info, lin_device_info;
    /**
     * One Animation loaded in onCreate and reused by all three entries.
     */
    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_manager);
        setTitle("SIM Manager");
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        lin_sim_details = (LinearLayout) findViewById(R.id.lin_sim_details);
        lin_network_info = (LinearLayout) findViewById(R.id.lin_network_info);
        lin_device_info = (LinearLayout) findViewById(R.id.lin_device_info);
        lin_sim_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // The screen class is passed in, so one permission routine serves both entries
                // that need it.
                OpenWithPhoneState(SIMDetailsActivity.class);
            }
        });
        lin_network_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                OpenWithPhoneState(NetworkInfoActivity.class);
            }
        });
        lin_device_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // No permission check on this path: the intent is started straight from the click.
                startActivity(new Intent(SIMManagerActivity.this, DeviceInfoActivity.class));
            }
        });
    }

    /**
     * Takes the activity class to open; it is final so the anonymous listener can capture it and
     * start it after the permission result arrives.
     */
    private void OpenWithPhoneState(final Class<?> screen)
    {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_PHONE_STATE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // Also runs when the permission was already granted before the request, so
                        // a repeat tap opens the screen without a prompt.
                        startActivity(new Intent(SIMManagerActivity.this, screen));
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        eu_consent_Class.ShowInfoToast(SIMManagerActivity.this, "You need to allow Phone permission to read the SIM and network details.");
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues to the system request without showing an explanation first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }
}
