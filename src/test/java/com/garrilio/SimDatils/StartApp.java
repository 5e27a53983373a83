package com.garrilio.SimDatils;

import android.provider.ContactsContract;
import android.view.View;

import com.garrilio.SimDatils.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ContactsProvider;
import standin.IccAdnProvider;

/**
 * Starts the app under Robolectric, its host here, with the stand-ins of stubs/ in place, and
 * prints what the home screen shows. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(IccAdnProvider.class, "icc");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        System.out.println("Home screen of " + home.getTitle() + ":");
        System.out.println("  entries: " + Screens.texts(home.findViewById(R.id.lin_sim_manager))
                + Screens.texts(home.findViewById(R.id.lin_contact_manager)));
        System.out.println("  ad area: " + (home.findViewById(R.id.ad_layout).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    }
}
