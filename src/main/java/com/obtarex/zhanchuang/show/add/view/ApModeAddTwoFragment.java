package com.obtarex.zhanchuang.show.add.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obtarex.zhanchuang.R;

/**
 * 连接设备热点页
 */
public class ApModeAddTwoFragment extends Fragment implements View.OnClickListener {

    private OnTwoFragmentInteractionListener mListener;

    public ApModeAddTwoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ap_mode_add_two, container, false);
        // button5 opens the system Wi-Fi picker to join the device's hotspot, and button4 goes on.
        Button button = view.findViewById(R.id.button5);
        Button button4 = view.findViewById(R.id.button4);
        button.setOnClickListener(this);
        button4.setOnClickListener(this);
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onTwoFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTwoFragmentInteractionListener) {
            mListener = (OnTwoFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button5:
                Intent intent = new Intent();
                intent.setAction(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK);
                startActivity(intent);
                break;
            case R.id.button4:
                onButtonPressed(null);
                break;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnTwoFragmentInteractionListener {
        void onTwoFragmentInteraction(Uri uri);
    }
}
