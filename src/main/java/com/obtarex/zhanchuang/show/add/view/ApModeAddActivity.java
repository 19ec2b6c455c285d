/*
 * Five-step wizard for adding a device in AP mode, shown in a pager the user cannot swipe. Each
 * page fragment calls back into this activity, which moves the pager forward. Page three supplies
 * the Wi-Fi ssid and password, which SetAsyncTask sends to the device over UDP. The device's reply
 * supplies the eid and type, page four supplies the name, and page five triggers the server add
 * through FacilityAddHandler. The eid, type and name fields are shared state filled in that order.
 * The outcome goes back to the caller as result code 104 with a boolean "data" extra.
 */
package com.obtarex.zhanchuang.show.add.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.obtarex.zhanchuang.Interface.IResult;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.StatisticsActivity;
import com.obtarex.zhanchuang.show.main.handler.FacilityAddHandler;
import com.obtarex.zhanchuang.tools.network.Constant;
import com.obtarex.zhanchuang.ui.NoScrollViewPager;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AP模式设备添加
 */
public class ApModeAddActivity extends StatisticsActivity implements ApModeAddOneFragment.OnOneFragmentInteractionListener,
        ApModeAddTwoFragment.OnTwoFragmentInteractionListener, ApModeAddThirdFragment.OnThirdFragmentInteractionListener,
        ApModeAddFourFragment.OnFourFragmentInteractionListener, ApModeAddFiveFragment.OnFiveFragmentInteractionListener {

    public NoScrollViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * Page order is fixed by insertion: index 0 to 4 are pages one to five, and the setCurrentItem
     * calls below rely on it.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Kept as typed references so the activity can push data into pages three and four.
     */
    private ApModeAddThirdFragment thirdFragment;
    private ApModeAddFourFragment fourFragment;

    /**
     * Name of the Wi-Fi network the phone was on when the wizard opened, captured in initData.
     */
    private String oldSSID;
    /**
     * Filled from the device's UDP reply and later sent with the add request.
     */
    private String eid;
    /**
     * Holds the reply's "uid" value, which is sent to the server as the device type.
     */
    private int type;
    private String name;

    private TextChangeDialog textChangeDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_mode_add);
        initData();
        initView();
    }

    /**
     * 添加Frament到集合里面，进行FragmentAdapter的生成
     */
    private void initData() {
        Fragment addOneFragment = new ApModeAddOneFragment();
        Fragment addTwoFragment = new ApModeAddTwoFragment();
        thirdFragment = new ApModeAddThirdFragment();
        fourFragment = new ApModeAddFourFragment();
        Fragment addFiveFragment = new ApModeAddFiveFragment();
        mFragments.add(addOneFragment);
        mFragments.add(addTwoFragment);
        mFragments.add(thirdFragment);
        mFragments.add(fourFragment);
        mFragments.add(addFiveFragment);

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // Drops the first and last characters, which strips the quotes Android puts around a UTF-8
        // SSID. For example "\"Home\"" becomes Home.
        oldSSID = ssid.substring(1, ssid.length() - 1);
        Log.d("TAG", "当前网络名称：" + oldSSID);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mViewPager = findViewById(R.id.viewPager);
        // Swiping is turned off, so only the callbacks below change pages.
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(mAdapter);

        // One dialog shared by SetAsyncTask for its progress display.
        textChangeDialog = new TextChangeDialog();
    }

    @Override
    public void onOneFragmentInteraction(Uri uri) {
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void onTwoFragmentInteraction(Uri uri) {
        // Moves to page three and, if known, hands it the network the phone was on at start.
        mViewPager.setCurrentItem(2);
        // 设置原WIFI名称到第三页
        if (null != oldSSID) {
            thirdFragment.setOldSSID(oldSSID);
        }
    }

    @Override
    public void onThirdFragmentInteraction(String ssid, String pwd) {
        // 执行Apink设置
        SetAsyncTask setAsyncTask = new SetAsyncTask(this);
        // Runs the UDP exchange off the main thread, with params[0] as the ssid and params[1] as
        // the password.
        setAsyncTask.execute(ssid, pwd);
    }

    @Override
    public void onFourFragmentInteraction(String name) {
        Log.d("TAG", "保存设备：" + "eid-" + eid + "--type-" + type + "--name-" + name);
        // Stored for addFacility, which runs when page five's callback fires.
        this.name = name;

        // 跳转到下一页
        mViewPager.setCurrentItem(4);
    }

    @Override
    public void onFiveFragmentInteraction() {
        addFacility();
    }

    /**
     * 添加设备
     */
    private void addFacility() {
        final TextChangeDialog dialog = new TextChangeDialog();
        dialog.createLoadingDialog(this, "正在添加 请稍后");
        FacilityAddHandler allHandler = new FacilityAddHandler();
        // Sends the eid and type from the device reply and the name from page four, with the fixed
        // string "102".
        allHandler.userAddFacility(this, eid, name, type, "102", new IResult() {
            @Override
            public void onSucceed(Object object) {
                dialog.closeDialog();
                // A success callback without a numeric "code" defaults to -1.
                int s = ((JSONObject) object).optInt("code", -1);
                // Codes 0 and 406 both count as a successful add. Any other code closes the dialog
                // with no toast and leaves the wizard open.
                if (s == 0 || s == 406) {
                    Toast.makeText(ApModeAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    onBack(true);
                }
            }

            @Override
            public void onFrustrated(Object object) {
                dialog.closeDialog();
                Toast.makeText(ApModeAddActivity.this, "添加失败 请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 返回并关闭当前页面
     */
    public void onBack(boolean isSucceed) {
        Intent intent = getIntent();
        intent.putExtra("data", isSucceed);
        // Result code 104 plus the boolean extra tell the caller whether a device was added.
        setResult(104, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back skips the wizard's earlier pages and closes the whole flow with a false result.
        // Only the first, non-repeated key event does this.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 配置&添加高级模式
     */
    private class SetAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Loop guard, cleared by stopTask. It is read only between attempts, so a receive already
         * waiting still runs to its timeout.
         */
        private boolean run = true;
        private Context mContext;

        SetAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            Log.d("TAG", "任务开始");

            run = true;

            // The dialog text is updated by onProgressUpdate as each attempt starts.
            textChangeDialog.createLoadingDialog(mContext, "正在设置 第 1/7 次尝试").show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The payload is a JSON object such as {"ssid":"Home","pwd":"secret"}.
            JSONObject jobj = new JSONObject();
            DatagramSocket socket = null;
            InetAddress target = null;
            try {
                socket = new DatagramSocket();
                // Each receive waits at most 10 seconds before throwing SocketTimeoutException.
                socket.setSoTimeout(10 * 1000);
                // The device address and port come from system properties when set and fall back
                // to the Constant values otherwise.
                target = InetAddress.getByName(System.getProperty("zc.device.address", Constant.FAC_ADDRESS));
                jobj.put("ssid", params[0]);
                jobj.put("pwd", params[1]);
            } catch (SocketException | UnknownHostException | JSONException e) {
                e.printStackTrace();
            }
            // 发送数据
            byte message[] = jobj.toString().getBytes();
            // The same request packet is sent on every attempt.
            DatagramPacket reg = new DatagramPacket(message, message.length, target, Integer.getInteger("zc.device.port", Constant.FAC_PORT));
            // 接收数据
            byte buffer[] = new byte[1024];
            DatagramPacket receive = new DatagramPacket(buffer, buffer.length);

            // If socket creation failed, no attempt is made and the task reports failure.
            if (null == socket) return null;

            // Attempt counter. Seven timeouts in a row, about 70 seconds, end the task: after the
            // seventh, k becomes 8 and the check below returns null.
            int k = 1;
            try {
                while (run) {
                    try {
                        publishProgress(k);
                        // The first reply received ends the task, so no attempt follows a
                        // successful reply.
                        return taskOnes(socket, reg, receive);
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                        //设置超时，开启下一轮
                        Log.d("TAG", "aplink--" + "第" + k + "次尝试");

                        // Only a timeout leads to another attempt. Any other IOException ends the
                        // task at once with null.
                        k++;
                        if (k > 7) return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return null;
            } finally {
                // Runs on every exit path, including early returns, so the socket is always closed
                // once created.
                socket.close();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // 关闭进度条
            textChangeDialog.closeDialog();
            // A null result means no reply, an I/O error, or seven timeouts.
            if (null == s) {
                // 任务失败
                Toast.makeText(mContext, "任务失败, 请重试", Toast.LENGTH_SHORT).show();
            } else {
                // 任务成功
                Log.d("TAG", "返回结果 -- " + s);
                try {
                    JSONObject jo = new JSONObject(s);
                    // The reply must contain "eid" text and an integer "uid". If it does not,
                    // JSONException is only printed and the pager stays on page three.
                    eid = jo.getString("eid");
                    fourFragment.setEidShow(eid);
                    type = jo.getInt("uid");
                    // Moves to page four (index 3) only after eid and type are stored.
                    mViewPager.setCurrentItem(3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the attempt number k, so the text runs from 1/7 to 7/7.
            textChangeDialog.changeText("正在设置 第 " + values[0] + "/7 次尝试");
        }

        /**
         * Sends once and then blocks until a reply arrives or the 10-second timeout throws.
         */
        private String taskOnes(DatagramSocket socket, DatagramPacket reg, DatagramPacket receive) throws SocketTimeoutException, IOException {
            Log.d("TAG", "发送：" + new String(reg.getData()));
            socket.send(reg);

            Log.d("TAG", "开始监听...");
            socket.receive(receive);
            // Only the bytes actually received are decoded. The 1024-byte buffer limits the reply
            // size, so longer replies are cut off.
            return new String(receive.getData(), 0, receive.getLength());
        }

        /**
         * 停止任务执行，并返回任务失败
         */
        public void stopTask() {
            run = false;
        }
    }
}
