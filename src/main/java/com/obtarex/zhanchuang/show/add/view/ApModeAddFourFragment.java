/*
 * Name-entry wizard page. It shows the device eid pushed in by the activity and collects a display
 * name for the device. Pressing its button checks that the name is not empty and then sends it to
 * the hosting activity through OnFourFragmentInteractionListener. The host is bound in onAttach
 * and released in onDetach.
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
import android.widget.TextView;
import android.widget.Toast;

import com.obtarex.zhanchuang.R;

/**
 * 名字填写页
 */
public class ApModeAddFourFragment extends Fragment {

    private OnFourFragmentInteractionListener mListener;

    /**
     * Created in onCreateView, so both views are null until the fragment's view exists.
     */
    private EditText editText;
    private TextView eidTextView;

    public ApModeAddFourFragment() {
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
        View view = inflater.inflate(R.layout.fragment_app_mode_add_four, container, false);
        eidTextView = view.findViewById(R.id.textView7);
        editText = view.findViewById(R.id.editText3);
        Button button = view.findViewById(R.id.button4);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonPressed();
            }
        });
        return view;
    }

    /**
     * When the fragment is detached, mListener is null and the press is ignored without even
     * reading the text.
     */
    public void onButtonPressed() {
        if (mListener != null) {
            String nameStr = editText.getText().toString();
            // Only an exactly empty string is rejected. A name of spaces, such as "  ", passes
            // unchanged.
            if (nameStr.equals("")) {
                Toast.makeText(getContext(), "您还没设置别名呢", Toast.LENGTH_SHORT).show();
                return;
            }
            mListener.onFourFragmentInteraction(nameStr);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with RuntimeException.
        if (context instanceof OnFourFragmentInteractionListener) {
            mListener = (OnFourFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Prevents a detached page from calling back into its former host.
        mListener = null;
    }

    /**
     * 输入eid进行显示
     * @param eid eid
     */
    public void setEidShow(String eid) {
        // Shows the eid with a fixed prefix, so "A1" displays as 设备ID: A1. eidTextView is set in
        // onCreateView, so this must be called after the view has been created.
        eidTextView.setText("设备ID: " + eid);
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFourFragmentInteractionListener {
        void onFourFragmentInteraction(String name);
    }
}
