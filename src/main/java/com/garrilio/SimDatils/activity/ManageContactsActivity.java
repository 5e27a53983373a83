/*
 * Lets the user copy contacts either way between the SIM card and the phone's contacts. Each of
 * the two buttons plays the shared push animation and passes its direction to
 * CopyWithContactsPermission. That method asks for READ_CONTACTS and WRITE_CONTACTS together, and
 * only when both are granted does it run CopyContacts. CopyContacts reads every contact from the
 * source side, writes each one to the other side and reports the count in a long toast.
 */
package com.garrilio.SimDatils.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilio.SimDatils.R;
import com.garrilio.SimDatils.classes.Contact;
import com.garrilio.SimDatils.classes.PhoneContactUtil;
import com.garrilio.SimDatils.classes.PhoneUtil;
import com.garrilio.SimDatils.classes.SimUtil;
import com.garrilio.SimDatils.classes.Util;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Copies contacts between the SIM card and the phone, after both contacts permissions are
 * granted.
 */
public class ManageContactsActivity extends AppCompatActivity
{
    LinearLayout lin_sim_to_phone, lin_phone_to_sim;
    /**
     * Loaded once in onCreate and started on whichever button is tapped; both buttons share this
     * one Animation.
     */
    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_contacts);
        setTitle("Copy Contacts");
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        lin_sim_to_phone = (LinearLayout) findViewById(R.id.lin_sim_to_phone);
        lin_phone_to_sim = (LinearLayout) findViewById(R.id.lin_phone_to_sim);
        lin_sim_to_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // true selects SIM to phone; the phone-to-SIM button below passes false.
                CopyWithContactsPermission(true);
            }
        });
        lin_phone_to_sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                CopyWithContactsPermission(false);
            }
        });
    }

    private void CopyWithContactsPermission(final boolean sim_to_phone)
    {
        // Both permissions go in one request, so the listener gets a single report, and copying
        // starts from inside that callback rather than from the click.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A partial grant, such as read without write, counts as refused: the
                        // toast is shown and nothing is copied.
                        if (report.areAllPermissionsGranted()) {
                            CopyContacts(sim_to_phone);
                        } else {
                            eu_consent_Class.ShowInfoToast(ManageContactsActivity.this, "You need to allow Contacts permission to copy contacts.");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system request without showing an explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * SIM to phone skips the contacts whose number the phone already holds; phone to SIM copies
     * every phone number. The first failure ends the copy.
     */
    public void CopyContacts(boolean sim_to_phone)
    {
        Util sim = new SimUtil(this);
        PhoneUtil phone = new PhoneContactUtil(this);
        // Counts only writes that returned, so after a failure it holds the number of contacts
        // written before it; those stay written, as nothing here removes them.
        int copied = 0;
        try {
            for (Contact contact : sim_to_phone ? sim.get() : phone.get()) {
                if (!sim_to_phone) {
                    sim.create(contact);
                    copied++;
                } else if (phone.retrieveContactUri(contact) == null) {
                    phone.create(contact);
                    copied++;
                }
            }
            eu_consent_Class.ShowInfoToast(this, copied + " contacts copied to the " + (sim_to_phone ? "phone" : "SIM card"));
        } catch (Exception e) {
            // For example, Ann written and the next contact refused gives "Copy failed after 1
            // contacts: " followed by the exception's message.
            eu_consent_Class.ShowInfoToast(this, "Copy failed after " + copied + " contacts: " + e.getMessage());
        }
    }
}
