/*
 * Tests MultipleSwitchWired and wm_TimeTask directly, with no cloud. The model is built from a
 * JSON facility record. It parses switch frames and 249 timer frames, keeps switch names in the
 * local database, and builds the add and delete commands for timers. Each test stores a fixed user
 * id, so the kept-names table key is that id, an underscore and the eid. The DataBaseManager
 * singleton is closed and cleared before and after each test.
 */
package com.obtarex.zhanchuang.device.multiple_switch;

import android.app.Application;
import android.os.Parcel;

import com.obtarex.zhanchuang.device.multiple_switch.model.MultipleSwitchWired;
import com.obtarex.zhanchuang.device.multiple_switch.model.wm_TimeTask;
import com.obtarex.zhanchuang.tools.UserInfo;
import com.obtarex.zhanchuang.tools.database.DataBaseManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The rules under the 2204 screens: its two frame kinds, its timer commands, its kept names. */
@RunWith(RobolectricTestRunner.class)
public class SwitchModelTest {

    private static final String EID = "86220499";
    private Application app;

    @Before
    public void logIn() throws Exception {
        forgetDatabase();
        app = RuntimeEnvironment.getApplication();
        UserInfo.getInstance().setUserInfo(app, "userid", "1000000007");
    }

    @After
    public void tearDown() throws Exception {
        forgetDatabase();
    }

    /** DataBaseManager keeps its helper for the process; each test has an application of its own. */
    static void forgetDatabase() throws Exception {
        // The field is read by reflection. The helper is closed before the field is set to null,
        // so the next getInstance builds a helper for the current application.
        Field instance = DataBaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DataBaseManager manager = (DataBaseManager) instance.get(null);
        if (manager != null) manager.close();
        instance.set(null, null);
    }

    private MultipleSwitchWired model() throws Exception {
        return new MultipleSwitchWired(app, new JSONObject("{\"eid\":\"" + EID + "\",\"alias\":\"配电柜\",\"type\":2204}"));
    }

    private List<String> keptNames() {
        return DataBaseManager.getInstance(app).dataBase2ArrayList("1000000007_" + EID, "switch_names");
    }

    @Test
    public void switchFramesAndTimerFramesFillTheirOwnParts() throws Exception {
        MultipleSwitchWired wired = model();
        List<wm_TimeTask> timers = wired.getTimeTasks();

        // A count of 2 is followed by two values per switch. Switch 0 gets (1,1), shown as open
        // with memory open; switch 1 gets (3,0), shown as 保护. Index 2 is past the count, so it is
        // null.
        wired.setData("[2,1,1,3,0]");
        assertEquals(2, wired.getSwitchCount());
        assertEquals("打开", wired.getOneSwitch(0).getStatusString());
        assertEquals("打开", wired.getOneSwitch(0).getRecall());
        assertEquals("保护", wired.getOneSwitch(1).getStatusString());
        assertNull(wired.getOneSwitch(2));

        // 249 frames: entries of at least 3 values, into the same list the timer screen holds.
        wired.setData("[249,[127,30600,1,1],[0,2000000000,4],[5,6]]");
        assertSame(timers, wired.getTimeTasks());
        // [5,6] has fewer than 3 values and is dropped, which leaves two tasks.
        assertEquals(2, timers.size());
        assertEquals("[249,2,127,30600,1,1]", timers.get(0).getDelCommand());
        // The missing fourth value of [0,2000000000,4] becomes 0 in its delete command, and switch
        // mask 4 reads as the third switch.
        assertEquals("[249,2,0,2000000000,4,0]", timers.get(1).getDelCommand());
        assertEquals("三路 ", timers.get(1).getSwitchStr());
        // The switches are untouched, and the next 249 frame replaces the timers.
        assertEquals(2, wired.getSwitchCount());
        // A 249 frame with no entries empties the same list instead of leaving the old tasks in
        // it.
        wired.setData("[249]");
        assertEquals(0, timers.size());
    }

    @Test
    public void switchNamesAreKeptWhileTheCountStays() throws Exception {
        MultipleSwitchWired wired = model();
        wired.setData("[3,1,0,1,0,1,0]");
        // The first frame with a count of 3 stores a default name for each switch.
        assertEquals(Arrays.asList("1路开关", "2路开关", "3路开关"), keptNames());
        wired.changeSwitchName(2, "照明");

        // The next login builds the model again; the names come back from the database.
        MultipleSwitchWired again = model();
        again.setData("[3,2,0,2,0,2,0]");
        assertEquals("照明", again.getOneSwitch(2).getName());

        // Another switch count starts over with the default names.
        again.setData("[2,2,0,2,0]");
        // A new count of 2 overwrites the kept names with two defaults, so the earlier rename is
        // lost.
        assertEquals("2路开关", again.getOneSwitch(1).getName());
        assertEquals(Arrays.asList("1路开关", "2路开关"), keptNames());
    }

    @Test
    public void timerCommandsAndTheParcelKeepTheTaskAsItWas() throws Exception {
        // Cycle 31 reads as 工作日. 25500 s is 7 h 5 min, so the time is 07:05. Mask 3 covers
        // switches 1 and 2, and action 35 reads as a 25 s jog.
        wm_TimeTask task = new wm_TimeTask(new JSONArray("[31,25500,3,35]"));
        assertEquals("[249,1,31,25500,3,35]", task.getAddCommand());
        assertEquals("工作日", task.getCycleStr());
        assertEquals("07:05", task.getTimeStr());
        assertEquals("一路 二路 ", task.getSwitchStr());
        assertEquals("点动25秒", task.getActionStr());

        // Opened for editing: the delete command of the task as it was stays after the changes.
        task.saveOldDeleteCmd();
        task.setCycleInt(0x60);
        task.setActionInt(2);
        // The snapshot taken before the edits still holds cycle 31 and action 35, while the task
        // itself now has 0x60 (96) and 2.
        assertEquals("[249,2,31,25500,3,35]", task.getOldDeleteCmd());

        Parcel parcel = Parcel.obtain();
        task.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        wm_TimeTask back = wm_TimeTask.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The parcel carries both the edited values, seen in the add command, and the saved delete
        // command.
        assertEquals("[249,1,96,25500,3,2]", back.getAddCommand());
        assertEquals("[249,2,31,25500,3,35]", back.getOldDeleteCmd());
        assertEquals("周末", back.getCycleStr());
        assertEquals("一路 二路 ", back.getSwitchStr());
    }
}
