/*
 * First step of the flow: its button moves the shared pager to page 1 only when Util.isWifi
 * reports Wi-Fi for the current context, and otherwise shows a toast asking the user to switch.
 */
package com.obtarex.zhanchuang.show.add.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.tools.Util;

public class AutoAddFirstFragment extends Fragment {
    private Button nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_firsr_layout, container, false);
        nextButton = (Button) view.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isWifi(AutoAddFirstFragment.this.getContext())) {
                    // Index 1 is the second fragment in AutoAddActivity's list. This relies on the
                    // static pager, which AutoAddActivity sets in onCreate.
                    AutoAddActivity.mViewPager.setCurrentItem(1);
                } else {
                    Toast.makeText(AutoAddFirstFragment.this.getContext(), getString(R.string.prompt_switch_to_wifi), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
