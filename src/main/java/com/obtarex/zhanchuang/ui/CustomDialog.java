/*
 * Builds a prompt dialog entirely in code. The Builder collects an optional title, an optional
 * message and up to two buttons, and create lays them out in a vertical LinearLayout with a
 * rounded white background. A null title or message hides that view, and a null button text leaves
 * that button out. The content is 85% of the screen wide, and the window background is made
 * transparent so the rounded corners show. Button taps go to the given listener, which then
 * decides whether to close the dialog.
 */
package com.obtarex.zhanchuang.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Simple prompt dialog with a title, a message and up to two buttons. There is no layout file: the
 * Builder builds the view in code.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * Resolves string resources and serves as the context of every view that create builds.
         */
        private Context context;
        private String title;
        private String message;
        /**
         * Button texts; null means create does not add that button.
         */
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textRes), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * The negative button has only a resource-id form, and its text is resolved right away.
         */
        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getString(textRes);
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Must come before setContentView, since Android rejects window features requested
            // after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            int padding = dip2px(context, 20);
            // The bottom padding is 8 dp instead of 20 dp; the buttons above it already carry 12
            // dp padding each.
            root.setPadding(padding, padding, padding, dip2px(context, 8));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dip2px(context, 8));
            root.setBackground(bg);

            TextView titleView = new TextView(context);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(title);
            // GONE rather than INVISIBLE, so a missing title takes no space.
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            root.addView(titleView);

            TextView messageView = new TextView(context);
            messageView.setTextSize(15);
            messageView.setTextColor(Color.parseColor("#666666"));
            messageView.setText(message);
            // Long messages (update notes) scroll instead of pushing the buttons off screen.
            messageView.setMaxHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
            // Without a movement method, a TextView with a max height would cut the text off
            // instead of scrolling it.
            messageView.setMovementMethod(new ScrollingMovementMethod());
            messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            messageParams.topMargin = dip2px(context, 12);
            root.addView(messageView, messageParams);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The negative button is added first, so with END gravity it sits left of the positive
            // button at the right edge.
            buttons.setGravity(Gravity.END);
            LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonsParams.topMargin = dip2px(context, 12);
            if (negativeText != null) {
                buttons.addView(createButton(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
            }
            if (positiveText != null) {
                buttons.addView(createButton(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE));
            }
            root.addView(buttons, buttonsParams);

            // Example: a 1080 px wide screen gives a 918 px wide dialog.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
            dialog.setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (dialog.getWindow() != null) {
                // The default window background would draw a rectangle behind the rounded root and
                // hide its corners.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        /**
         * A button calls its listener with (dialog, which); the listener decides whether to dismiss.
         * Without a listener the button just dismisses the dialog.
         */
        private TextView createButton(final CustomDialog dialog, String text,
                                      final DialogInterface.OnClickListener listener, final int which) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextSize(15);
            button.setTextColor(Color.parseColor("#1E88E5"));
            int h = dip2px(context, 12);
            button.setPadding(h, h, h, h);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // which is BUTTON_NEGATIVE or BUTTON_POSITIVE, so one listener can serve
                        // both buttons.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }

    //dp值装换为px
    private static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 20 dp at density 2.625 is
        // 52.5, which becomes 53.
        return (int) (dipValue * scale + 0.5f);
    }
}
