package com.obtarex.zhanchuang.show;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the Me-tab tests share: opening a row of the Me tab and finding rows and dialogs on screen. */
public abstract class MeTabCase extends CloudTest {

    /** Taps the Me tab, then its row of this label, and returns the screen the row opens. */
    protected <T extends Activity> T fromMe(ZCMainActivity main, int label, Class<T> kind) {
        main.findViewById(R.id.ll_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = rowOf(main.getWindow().getDecorView(), app.getString(label));
        assertNotNull("Me row " + app.getString(label), row);
        row.performClick();
        return next(main, kind);
    }

    /**
     * The row (a direct child of a list, laid out first) that shows this text, or null. Lists that
     * are not shown are passed over.
     */
    protected static View rowOf(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            boolean list = group instanceof AbsListView || group instanceof android.support.v7.widget.RecyclerView;
            if (list) {
                layOut(group);
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (list && textIn(child, text)) return child;
                View row = rowOf(child, text);
                if (row != null) return row;
            }
        }
        return null;
    }

    private static boolean textIn(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (textIn(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected static String textOf(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, if it is still showing. */
    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
