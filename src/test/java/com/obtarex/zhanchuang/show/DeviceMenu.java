package com.obtarex.zhanchuang.show;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtarex.zhanchuang.R;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;

/** What a user does with the device list's long-press menu and with the dialogs a screen shows. */
public final class DeviceMenu {

    private DeviceMenu() {
    }

    /** Long-presses a card of the device list and taps the menu item of this title. */
    public static void choose(View card, String item) {
        card.performLongClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 1080, 2000);
        View cell = withText(menu, item);
        assertNotNull("menu item " + item, cell);
        ((View) cell.getParent()).performClick();
    }

    /** The latest dialog's root view. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** The first view of this kind under root, or null. */
    public static <T extends View> T find(View root, Class<T> kind) {
        if (kind.isInstance(root)) return kind.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), kind);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The TextView under root showing exactly this text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the latest popup (BaseActivity.showErrorPopUpWindow), or null. */
    public static String popup() {
        View root = dialog();
        TextView text = root == null ? null : root.findViewById(R.id.textView);
        return text == null || root.findViewById(R.id.tx_finish) == null ? null : text.getText().toString();
    }

    /** Closes the latest popup with its 确定. */
    public static void closePopup() {
        dialog().findViewById(R.id.tx_finish).performClick();
    }

    /** Taps a button of the latest dialog, e.g. the pickers' 确定. */
    public static void tap(String button) {
        TextView view = withText(dialog(), button);
        assertNotNull("button " + button, view);
        view.performClick();
    }
}
