/*
 * Opening wizard page. It shows a layout with one button and tells the hosting activity through
 * OnOneFragmentInteractionListener when that button is pressed. The activity responds by moving to
 * the next page. The host is bound in onAttach, where a host without the interface is rejected,
 * and released in onDetach.
 */
package com.obtarex.zhanchuang.show.add.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obtarex.zhanchuang.R;

/**
 * 状态指示页
 */
public class ApModeAddOneFragment extends Fragment {

    private OnOneFragmentInteractionListener mListener;

    public ApModeAddOneFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ap_mode_add_one, container, false);
        // The button's click is the only way this page notifies the host.
        Button button = view.findViewById(R.id.button4);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page has no URI to pass, so the host always receives null from it.
                onButtonPressed(null);
            }
        });
        return view;
    }

    /**
     * Forwards uri unchanged. It does nothing while detached, because mListener is null then.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onOneFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface. Any other host causes a RuntimeException while
        // the fragment is being attached.
        if (context instanceof OnOneFragmentInteractionListener) {
            mListener = (OnOneFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so presses after detach never reach the old host.
        mListener = null;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnOneFragmentInteractionListener {
        void onOneFragmentInteraction(Uri uri);
    }
}
