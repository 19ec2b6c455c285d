/*
 * Last wizard page, with two buttons. One opens the system Wi-Fi picker so the user can switch
 * networks. The other reports to the hosting activity through OnFiveFragmentInteractionListener,
 * which starts the server add. The host is bound in onAttach and released in onDetach.
 */
package com.obtarex.zhanchuang.show.add.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obtarex.zhanchuang.R;

/**
 * 配置页
 */
public class ApModeAddFiveFragment extends Fragment implements android.view.View.OnClickListener {

    private OnFiveFragmentInteractionListener mListener;

    public ApModeAddFiveFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ap_mode_add_five, container, false);
        // Both buttons share this fragment's onClick, which tells them apart by view id.
        Button button = view.findViewById(R.id.button5);
        Button button4 = view.findViewById(R.id.button4);
        button.setOnClickListener(this);
        button4.setOnClickListener(this);
        return view;
    }

    /**
     * Does nothing if the fragment is not attached, because mListener is null then.
     */
    public void onButtonPressed() {
        if (mListener != null) {
            mListener.onFiveFragmentInteraction();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any host that does not implement the listener fails at once with
        // RuntimeException instead of failing later on a click.
        if (context instanceof OnFiveFragmentInteractionListener) {
            mListener = (OnFiveFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment never calls back into its former host.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button5:
                Intent intent = new Intent();
                // Starts the system screen for picking a Wi-Fi network. The wizard stays on this
                // page when the user returns.
                intent.setAction(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK);
                startActivity(intent);
                break;
            case R.id.button4:
                // This is the only path that reaches the host's onFiveFragmentInteraction.
                onButtonPressed();
                break;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFiveFragmentInteractionListener {
        void onFiveFragmentInteraction();
    }
}
