/*
 * Fills HistoryExportActivity's view fields by looking up each id in a source view and casting it
 * to the field's type, and sets them back to null on unbind. Any code that reads these fields
 * before binding or after unbind gets null.
 */
package com.obtarex.zhanchuang.show.history.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

public class HistoryExportActivity_ViewBinding implements Unbinder {
    private HistoryExportActivity target;

    @UiThread
    public HistoryExportActivity_ViewBinding(HistoryExportActivity target) {
        // Binding against the window's decor view covers the whole activity layout, so the layout
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HistoryExportActivity_ViewBinding(HistoryExportActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has a different type.
        // The quoted field name appears only in that error message.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'titleView'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
        target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tvStartDate, "field 'tvStartDate'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        target.tvStopDate = Utils.findRequiredViewAsType(source, R.id.tvStopDate, "field 'tvStopDate'", TextView.class);
        target.tvStopTime = Utils.findRequiredViewAsType(source, R.id.tvStopTime, "field 'tvStopTime'", TextView.class);
        target.trSelectStartDate = Utils.findRequiredViewAsType(source, R.id.trSelectStartDate, "field 'trSelectStartDate'", TableRow.class);
        target.trSelectStartTime = Utils.findRequiredViewAsType(source, R.id.trSelectStartTime, "field 'trSelectStartTime'", TableRow.class);
        target.trSelectStopDate = Utils.findRequiredViewAsType(source, R.id.trSelectStopDate, "field 'trSelectStopDate'", TableRow.class);
        target.trSelectStopTime = Utils.findRequiredViewAsType(source, R.id.trSelectStopTime, "field 'trSelectStopTime'", TableRow.class);
        target.okButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'okButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HistoryExportActivity target = this.target;
        // target is cleared before the fields, so a second unbind call throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.ivBack = null;
        target.tvStartDate = null;
        target.tvStartTime = null;
        target.tvStopDate = null;
        target.tvStopTime = null;
        target.trSelectStartDate = null;
        target.trSelectStartTime = null;
        target.trSelectStopDate = null;
        target.trSelectStopTime = null;
        target.okButton = null;
    }
}
