/*
 * Shows details of a second SIM, reusing the fragment_sim1 layout so the same view ids apply. The
 * default SIM's serial from TelephonyManager is the reference. The active subscriptions from
 * SubscriptionManager are scanned for one whose ICCID differs from it, and that subscription fills
 * the views. The state line comes from slot counts rather than a SIM state constant.
 */
package com.garrilio.SimDatils.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrilio.SimDatils.R;

import java.util.List;

public class Sim2Fragment extends Fragment {

    TextView txt_country,txt_operator,txt_Opcode,txt_subscribe,txt_state,txt_software_version,txt_sim_serial;

    public Sim2Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sim1, container, false);

        // SubscriptionManager and its active-subscription queries need API 22. On older releases
        // the view is returned with only its layout text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            txt_country = (TextView) view.findViewById(R.id.txt_country);
            txt_operator = (TextView) view.findViewById(R.id.txt_operator);
            txt_Opcode = (TextView) view.findViewById(R.id.txt_Opcode);
            txt_subscribe = (TextView) view.findViewById(R.id.txt_subscribe);
            txt_state = (TextView) view.findViewById(R.id.txt_state);
            txt_software_version = (TextView) view.findViewById(R.id.txt_software_version);
            txt_sim_serial = (TextView) view.findViewById(R.id.txt_sim_serial);

            // Any exception thrown in this block is printed, and the view is still returned with
            // whatever fields were set before it.
            try {
                String sim1 = telephonyManager.getSimSerialNumber();
                SubscriptionManager subscriptionManager = SubscriptionManager.from(getActivity());

                int  maxSubInfoCount = subscriptionManager.getActiveSubscriptionInfoCountMax();
                int subInfoCount = subscriptionManager.getActiveSubscriptionInfoCount();
                // Shows ready only when the device has more than one slot and every slot is
                // active. For example, max 2 and count 2 gives ready, while max 2 and count 1
                // gives absent. A single-slot device, with max 1, always shows absent.
                txt_state.setText((maxSubInfoCount > 1 && maxSubInfoCount == subInfoCount) ? R.string.ready : R.string.absent);

                List<SubscriptionInfo> subInfoList = subscriptionManager.getActiveSubscriptionInfoList();

                // Show the subscription whose serial differs from the default SIM
                for (SubscriptionInfo subInfo : subInfoList) {
                    // A null default serial matches nothing, leaving these fields at their layout
                    // text. If several subscriptions differ, each overwrites the last, so the
                    // final one in the list is shown. Subscriber id and software version are never
                    // set here.
                    if (sim1 != null && !sim1.equals(subInfo.getIccId())) {
                        txt_sim_serial.setText(subInfo.getIccId());//SIM Serial
                        txt_operator.setText(subInfo.getDisplayName());
                        // Joins MCC and MNC, e.g. 310 and 260 give "310260". Before API 29 only
                        // their integers exist, which lose an MNC's leading zero.
                        txt_Opcode.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                ? subInfo.getMccString() + subInfo.getMncString() : "" + subInfo.getMcc() + subInfo.getMnc());
                        txt_country.setText(subInfo.getCountryIso());
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // The view is returned whether or not the branch above ran or failed.
        return view;
    }

}
