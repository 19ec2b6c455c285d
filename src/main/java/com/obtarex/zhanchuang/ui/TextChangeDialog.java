package com.obtarex.zhanchuang.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog (spinner + text) whose text can change while it is shown. Each dialog closes
 * itself after a timeout and then tells the callback, if there is one. One instance can be reused:
 * a new createLoadingDialog closes the previous dialog first.
 */
public class TextChangeDialog {

    public interface ITextChangeDialogCallback {
        void onTimeOut();
    }

    /**
     * Timeout for the 2-argument createLoadingDialog.
     */
    private static final int DEFAULT_TIMEOUT_SECONDS = 30;

    private final ITextChangeDialogCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private TextView textView;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            boolean alive = dialog != null && isAlive(dialog.getContext());
            closeDialog();
            if (alive && callback != null) {
                callback.onTimeOut();
            }
        }
    };

    public TextChangeDialog() {
        this(null);
    }

    public TextChangeDialog(ITextChangeDialogCallback callback) {
        this.callback = callback;
    }

    public Dialog createLoadingDialog(Context context, String text) {
        return createLoadingDialog(context, text, DEFAULT_TIMEOUT_SECONDS);
    }

    /**
     * Builds and shows the dialog (callers that chain show() on the result do no harm), and
     * closes it after timeoutSeconds.
     */
    public Dialog createLoadingDialog(Context context, String text, int timeoutSeconds) {
        closeDialog();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dip2px(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(dip2px(context, 120));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(0xCC, 0, 0, 0));
        bg.setCornerRadius(dip2px(context, 8));
        layout.setBackground(bg);

        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dip2px(context, 12);
        layout.addView(textView, textParams);

        final Dialog created = new LoadingDialog(context);
        created.requestWindowFeature(Window.FEATURE_NO_TITLE);
        created.setContentView(layout);
        if (created.getWindow() != null) {
            created.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back still cancels it, a touch outside does not.
        created.setCanceledOnTouchOutside(false);
        created.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (dialog == created) {
                    handler.removeCallbacks(timeoutTask);
                    dialog = null;
                    textView = null;
                }
            }
        });
        dialog = created;
        created.show();
        if (timeoutSeconds > 0) {
            handler.postDelayed(timeoutTask, timeoutSeconds * 1000L);
        }
        return created;
    }

    public void changeText(final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    changeText(text);
                }
            });
            return;
        }
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Closes the current dialog, if any, and cancels its timeout. Safe to call twice, before any
     * dialog was created, off the main thread, and after the activity has gone.
     */
    public void closeDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final Dialog toClose = dialog;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A dialog created in the meantime is left alone.
                    if (dialog == toClose) {
                        closeDialog();
                    }
                }
            });
            return;
        }
        handler.removeCallbacks(timeoutTask);
        Dialog d = dialog;
        dialog = null;
        textView = null;
        if (d != null && d.isShowing()) {
            try {
                d.dismiss();
            } catch (RuntimeException e) {
                // The window went away with its activity.
            }
        }
    }

    /**
     * show() is skipped when the dialog is already showing or its activity is finishing.
     */
    private static class LoadingDialog extends Dialog {
        LoadingDialog(Context context) {
            super(context);
        }

        @Override
        public void show() {
            if (isShowing() || !isAlive(getContext())) {
                return;
            }
            super.show();
        }
    }

    private static boolean isAlive(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return !activity.isFinishing() && !activity.isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return true;
    }

    //dp值装换为px
    private static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
