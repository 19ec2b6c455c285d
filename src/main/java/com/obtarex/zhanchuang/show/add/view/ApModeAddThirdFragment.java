/*
 * Collects a wireless network name and password from two edit boxes and hands them to the hosting
 * activity through a listener callback. onAttach requires the context to implement
 * OnThirdFragmentInteractionListener and keeps it until onDetach clears it. onCreateView wires the
 * button to onButtonPressed and looks up both edit boxes. An empty name stops the hand-off with a
 * toast, while an empty password only shows a warning and still passes both strings on.
 */
package com.obtarex.zhanchuang.show.add.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obtarex.zhanchuang.R;

public class ApModeAddThirdFragment extends Fragment {
    private OnThirdFragmentInteractionListener mListener;
    //声明编辑框控件
    private EditText ssidEditText;
    private EditText passEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_ap_mode_add_third, container, false);

        Button btn = (Button) view.findViewById(R.id.button4);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonPressed();
            }
        });

        //在OnCreateView时获得两个编辑框的数据源
        ssidEditText = (EditText) view.findViewById(R.id.editText3);
        passEditText = (EditText) view.findViewById(R.id.editText4);
        return view;
    }

    /**
     * Does nothing while no listener is held, for example after onDetach. Example: name "" shows a
     * toast and returns; name "Home" with password "" shows the warning and then calls back with
     * ("Home", "").
     */
    public void onButtonPressed() {
        if (mListener != null) {
            if (ssidEditText.getText().toString().equals("")) {
                Toast.makeText(getContext(), "无线网络名称不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }

            if (passEditText.getText().toString().equals("")){
                Toast.makeText(getContext(), "警告：无线网络授权密码为空！", Toast.LENGTH_SHORT).show();
            }

            mListener.onThirdFragmentInteraction(ssidEditText.getText().toString(), passEditText.getText().toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here at attach time means a host without the interface is caught at once, not
        // when the button is first pressed.
        if (context instanceof OnThirdFragmentInteractionListener) {
            mListener = (OnThirdFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    //设置无线网络名称
    public void setOldSSID(String SSID) {
        // ssidEditText is assigned only in onCreateView, so this needs the view to have been
        // created first.
        ssidEditText.setText(SSID);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, onButtonPressed becomes a no-op until the fragment is
        // attached again.
        mListener = null;
    }

    public interface OnThirdFragmentInteractionListener {
        void onThirdFragmentInteraction(String ssid, String password);
    }
}
