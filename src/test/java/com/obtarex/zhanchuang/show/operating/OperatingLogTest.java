/*
 * Checks the operating-log screen and the texts that OperatingHandler decodes from device
 * commands. push sends each payload through MessagePushHandler to the device's command topic and
 * waits until the cloud has recorded it before sending the next one, so commands keep their send
 * order. decoded pushes payloads to a fresh device of one type and queries OperatingHandler
 * directly, collecting texts newest first. The tests cover ten-row paging with more loaded on
 * scroll, type-by-type decoding with skipped codes, the empty view and an unknown device. Each
 * test sets user before push or decoded use it.
 */
package com.obtarex.zhanchuang.show.operating;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.show.DeviceMenu;
import com.obtarex.zhanchuang.show.main.handler.MessagePushHandler;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;
import com.obtarex.zhanchuang.show.operating.handler.OperatingHandler;
import com.obtarex.zhanchuang.show.operating.model.OperatingLogModel;
import com.obtarex.zhanchuang.show.operating.view.LogShowActivity;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.tools.network.AesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Accounts;
import standin.Devices;

import static org.junit.Assert.assertEquals;

public class OperatingLogTest extends CloudTest {

    private static final String PHONE = "13800000021";
    private static final String DOOR = "86000021";
    /**
     * Type code used for the device, the pushes and the log screen's intent.
     */
    private static final int ROLL_DOOR_4G = 0x0FE6;

    private Accounts.User user;

    @Test
    public void doorLogShowsTenRowsAndMoreOnScrollToTheEnd() throws Exception {
        user = loggedIn(PHONE, "secret1");
        cloud.devices.addDevice(user, DOOR, ROLL_DOOR_4G, "车库门");
        String[] actions = {"停止", "开启", "关闭"};
        List<String> newestFirst = new ArrayList<>();
        // Twelve pushes of [6,i%3]; inserting at index 0 keeps the list newest first, for example
        // i=11 gives 11%3=2 and "关闭" at the top.
        for (int i = 0; i < 12; i++) {
            push(ROLL_DOOR_4G, DOOR, "[6," + (i % 3) + "]");
            newestFirst.add(0, actions[i % 3]);
        }
        ZCMainActivity main = openMain(1);

        DeviceMenu.choose(cardOf(main, DOOR), "操作记录");
        LogShowActivity log = next(main, LogShowActivity.class);
        assertEquals("车库门的操作记录", ((TextView) log.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = log.findViewById(R.id.rv1);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The screen shows the first rows; the next page is asked for once the last row is shown.
        idleUntil("the first page", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_time) != null);
        View first = list.getChildAt(0);
        assertEquals(newestFirst.get(0), text(first, R.id.tv_action_name));
        // Command 11 is the twelfth and last pushed, so it is the top row, and its time is
        // formatted the same way the row does it.
        long time = cloud.devices.devices.get(DOOR).commands.get(11).time;
        assertEquals(Util.timeStamp2Date(String.valueOf(time)), text(first, R.id.tv_time));
        assertEquals("操作者:" + PHONE, text(first, R.id.tv_message));
        // The first page holds ten of the twelve commands.
        assertEquals(10, adapter.getData().size());

        // Showing row 9, the last of the first page, asks for the next page, which adds the
        // remaining two.
        list.scrollToPosition(9);
        idleUntil("the second page", () -> adapter.getData().size() == 12);
        list.scrollToPosition(11);
        // Reaching row 11 asks again, and the empty answer gives the no-more-data toast.
        idleUntil("the end", () -> "没有更多数据".equals(toast()));
        assertEquals(newestFirst, actions(adapter));
    }

    @Test
    public void eachTypeDecodesItsCommandsAndSkipsCodesItDoesNotKnow() throws Exception {
        user = loggedIn(PHONE, "secret1");
        // decoded lists newest first, so expected texts run against the push order.
        assertEquals(Arrays.asList("关闭", "打开"), decoded(0x07D1, "[0,1]", "[0,0]"));
        assertEquals(Arrays.asList("1路开关 关闭", "2路开关 打开"), decoded(0x07D2, "[2,1]", "[1,0]"));
        // Seven payloads give six texts, so one code is skipped.
        assertEquals(Arrays.asList("1路开关 断电记忆关", "1路开关 断电记忆开", "全部开关 打开", "3路开关 点动5秒",
                "2路开关 关闭", "1路开关 打开"),
                decoded(0x07D4, "[1,1]", "[2,2]", "[3,3,5]", "[0,0,1]", "[1,8]", "[1,9]", "[1,7]"));
        // Four payloads give three texts; one code has no text.
        assertEquals(Arrays.asList("取消报警", "修改报警电话设置", "修改报警上下限设置"),
                decoded(0x0FAA, "[5]", "[6]", "[9]", "[7]"));
        assertEquals(Arrays.asList("修改设置参数", "2路开关 关闭", "1路开关 打开"),
                decoded(0x0FC0, "[6,1,1]", "[6,2,0]", "[5]", "[7]"));
        // In push order reversed, "[5]" gives nothing, "[6,5]" gives the unknown-operation text,
        // and [6,2], [6,1] and [6,0] give the door words.
        assertEquals(Arrays.asList("未知操作", "关闭", "开启", "停止"),
                decoded(ROLL_DOOR_4G, "[6,0]", "[6,1]", "[6,2]", "[6,5]", "[5]"));
        // 5001: AES text of the word and the time, as the door screen sends it.
        assertEquals(Arrays.asList("卷帘门停止", "卷帘门关闭", "卷帘门打开"), decoded(0x1389,
                AesUtil.aesEncryptByt("open1700000000", Util.password), AesUtil.aesEncryptByt("off 1700000000", Util.password),
                AesUtil.aesEncryptByt("stop1700000000", Util.password), AesUtil.aesEncryptByt("lock1700000000", Util.password)));
        // A type without a decoder shows nothing.
        assertEquals(Arrays.asList(), decoded(0x07D3, "[1]"));
    }

    @Test
    public void anEmptyLogShowsTheEmptyViewAndARefusalItsMessage() throws Exception {
        user = loggedIn(PHONE, "secret1");
        cloud.devices.addDevice(user, DOOR, ROLL_DOOR_4G, "车库门");
        RecyclerView list = openLog(DOOR).findViewById(R.id.rv1);
        // An empty log shows one child holding the empty view's image.
        idleUntil("the empty view", () -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.ivShow) != null);
        assertEquals("没有操作记录", text(list.getChildAt(0), R.id.tvTitle));

        // An eid the cloud has never registered gets the server's refusal as a toast.
        openLog("86000099");
        idleUntil("the refusal", () -> "找不到该设备".equals(toast()));
    }

