/*
 * Checks the SIM manager's info screens against telephony values set through Robolectric's
 * shadows. setUp grants phone-state permission, gives the TelephonyManager one SIM's values and
 * opens the SIM manager from home; each test then opens one screen from it and reads its
 * TextViews. The SIM details test adds two active subscriptions and expects one tab and one page
 * per SIM. The last two tests cover a denied permission and the text shown for a SIM state that
 * has no name.
 */
package com.garrilio.SimDatils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garrilio.SimDatils.activity.DeviceInfoActivity;
import com.garrilio.SimDatils.activity.NetworkInfoActivity;
import com.garrilio.SimDatils.activity.SIMDetailsActivity;
import com.garrilio.SimDatils.activity.SIMManagerActivity;
import com.garrilio.SimDatils.fragment.Sim1Fragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SimManagerTest {
    Application app;
    TelephonyManager telephony;
    SIMManagerActivity simManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // These are the first SIM's values, set in the order its details page lists them.
        shadowOf(telephony).setSimCountryIso("in");
        shadowOf(telephony).setSimOperatorName("Jio");
        shadowOf(telephony).setSimOperator("405857");
        shadowOf(telephony).setSubscriberId("405857123456789");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setDeviceSoftwareVersion("07");
        shadowOf(telephony).setSimSerialNumber("8991000000000000001");
        // Opened after the values are set, so every screen reached from it sees them.
        simManager = Screens.tapAndOpen(Screens.home(), R.id.lin_sim_manager, SIMManagerActivity.class);
    }

    /**
     * Assumes every child of the page is a TextView and returns their texts in child order.
     */
    private static String[] texts(View page) {
        ViewGroup group = (ViewGroup) page;
        String[] texts = new String[group.getChildCount()];
        for (int i = 0; i < texts.length; i++) texts[i] = ((TextView) group.getChildAt(i)).getText().toString();
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void simDetailsShowBothSims() {
        SubscriptionManager subscriptions = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // Two active subscriptions in slots 0 and 1; only the second has a country ISO set.
        shadowOf(subscriptions).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("8991000000000000001").setSimSlotIndex(0)
                        .setDisplayName("Jio").setMcc("405").setMnc("857").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setIccId("8991000000000000002").setSimSlotIndex(1)
                        .setDisplayName("Airtel").setMcc("404").setMnc("05").setCountryIso("in").buildSubscriptionInfo());

        SIMDetailsActivity details = Screens.tapAndOpen(simManager, R.id.lin_sim_details, SIMDetailsActivity.class);

        TabLayout tabs = details.findViewById(R.id.tabs);
        assertEquals("SIM 1", tabs.getTabAt(0).getText());
        assertEquals("SIM 2", tabs.getTabAt(1).getText());
        // Only the second tab's custom view is checked for an icon.
        assertNotEquals(null, tabs.getTabAt(1).getCustomView().findViewById(R.id.custom_tab_icon));
        ViewPager pager = details.findViewById(R.id.page);
        // Page 0 repeats the TelephonyManager values from setUp, with the ready state shown as
        // Ready.
        assertEquals(Arrays.asList("in", "Jio", "405857", "405857123456789", "Ready", "07", "8991000000000000001"),
                Arrays.asList(texts(pager.getChildAt(0))));
        // Page 1's operator fields and ICC id come from the second subscription, its code joining
        // MCC 404 and MNC 05 into 40405; its subscriber id and software version are empty.
        assertEquals(Arrays.asList("in", "Airtel", "40405", "", "Ready", "", "8991000000000000002"),
                Arrays.asList(texts(pager.getChildAt(1))));
    }

    @Test
    public void networkInfoShowsTheNetwork() {
        shadowOf(telephony).setIsNetworkRoaming(true);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(telephony).setNetworkOperatorName("Airtel");
        shadowOf(telephony).setNetworkOperator("40445");
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);

        NetworkInfoActivity network = Screens.tapAndOpen(simManager, R.id.lin_network_info, NetworkInfoActivity.class);

        // Roaming is shown as the boolean's text, and the network and phone types by their names.
        assertEquals("true", text(network, R.id.txt_roming));
        assertEquals("LTE", text(network, R.id.txt_type));
        assertEquals("Airtel", text(network, R.id.txt_Opname));
        assertEquals("40445", text(network, R.id.txt_Opcode));
        assertEquals("GSM", text(network, R.id.txt_phone_type));
    }

    @Test
    public void deviceInfoShowsTheBuild() {
        DeviceInfoActivity device = Screens.tapAndOpen(simManager, R.id.lin_device_info, DeviceInfoActivity.class);

        // Expects the Build values Robolectric reports, with the SDK level as a decimal string.
        assertEquals(Build.BRAND, text(device, R.id.txt_brand));
        assertEquals(Build.MODEL, text(device, R.id.txt_model));
        assertEquals(Build.FINGERPRINT, text(device, R.id.txt_finger));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), text(device, R.id.txt_sdk));
    }

    @Test
    public void deniedPhoneStateOpensNothing() {
        // Withdraws the permission setUp granted, so the tap has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Screens.tap(simManager, R.id.lin_network_info);
        // Answers the request with every permission denied and asserts that the request was the
        // only screen started, so the network info screen never opens.
        Screens.denyThroughDexter(simManager);

        assertEquals("You need to allow Phone permission to read the SIM and network details.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void simStateTextFallsBackToTheNumber() {
        // simState turns a state constant into text; a state it has no text for, here
        // CARD_IO_ERROR, comes back as ??? followed by its number.
        assertEquals("Absent", Sim1Fragment.simState(app, TelephonyManager.SIM_STATE_ABSENT));
        assertEquals("PUK required", Sim1Fragment.simState(app, TelephonyManager.SIM_STATE_PUK_REQUIRED));
        assertEquals("??? " + TelephonyManager.SIM_STATE_CARD_IO_ERROR,
                Sim1Fragment.simState(app, TelephonyManager.SIM_STATE_CARD_IO_ERROR));
    }
}
