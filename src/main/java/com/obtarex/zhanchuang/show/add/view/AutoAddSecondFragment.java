/*
 * Second step of the flow: shows edit boxes for the network name and password, and onResume fills
 * the name from the connected network. On a button press it passes the name, password, hidden flag
 * and connected BSSID to the host through SendJudge, then moves the shared pager to page 2.
 * onAttach casts the activity to SendJudge; if the cast fails, the exception is only printed and
 * mCallback stays null. mWifiAdmin is created in onCreateView and used later by onResume and the
 * click handler.
 */
package com.obtarex.zhanchuang.show.add.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.espressif.iot.esptouch.demo_activity.EspWifiAdminSimple;
import com.obtarex.zhanchuang.R;

public class AutoAddSecondFragment extends Fragment {

    private Button nextButton;//监听的button，用来检测输入的信息是否准备好
    private EditText ssidEditText;//wifi网络名的editetext
    private EditText passwordEditText;//wifi网络密码的editetext
    private EspWifiAdminSimple mWifiAdmin;
    private SendJudge mCallback;//向父类传递消息
    /**
     * Sent with every sendMessage. onResume sets it to "YES" when no SSID is read, and back
     * to "NO" when one is read.
     */
    private String isSsidHiddenStr = "NO";//wifi是否隐藏，需要在配网的过程中使用

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_second_layout, container, false);
        //从本窗口中找到button，并设置其响应操作
nextButton = (Button)view.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
@Override
            public void onClick(View v) {
                // isInputNotEmpty returns false in every case, so this branch runs on each press,
                // even with empty fields.
                if(!isInputNotEmpty()){//如果输入的网络名和wifi密码准备好了，再传递到父类中
String password = passwordEditText.getText().toString();
                    String ssid = ssidEditText.getText().toString();
                    String bssid = mWifiAdmin.getWifiConnectedBssid();

                    // Sending before changing the page lets the activity pass the data to the
                    // third fragment before it becomes visible.
                    mCallback.sendMessage(ssid, password,isSsidHiddenStr, bssid);
        AutoAddActivity.mViewPager.setCurrentItem(2);
}

}
});
        //获得所有的控件
ssidEditText = (EditText)view.findViewById(R.id.et1Ssid);
        passwordEditText = (EditText)view.findViewById(R.id.et2Password);
mWifiAdmin = new EspWifiAdminSimple(getActivity().getApplicationContext());
return view;
        }
//密码允许为空，始终返回false
private boolean isInputNotEmpty(){
        passwordEditText.getText().toString();
        return false;
        }


    @Override
    public void onResume() {
        super.onResume();
        // A null result is treated as a hidden network. A name that is found overwrites whatever
        // the user typed. For example, while connected to "Home" the box shows "Home" and the flag
        // becomes "NO".
        String wifiConnectedSsid = mWifiAdmin.getWifiConnectedSsid();
        if(wifiConnectedSsid != null){//如果连接上了无线网络，就直接显示出其网络名
ssidEditText.setText(wifiConnectedSsid);
        isSsidHiddenStr = "NO";

        }
        else{
        //未获取到网络名，视为隐藏的SSID
isSsidHiddenStr = "YES";
        }
        }
@Override
        public void onAttach(Activity activity){
        super.onAttach(activity);
        try{
        //实例化一个父类对象，便于他们之间的交互
mCallback = (SendJudge)activity;
        }
catch (ClassCastException e){
        //不隶属于同一个activity当中，没办法获得交互
e.printStackTrace();
        }
        }

//在主类中定义的与父类交互的端口
public interface SendJudge{
/**
 * isSsidHiddenStr is either "YES" or "NO", and bssid comes from
 * EspWifiAdminSimple.getWifiConnectedBssid.
 */
public void sendMessage(String ssid, String password,String isSsidHiddenStr,String bssid);

}
}
