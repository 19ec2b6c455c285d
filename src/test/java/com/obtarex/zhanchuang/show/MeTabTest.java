/*
 * Tests three Me-tab screens, each opened with fromMe: the alarm switches, the report e-mail
 * address and the list of shares the user gave. Each test seeds the logged-in user's account or
 * device objects in the cloud, opens the screen, taps it, and then checks both what the screen
 * shows and the same objects' fields. The seeded fields are read again after each tap, so a
 * passing test means the app's requests changed the cloud's records.
 */
package com.obtarex.zhanchuang.show;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;
import com.obtarex.zhanchuang.show.me.notify.view.DeviceAlarmSetActivity;
import com.obtarex.zhanchuang.show.me.report.view.ReportSetActivity;
import com.obtarex.zhanchuang.show.me.share.view.ShareManageActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import standin.Accounts;
import standin.Devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MeTabTest extends MeTabCase {

    @Test
    public void alarmSwitchesShowAndSetTheUsersSettings() throws Exception {
        Accounts.User user = loggedIn("13800000001", "secret1");
        // The two switches start in opposite states, so each tap's expected result is distinct and
        // a tap on the wrong row would show up.
        user.smsSwitch = 0;
        user.callSwitch = 1;
        DeviceAlarmSetActivity screen = fromMe(openMain(0), R.string.prompt_alarm_setting, DeviceAlarmSetActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        // The screen's dialog must be gone before any switch is tapped; dialog() gives null once
        // no dialog is showing.
        idleUntil("the switches", () -> dialog() == null);

        // The call switch shows on, so a tap turns it off; the SMS switch then turns on.
        rowOf(list, "电话报警总开关").findViewById(R.id.switchButton).performClick();
        // The next tap waits for both the cloud value and the closed dialog, so two switch
        // requests never overlap.
        idleUntil("call off", () -> user.callSwitch == 0 && dialog() == null);
        rowOf(list, "短信报警总开关").findViewById(R.id.switchButton).performClick();
        // callSwitch is checked again so the SMS tap is known to have left the call switch alone.
        idleUntil("sms on", () -> user.smsSwitch == 1 && user.callSwitch == 0);

        // An error reply's message reaches the user.
        user.token = null;
        // With the token cleared, the cloud answers this request with an error, and the error's
        // text must reach a toast.
        rowOf(list, "短信报警总开关").findViewById(R.id.switchButton).performClick();
        idleUntil("the error", () -> "登录已过期，请重新登录".equals(toast()));
        // The failed request leaves the stored SMS switch at 1.
        assertEquals(1, user.smsSwitch);
    }

    @Test
    public void reportAddressIsShownAndOnlyAValidOneIsSet() throws Exception {
        Accounts.User user = loggedIn("13800000001", "secret1");
        user.email = "old@example.com";
        ReportSetActivity screen = fromMe(openMain(0), R.string.prompt_report_forms, ReportSetActivity.class);
        TextView email = screen.findViewById(R.id.tvEmail);
        // Waits until the label shows the seeded address, which proves it was loaded from the
        // cloud.
        idleUntil("the address", () -> "old@example.com".contentEquals(email.getText()));

        email.performClick();
        // Tapping the label opens a sheet dialog holding the edit field and a confirm button.
        Dialog sheet = dialog();
        EditText field = sheet.findViewById(R.id.editText);
        // Upper case and a one-letter last label are refused on the phone; the sheet stays.
        for (String wrong : new String[]{"Me@Example.com", "me@example.c", "me.example.com"}) {
            field.setText(wrong);
            sheet.findViewById(R.id.imageButton).performClick();
            // The toast is checked right after the tap with no wait, so each wrong address is
            // refused without a request.
            assertEquals(app.getString(R.string.report_prompt_email_address_error), toast());
        }
        field.setText("me@example.com");
        sheet.findViewById(R.id.imageButton).performClick();
        idleUntil("the new address", () -> "me@example.com".contentEquals(email.getText()));
        // A valid address changes both the label and the cloud's copy.
        assertEquals("me@example.com", user.email);
    }

    @Test
    public void sharesIGaveAreListedAndOneIsCancelled() throws Exception {
        Accounts.User owner = loggedIn("13800000001", "secret1");
        Accounts.User first = cloud.accounts.addUser("13800000002", "secret2");
        Accounts.User second = cloud.accounts.addUser("13800000003", "secret3");
        Devices.Device pump = cloud.devices.addDevice(owner, "86000001", 2001, "水泵");
        // Share times are in seconds; the second share is 600 s later than the first.
        pump.sharedTo.put(first.userid, 1700000000L);
        pump.sharedTo.put(second.userid, 1700000600L);
        ShareManageActivity screen = fromMe(openMain(1), R.string.prompt_share_list, ShareManageActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        // The list loads a second after the screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An adapter count of 2 means both shares are listed, not only the newest.
        idleUntil("the shares", () -> list.getAdapter().getCount() == 2);

        View row = rowOf(list, app.getString(R.string.share_prompt_share_to) + "13800000003");
        assertEquals("水泵", textOf(row, R.id.textView));
        assertEquals(app.getString(R.string.share_prompt_device_id) + "86000001", textOf(row, R.id.textView2));
        // The expected time is 1700000600 s times 1000 as milliseconds, formatted in the default
        // time zone, as the row shows it.
        assertEquals(app.getString(R.string.share_prompt_share_time)
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000600000L)), textOf(row, R.id.humText));

        // A long press asks first; confirming cancels that share only.
        int position = list.getPositionForView(row);
        // The listener is called directly, with the position passed as both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        dialog().findViewById(R.id.tx_finish).performClick();
        idleUntil("the share cancelled", () -> list.getAdapter().getCount() == 1);
        assertEquals(1, pump.sharedTo.size());
        // Only the first receiver's share is left in the pump's map.
        assertEquals(first.userid, pump.sharedTo.keySet().iterator().next());
        assertNull(rowOf(list, app.getString(R.string.share_prompt_share_to) + "13800000003"));
    }
}
