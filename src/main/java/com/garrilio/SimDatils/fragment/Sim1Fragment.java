/*
 * Shows details of the device's default SIM in a layout of labelled text views. onCreateView
 * inflates the layout, binds the seven TextView fields and fills each one once from the
 * TelephonyManager. The SIM state integer passes through simState, which turns it into a localized
 * label. Values are read only when the view is created, so a SIM change is shown only after the
 * view is rebuilt.
 */
package com.garrilio.SimDatils.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrilio.SimDatils.R;

public class Sim1Fragment extends Fragment {

    TextView txt_country,txt_operator,txt_Opcode,txt_subscribe,txt_state,txt_software_version,txt_sim_serial;

    public Sim1Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sim1, container, false);

        txt_country = (TextView) view.findViewById(R.id.txt_country);
        txt_operator = (TextView) view.findViewById(R.id.txt_operator);
        txt_Opcode = (TextView) view.findViewById(R.id.txt_Opcode);
        txt_subscribe = (TextView) view.findViewById(R.id.txt_subscribe);
        txt_state = (TextView) view.findViewById(R.id.txt_state);
        txt_software_version = (TextView) view.findViewById(R.id.txt_software_version);
        txt_sim_serial = (TextView) view.findViewById(R.id.txt_sim_serial);

        // getActivity() is used here because onCreateView runs after the fragment is attached,
        // when the activity is available.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        txt_country. setText(telephonyManager.getSimCountryIso());
        txt_operator.setText(telephonyManager.getSimOperatorName());
        // getSimOperator already returns the MCC and MNC joined as text; String.valueOf turns a
        // null result into the text "null" rather than passing null on.
        txt_Opcode.  setText(String.valueOf(telephonyManager.getSimOperator()));
        txt_subscribe.setText(telephonyManager.getSubscriberId());
        // The raw state constant is shown as a readable word through simState.
        txt_state.setText(simState(getActivity(), telephonyManager.getSimState()));
        txt_software_version.setText(telephonyManager.getDeviceSoftwareVersion());
        txt_sim_serial.setText(telephonyManager.getSimSerialNumber());


        return view;
    }
    /**
     * Maps a TelephonyManager SIM state constant to a localized string resource, looking it up
     * through the given context. Seven states are handled. Any other value falls through the
     * switch with id still -1.
     */
    public static String simState(Context context, int state) {
        int id = -1;
        switch (state) {
            case TelephonyManager.SIM_STATE_ABSENT: id = R.string.absent; break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED: id = R.string.required; break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED: id = R.string.puk_required; break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED: id = R.string.network_locked; break;
            case TelephonyManager.SIM_STATE_READY: id = R.string.ready; break;
            case TelephonyManager.SIM_STATE_NOT_READY: id = R.string.not_ready; break;
            case TelephonyManager.SIM_STATE_UNKNOWN: id = R.string.unknown; break;
        }

        String str = null;
        // An unlisted state n is shown as "??? n" so that new or vendor states stay visible
        // instead of blank.
        if (id != -1) str = context.getString(id);
        else str = "??? " + state;

        return str;
    }
}