    private LogShowActivity openLog(String eid) {
        // The screen is built from an intent with eid, name and type extras, the type fixed to the
        // door code.
        Intent intent = new Intent(app, LogShowActivity.class).putExtra("eid", eid).putExtra("name", "卷帘门")
                .putExtra("type", ROLL_DOOR_4G);
        return Robolectric.buildActivity(LogShowActivity.class, intent).setup().get();
    }

    /** The texts that OperatingHandler makes of the commands pushed to a new device of this type, newest first. */
    private List<String> decoded(int type, String... payloads) throws InterruptedException {
        // Each type gets its own device id, for example 86100000 + 0x07D1 (2001) = 86102001.
        String eid = String.valueOf(86100000 + type);
        cloud.devices.addDevice(user, eid, type, "卷帘门");
        push(type, eid, payloads);
        List<String> texts = new ArrayList<>();
        // Filled by either callback, so the wait ends on success or failure; on failure texts
        // stays empty.
        List<Object> done = new ArrayList<>();
        new OperatingHandler().queryDeviceOperatingHistory(app, DeviceType.valueOf(type), eid, "卷帘门", 10, 0,
                new BaseHandler.ICallBack() {
                    @Override
                    public void succeed(Object logs) {
                        // Each row's value is the decoded text shown for that command.
                        for (Object row : (List<?>) logs) texts.add(((OperatingLogModel) row).value);
                        done.add(logs);
                    }

                    @Override
                    public void failed(Object message) {
                        done.add(message);
                    }
                });
        idleUntil("the log", () -> !done.isEmpty());
        return texts;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> actions(BaseQuickAdapter<?, ?> adapter) {
        List<String> actions = new ArrayList<>();
        for (Object row : adapter.getData()) actions.add(((OperatingLogModel) row).value);
        return actions;
    }

    /** Sends each payload to the device through push.php, as a device screen does, one after another. */
    private void push(int type, String eid, String... payloads) throws InterruptedException {
        Devices.Device device = cloud.devices.devices.get(eid);
        for (String payload : payloads) {
            // The command count expected once this payload is recorded.
            int count = device.commands.size() + 1;
            // The callbacks do nothing; success is seen through the cloud's command list instead.
            new MessagePushHandler().pushMessage(app, Util.buildFacilityCmdTopic(DeviceType.valueOf(type), eid), payload,
                    new BaseHandler.ICallBack() {
                        @Override
                        public void succeed(Object o) {
                        }

                        @Override
                        public void failed(Object o) {
                        }
                    });
            // Waiting here keeps the commands recorded in the order they were pushed.
            idleUntil("the command", () -> device.commands.size() == count);
        }
    }
}
