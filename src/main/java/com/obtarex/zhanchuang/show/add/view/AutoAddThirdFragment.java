/*
 * Runs the last step of adding a device automatically, once setData supplies the Wi-Fi
 * credentials. A background thread binds UDP port 2002 and then posts message 108, so the
 * main-thread handler starts an EsptouchTask that sends those credentials. The thread then waits
 * for one datagram from the device and answers with the same JSON, with "data" set to 1
 * (AES-encrypted unless the packet began with "{"). It passes the JSON text to the handler, which
 * reads eid and uid and shows the naming panel. A valid name is then submitted through
 * FacilityAddHandler, and the outcome goes to the host activity through AddResult.
 */
package com.obtarex.zhanchuang.show.add.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.obtarex.zhanchuang.Interface.IResult;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.show.main.handler.FacilityAddHandler;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.tools.network.AesUtil;
import com.obtarex.zhanchuang.ui.RadarView;
import com.rey.material.app.BottomSheetDialog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoAddThirdFragment extends Fragment {
    /**
     * The Wi-Fi values come from setData and are reused by every EsptouchTask run; eid is filled
     * from the device's UDP reply and sent with the add request.
     */
    private String ssid, passwordForSsid, isSsidHiddenStr, apBssid, eid;
    private Button nextButton, resetButton;
    /**
     * Holds the reply's "uid" value, which addUserFacility sends as the device type.
     */
    private int type;
    private TextView l1TextView1, l1TextView2, l3TextView1, errTx1, errTx2, errTx3, errTx4;
    private EditText editTextName;
    private LinearLayout linearLayout1, linearLayout2, linearLayout3;
    private IEsptouchTask mEsptouchTask;
    /**
     * Guards creation of mEsptouchTask in doInBackground against the interrupt in onDestroy.
     */
    private final Object mLock = new Object();
    /**
     * Set before a provisioning task starts and cleared in onPostExecute, so the reset button and
     * message 108 cannot start a second task while one is running.
     */
    private boolean isRun;
    private RadarView radarView;
    public BottomSheetDialog mBottomSheetDialog;
    private AddResult addCallback;
    public boolean mWorking;
    /**
     * Opened by the listener thread and closed in onDestroy; closing it makes a pending receive
     * throw.
     */
    private DatagramSocket socket;
    /**
     * The single listener thread; start only creates a new one when this is null or finished.
     */
    public Thread mThread;

    private Handler handler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_third_layout, container, false);
        nextButton = (Button) root.findViewById(R.id.next_button1);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFacility();
            }
        });
        resetButton = (Button) root.findViewById(R.id.next_button2);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRun) {
                    isRun = true;
                    AutoAddThirdFragment.EsptouchAsyncTask task = new AutoAddThirdFragment.EsptouchAsyncTask();
                    // doInBackground reads only indices 0 to 3, so the trailing null is never
                    // used.
                    task.execute(ssid, apBssid, passwordForSsid, isSsidHiddenStr, null);
                }
            }
        });
        radarView = (RadarView) root.findViewById(R.id.radarView);

        linearLayout1 = (LinearLayout) root.findViewById(R.id.layout1);
        linearLayout2 = (LinearLayout) root.findViewById(R.id.layout2);
        // Starts in the scanning state: layout1 is visible, layout2 (errors) and layout3 (naming)
        // are hidden.
        linearLayout2.setVisibility(View.GONE);
        linearLayout3 = (LinearLayout) root.findViewById(R.id.layout3);
        linearLayout3.setVisibility(View.GONE);

        l1TextView1 = (TextView) root.findViewById(R.id.l1TextView1);
        l1TextView2 = (TextView) root.findViewById(R.id.l1TextView2);

        l3TextView1 = (TextView) root.findViewById(R.id.l3TextView1);

        editTextName = (EditText) root.findViewById(R.id.l3EditText1);

        errTx1 = (TextView) root.findViewById(R.id.errTextView1);
        errTx2 = (TextView) root.findViewById(R.id.errTextView2);
        errTx3 = (TextView) root.findViewById(R.id.errTextView3);
        errTx4 = (TextView) root.findViewById(R.id.errTextView4);
        // Built on the main thread so the listener thread can post UI updates through it.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 999 is posted when the listener hits an IOException, for example when port 2002
                // cannot be bound.
                if (msg.what == 999) {
                    errTx1.setText("通信端口占用");
                    errTx2.setText("请清理手机后台程序后重试");
                    errTx3.setText("");
                    errTx4.setText("");
                    showAgain();
                } else if (msg.what == 108) {
                    if (!isRun) {
                        isRun = true;
                        AutoAddThirdFragment.EsptouchAsyncTask task = new AutoAddThirdFragment.EsptouchAsyncTask();
                        task.execute(ssid, apBssid, passwordForSsid, isSsidHiddenStr, null);
                    }
                } else {
                    try {
                        String result = (String) (msg.obj);
                        onMsg(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        linearLayout1.setVisibility(View.GONE);
                        linearLayout2.setVisibility(View.VISIBLE);
                        linearLayout3.setVisibility(View.GONE);
                        resetButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });

        return root;
    }

    /**
     * For a reply {"eid":"X","uid":3}, eid becomes "X" and type becomes 3; a missing key throws
     * JSONException to the handler's catch.
     */
    private void onMsg(String res) throws JSONException {
            JSONObject jsonObject = new JSONObject(res);
            eid = jsonObject.getString("eid");
            type = jsonObject.getInt("uid");
            linearLayout1.setVisibility(View.GONE);
            linearLayout3.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            l3TextView1.setText(getContext().getString(R.string.prompt_discover_devices));
    }

    /**
     * A packet starting with "{" is read as plain JSON; anything else goes down the AES path.
     */
    private boolean isEncryption(String result) {
        if (result.startsWith("{")) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        nextButton.setVisibility(View.GONE);
        resetButton.setVisibility(View.GONE);
    }

    public void setData(String ssid, String passwordForSsid, String isSsidHiddenStr, String apBssid) {
        this.ssid = ssid;
        this.passwordForSsid = passwordForSsid;
        this.isSsidHiddenStr = isSsidHiddenStr;
        this.apBssid = apBssid;
        // Starting the listener here means the port is bound as soon as the credentials are known.
        start();
    }

    private class UdpListeningRunnable implements Runnable {
        @Override
        public void run() {
            try {
                byte[] buffer = new byte[1024];
                DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length);
                // Fixed port 2002: if another socket holds it, the constructor throws a
                // SocketException, which the IOException catch turns into message 999.
                socket = new DatagramSocket(2002);
                handler.sendEmptyMessage(108);
                // Blocks until one datagram arrives; the thread handles only this first packet and
                // then ends.
                socket.receive(receivePacket);
                String result = new String(receivePacket.getData(), 0, receivePacket.getLength());
                if (isEncryption(result)) {
                    //no Encryption deal
                    JSONObject jObj = new JSONObject(result);
                    // The acknowledgement and handler message happen only when the JSON has
                    // "data"; otherwise the screen stays in the scanning state.
                    if (jObj.has("data")) {
                        // Replies to the sender's own address and port with the same object, where
                        // "data" is now 1, as the acknowledgement.
                        jObj.put("data", 1);
                        DatagramPacket datagramPacket = new DatagramPacket(jObj.toString().getBytes(), jObj.toString().getBytes().length, receivePacket.getAddress(), receivePacket.getPort());
                        socket.send(datagramPacket);
                        Message message = new Message();
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                } else {
                    // Encrypted path: decrypts with Util.password, re-encrypts the modified JSON
                    // with the same key, and hands the decrypted text to the handler.
                    JSONObject jObj = new JSONObject(AesUtil.aesDecryptByt(result, Util.password));
                    if (jObj.has("data")) {
                        jObj.put("data", 1);
                        String send = AesUtil.aesEncryptByt(jObj.toString(), Util.password);
                        DatagramPacket datagramPacket = new DatagramPacket(send.getBytes(), send.getBytes().length, receivePacket.getAddress(), receivePacket.getPort());
                        socket.send(datagramPacket);
                        Message message = new Message();
                        message.obj = AesUtil.aesDecryptByt(result, Util.password);
                        handler.sendMessage(message);
                    }
                }
            } catch (IOException e) {
                handler.sendEmptyMessage(999);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(0, ""));
            }
        }
    }


    /**
     * Sets mWorking and starts a listener only if none is alive, so repeated calls do not bind the
     * port twice.
     */
    public void start() {
        mWorking = true;
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread(new AutoAddThirdFragment.UdpListeningRunnable());
            mThread.start();
        }
    }

    /**
     * 异步扫描之前的界面变化
     */
    private class EsptouchAsyncTask extends AsyncTask<String, Void, IEsptouchResult> {

        @Override
        protected void onPreExecute() {
            linearLayout1.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.GONE);
            linearLayout3.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
            radarView.setSearching(true);
            l1TextView1.setText(getContext().getString(R.string.prompt_scanning));
        }

        /**
         * 异步扫描ing
         */
        @Override
        protected IEsptouchResult doInBackground(String... strings) {
            // The lock covers only construction, so onDestroy sees either no task or a fully
            // assigned one to interrupt.
            synchronized (mLock) {
                String apSsid = strings[0];
                String apBssid = strings[1];
                String apPassword = strings[2];
                // Only the exact string "YES" marks the network as hidden.
                boolean isSsidHidden = strings[3].equals("YES");
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, isSsidHidden, getContext());
            }
            // executeForResult blocks this background thread until provisioning finishes or is
            // interrupted.
            return mEsptouchTask.executeForResult();
        }

        /**
         * 扫描完成,判断扫描结果
         */
        @Override
        protected void onPostExecute(IEsptouchResult result) {
            // A cancelled result, such as after onDestroy interrupts the task, changes nothing but
            // isRun.
            if (!result.isCancelled()) {
                // Success here only stops the radar; the naming panel appears later, when onMsg
                // handles the device's UDP reply.
                if (result.isSuc()) {
                    //接收到开发板信息
                    radarView.setSearching(false);
                    l1TextView1.setText(getContext().getString(R.string.prompt_discover_devices));
                    l1TextView2.setText(getContext().getString(R.string.prompt_standby));
                } else {
                    errTx1.setText(getString(R.string.prompt_no_facility));
                    errTx2.setText(getString(R.string.prompt_confirm_model));
                    errTx3.setText(getString(R.string.prompt_confirm_wifi));
                    errTx4.setText(getString(R.string.prompt_confirm_close));
                    showAgain();
                }
            }
            isRun = false;
        }
    }

    /**
     * Switches from scanning to the error panel with the reset button; layout3 and nextButton keep
     * their current visibility.
     */
    public void showAgain() {
        radarView.setSearching(false);
        linearLayout1.setVisibility(View.GONE);
        linearLayout2.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts under the same lock used in doInBackground, then closes the socket so the
        // blocked listener thread returns.
        synchronized (mLock) {
            if (null != mEsptouchTask) {
                mEsptouchTask.interrupt();
            }
        }
        if (socket != null) {
            socket.close();
        }
    }

    private void addUserFacility(String alias) {
        // Passes the fixed code "102", while the manual add screen passes "101".
        new FacilityAddHandler().userAddFacility(getContext(), eid, alias, type, "102", new IResult() {
            @Override
            public void onSucceed(Object result) {
                mBottomSheetDialog.dismiss();
                // A missing code reads as -1 and falls into the network-error branch; both 0 and
                // 406 report true and leave the screen.
                int code = ((JSONObject) result).optInt("code", -1);
                if (code == 0) { //添加成功
                    Toast.makeText(getContext(), "添加成功！", Toast.LENGTH_SHORT).show();
                    addCallback.onMessage(true);
                    ((AutoAddActivity) getActivity()).onBack();
                } else if (code == 406) { //已添加
                    Toast.makeText(getContext(), "该设备已经被绑定！", Toast.LENGTH_SHORT).show();
                    addCallback.onMessage(true);
                    ((AutoAddActivity) getActivity()).onBack();
                } else { //其他错误，网络错误
                    Toast.makeText(getContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
                    addCallback.onMessage(false);
                }
            }

            @Override
            public void onFrustrated(Object result) {
                mBottomSheetDialog.dismiss();
                Toast.makeText(getContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
                addCallback.onMessage(false);
            }
        });
    }

    private void addFacility() {

        String customName = editTextName.getText().toString();
        // Checks in order: empty name, then the pattern; the last branch repeats checkInput and
        // acts as a plain else.
        if (customName.equals("")) {
            Toast.makeText(getContext(), getContext().getString(R.string.prompt_input_name_of_the_custom), Toast.LENGTH_SHORT).show();
        } else if (!checkInput(customName)) {
            Toast.makeText(getContext(), getContext().getString(R.string.prompt_input_custom_name_rules), Toast.LENGTH_SHORT).show();
        } else if (checkInput(customName)) {
            showLoadingDialog();
            addUserFacility(customName);
        }
    }

    public boolean checkInput(String customName) {
        boolean isMatch = false;
        try {
            // Allows 1 to 10 characters from digits, ASCII letters and U+4E00–U+9FA5; "客厅1"
            // passes, "my room" fails on the space, and an 11-character name fails on length.
            String rex = "^[0-9a-zA-Z\\u4e00-\\u9fa5]{1,10}$";
            isMatch = Pattern.compile(rex).matcher(customName).matches();
        } catch (Exception e) {
        }
        return isMatch;
    }

    private void showLoadingDialog() {
        // A new dialog for each submission; it cannot be cancelled by the user and is dismissed in
        // both IResult callbacks.
        mBottomSheetDialog = new BottomSheetDialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.loading_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(getString(R.string.prompt_synchronous_data));
        mBottomSheetDialog.contentView(view)
                .inDuration(200)
                .outDuration(200)
                .cancelable(false);
        mBottomSheetDialog.show();
    }


    public interface AddResult {
        void onMessage(boolean isAdd);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement AddResult; if it does not, addCallback stays null.
            addCallback = (AddResult) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

}
