/*
 * Lets the user edit one timed switch task in a four-row list of repeat cycle, execution time,
 * affected switches and action. Tapping a row opens a bottom-sheet list or a time picker, and each
 * choice is written straight into the shared model before the list adapter is refreshed. Repeat
 * cycle and affected switches are stored as bitmasks, where list index n sets bit 2^n. The
 * execution time is epoch seconds when the cycle is 0 and seconds since midnight otherwise. Saving
 * hands the model back to the target fragment through onActivityResult and then asks the host
 * activity to pop this fragment.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.example.liangmutian.mypicker.DateTimePickerDialog;
import com.example.liangmutian.mypicker.TimePickerDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.BaseFragment;
import com.obtarex.zhanchuang.device.multiple_switch.model.wm_TimeTask;
import com.rey.material.app.BottomSheetDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class wm_TimeTaskEditFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Caches the two text views of a main-list row so recycled rows skip findViewById.
     */
    private static class Holder {
        TextView title;
        TextView value;
    }

    /**
     * Row cache for the bottom-sheet lists; isSelected lives on the row view itself, so the toggle
     * state follows the recycled view, not the item position.
     */
    private static class DialogHolder {
        TextView title;
        ImageView selectedImage;
        boolean isSelected;
    }

    /**
     * Row order must match both the position switch in onItemClick and the one in
     * ListViewAdapter.getView.
     */
    private final static String[] ITEMS = {"任务重复", "执行时间", "影响开关", "执行动作"};
    /**
     * Bitmask built up by the custom cycle dialog; it is reset to 0 each time that dialog opens.
     */
    private int cycleValue = 0;
    /**
     * Bitmask built up by the switch dialog; it is reset to 0 each time that dialog opens.
     */
    private int switchValue = 0;

    private static final String ARG_PARAM1 = "param1";

    private wm_TimeTask model;
    private ListViewAdapter adapter;
    private IFragmentNavigationListener navigationHandler;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public wm_TimeTaskEditFragment() {
    }

    /**
     * Stores the task both directly and as a parcelable argument, so the task is still available
     * from arguments when the fragment is recreated.
     */
    public static wm_TimeTaskEditFragment newInstance(wm_TimeTask timeTask) {
        wm_TimeTaskEditFragment fragment = new wm_TimeTaskEditFragment();
        fragment.setTask(timeTask);
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, timeTask);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist, the parceled task replaces whatever setTask stored.
        if (getArguments() != null) {
            model = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    public void setTask(wm_TimeTask task) {
        this.model = task;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wm_time_task_list_view;
    }

    @Override
    protected void initView(View fragmentRootView) {
        // Wires the four-row list to this fragment as its click listener, so onItemClick receives
        // the row position.
        ListView lv = (ListView) fragmentRootView.findViewById(R.id.listView);
        adapter = new ListViewAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setDividerHeight(0);

        Button save = (Button) fragmentRootView.findViewById(R.id.button);
        save.setText("保存");
        save.setOnClickListener(this);

        ((TextView) fragmentRootView.findViewById(R.id.tvTitle)).setText("编辑定时任务");

        ImageView ivListBtn = (ImageView) fragmentRootView.findViewById(R.id.ivLiftBtn);
        ivListBtn.setImageResource(R.drawable.tool_bar_back);
        ivListBtn.setOnClickListener(this);
    }

    /**
     * 初始化沉浸式状态栏
     */
    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Expects the ButterKnife-bound toolbar to be set before this runs, because it is used
        // directly.
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fullScreen(true).init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Navigation only works if the host activity implements IFragmentNavigationListener;
        // otherwise the back icon does nothing.
        if (context instanceof IFragmentNavigationListener) {
            navigationHandler = (IFragmentNavigationListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button: //处理返回数据
                // The result is sent before the pop so the target fragment gets the edited model
                // while this fragment is still attached.
                sendResult(Activity.RESULT_OK);
                navigationHandler.popThisFragment(this);
                break;
            case R.id.ivLiftBtn: //退出界面
                if (navigationHandler != null) {
                    // Leaves without sending a result, although edits were already written into
                    // the model as they were made.
                    navigationHandler.popThisFragment(this);
                }
                break;
        }
    }

    /**
     * 用于回传数据
     */
    private void sendResult(int resultCode) {
        // Without a target set through setTargetFragment, the edited task is not delivered
        // anywhere.
        if (getTargetFragment() == null) {
            return;
        }

        Log.d("TAG", "返回数据");
        Intent intent = new Intent();
        intent.putExtra("task", model);

        // Delivers the result by calling the target's onActivityResult directly, with the model
        // under the extra key "task".
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the ITEMS order: 0 cycle, 1 time, 2 switches, 3 action.
        switch (position) {
            case 0: // 任务重复
                showCycleSelectDialog();
                break;
            case 1: //执行时间
                showTimeSelectDialog();
                break;
            case 2: //影响开关
                showSwitchSelectDialog();
                break;
            case 3: //执行动作
                showActionSelectDialog();
                break;
        }
    }

    /**
     * isClick is the row's new selected state in multi-select dialogs, and is always false in
     * single-choice dialogs.
     */
    private interface OnDialogItemClickListener {
        void onDialogItemClick(Dialog dialog, int which, boolean isClick);
    }

    /**
     * Shared bottom-sheet list. With isShowSelected false it acts as a single-choice menu; with
     * true, each tap flips that row's check mark and reports the new state, leaving the sheet
     * open.
     */
    private void showListViewDialog(String[] items, boolean isShowSelected, OnDialogItemClickListener listener) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.dialog_listview, null);
        ListView lv = contentView.findViewById(R.id.listView);

        final String[] dialogItems = items;
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return dialogItems.length;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return dialogItems[position];
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                DialogHolder holder;
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.listview_item_one_textview_flush_left, null);
                    holder = new DialogHolder();
                    holder.title = convertView.findViewById(R.id.textView1);
                    holder.selectedImage = convertView.findViewById(R.id.imageView1);
                    holder.isSelected = false;
                    convertView.setTag(holder);
                } else {
                    holder = (DialogHolder) convertView.getTag();
                }

                String title = dialogItems[position];
                holder.title.setText(title);
                // Without selection mode the image view is left untouched.
                if (isShowSelected) {
                    if (holder.isSelected) {
                        holder.selectedImage.setImageResource(R.drawable.yes_ok);
                    } else {
                        holder.selectedImage.setImageDrawable(null);
                    }
                }

                return convertView;
            }
        };

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isShowSelected) {
                    DialogHolder holder = (DialogHolder) view.getTag();
                    holder.isSelected = !holder.isSelected;
                    // Redraws the rows so the toggled row shows or hides its check mark.
                    adapter.notifyDataSetChanged();

                    if (listener != null) {
                        listener.onDialogItemClick(bottomSheetDialog, position, holder.isSelected);
                    }
                } else {
                    if (listener != null) {
                        listener.onDialogItemClick(bottomSheetDialog, position, false);
                    }
                }
            }
        });

        bottomSheetDialog.contentView(contentView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        bottomSheetDialog.show();
    }

    /**
     * 任务重复选项
     */
    private void showCycleSelectDialog() {
        // Indexes 0 to 3 map to the preset masks below; index 4 opens the custom weekday picker.
        String[] items = {"执行一次", "每天", "工作日", "周末", "自定义"};
        // Bit masks over seven days: 127 sets bits 0 to 6, 31 sets bits 0 to 4, and 96 sets bits 5
        // and 6.
        final int[] values = {0, 127, 31, 96};
        showListViewDialog(items, false, new OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(Dialog dialog, int which, boolean isClick) {
                dialog.dismiss();

                if (which < 4) { //不是自定义，直接返回预定义的值
                    // A one-shot cycle (0) needs an absolute time, so the current epoch seconds
                    // are stored; repeating cycles store only time of day, for example 08:30
                    // becomes 30600.
                    if (which == 0) {
                        model.setTimeInt((int) (new Date().getTime() / 1000));
                    } else {
                        model.setTimeInt(date2second(new Date()));
                    }

                    model.setCycleInt(values[which]);
                    adapter.notifyDataSetChanged();
                } else { //进入自定义选择
                    showCustomCycleSelectDialog();
                }
            }
        });
    }

    /**
     * 任务重复选项 - 自定义
     */
    private void showCustomCycleSelectDialog() {
        // The mask starts empty on each open, so only the days toggled in this session count; for
        // example, selecting rows 0 and 2 gives 1 + 4 = 5.
        cycleValue = 0;
        showListViewDialog(model.weeks, true, new OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(Dialog dialog, int which, boolean isClick) {
                if (isClick) {
                    // The compound assignment casts the double from Math.pow back to int, so each
                    // row adds or removes exactly one bit.
                    cycleValue += Math.pow(2, which);
                } else {
                    cycleValue -= Math.pow(2, which);
                }
                model.setCycleInt(cycleValue);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 时间设置选项
     */
    private void showTimeSelectDialog() {
        // The picker type follows the time encoding: a date-time picker for an epoch timestamp, a
        // time-of-day picker for seconds since midnight.
        if (model.getCycleInt() == 0) { //执行一次
            showTimestampSelectDialog();
        } else { //其它
            showStartTimePick();
        }
    }

    private void showStartTimePick() {
        int second = model.getTimeInt();
        // A value above one day is taken to be an epoch timestamp left over from a one-shot cycle,
        // so the picker starts at 00:00.
        if (second > 86400) {
            second = 0;
        }
        new TimePickerDialog.Builder(getContext())
                .setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(int[] time) {
                        // Stores seconds since midnight; for example, hour 14 and minute 5 give
                        // 50400 + 300 = 50700.
                        model.setTimeInt(time[0] * 3600 + time[1] * 60);
                        adapter.notifyDataSetChanged();
                    }
                })
                .setHour(second / 3600)
                .setMin((second % 3600) / 60)
                .create()
                .show();
    }

    @SuppressLint("SimpleDateFormat")
    private void showTimestampSelectDialog() {
        int second = model.getTimeInt();
        Date now = new Date();
        // The picker always opens on the current moment, whatever time the model held.
        second = (int) (now.getTime() / 1000);

        int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(now));
        int month = Integer.parseInt(new SimpleDateFormat("MM").format(now));
        int day = Integer.parseInt(new SimpleDateFormat("dd").format(now));
        int hour = Integer.parseInt(new SimpleDateFormat("HH").format(now));
        int min = Integer.parseInt(new SimpleDateFormat("mm").format(now));

        // Years before the current one cannot be chosen; the initial fields come from the values
        // parsed from now.
        DateTimePickerDialog d = new DateTimePickerDialog.Builder(getContext())
                .setMaxYear(2100)
                .setMinYear(year)
                .setSelectYear(year - 1)
                .setSelectMonth(month - 1)
                .setSelectDay(day - 1)
                .setSelectHour(hour)
                .setSelectMin(min)
                .setOnDateSelectedListener(new OnDateSelected())
                .create();
        d.show();
    }

    private void showSwitchSelectDialog() {
        switchValue = 0;
        showListViewDialog(model.names, true, new OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(Dialog dialog, int which, boolean isClick) {
                if (isClick) {
                    // Same bit arithmetic as the custom cycle: switch row n adds or removes 2^n,
                    // and the dialog stays open for further toggles.
                    switchValue += Math.pow(2, which);
                } else {
                    switchValue -= Math.pow(2, which);
                }
                model.setSwitchInt(switchValue);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showActionSelectDialog() {
        // Index 3 opens the custom duration input instead of a preset.
        String[] items = {"开启", "关闭", "点动3秒", "点动（自定义时间）"};
        // Action codes: 1 and 2 for the first two items, and 13 for the 3-second pulse, which
        // follows the custom rule of seconds plus 10.
        final int[] values = {1, 2, 13};
        showListViewDialog(items, false, new OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(Dialog dialog, int which, boolean isClick) {
                if (which < 3) { //不是自定义，直接返回预定义的值
                    model.setActionInt(values[which]);
                    adapter.notifyDataSetChanged();
                } else { //进入自定义选择
                    showCustomActionTimeInputDialog();
                }
                // Dismissed in both branches; the custom input opens as its own sheet.
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads a pulse duration in seconds and stores it as an action code equal to the duration plus
     * 10.
     */
    private void showCustomActionTimeInputDialog() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.dialog_edittext_button_layout, null);
        final EditText editText = contentView.findViewById(R.id.editText);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHint("输入点动时间（单位秒）(最大100)");
        ImageButton button = contentView.findViewById(R.id.imageButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputStr = editText.getText().toString();
                // Empty input only shows a toast and leaves the sheet open.
                if ("".equals(inputStr)) {
                    Toast.makeText(getContext(), "输入为空呦！", Toast.LENGTH_SHORT).show();
                } else {
                    int value;
                    try {
                        value = Integer.parseInt(inputStr);
                    } catch (NumberFormatException e) {
                        // Only digits are accepted, so this is a number too large for an int.
                        value = 100;
                    }
                    // Clamped to the range 3 to 100, so "250" is stored as 110 and "1" as 13, the
                    // same as the 3-second preset.
                    if (value > 100) {
                        value = 100;
                    }
                    if (value < 3) {
                        value = 3;
                    }
                    model.setActionInt(value + 10);
                    adapter.notifyDataSetChanged();

                    bottomSheetDialog.dismiss();
                }
            }
        });

        bottomSheetDialog.contentView(contentView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        bottomSheetDialog.show();
    }

    /**
     * Turns the picker's numeric fields into epoch seconds for a one-shot task.
     */
    class OnDateSelected implements DateTimePickerDialog.OnDateSelectedListener {

        @Override
        public void onDateSelected(int[] values) {
            StringBuilder sb = new StringBuilder();
            // Each field is followed by a dash, giving for example "…-8-5-", which matches the
            // pattern's trailing dash; single-digit fields still parse.
            for (int i = 0; i < values.length; i++) {
                sb.append(values[i]);
                sb.append("-");
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-");
            try {
                Date date = format.parse(sb.toString());
                // Stores local-time epoch seconds; on a ParseException the model is left unchanged
                // and the trace is only printed.
                model.setTimeInt((int) (date.getTime() / 1000));
                adapter.notifyDataSetChanged();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 日期转秒
     */
    @SuppressLint("SimpleDateFormat")
    private int date2second(Date date) {
        // Keeps only hour and minute, so seconds are dropped: 14:05:59 gives 50700.
        int hour = Integer.parseInt(new SimpleDateFormat("HH").format(date));
        int min = Integer.parseInt(new SimpleDateFormat("mm").format(date));
        return hour * 3600 + min * 60;
    }

    /**
     * Renders the four editable rows, each showing the model's current string for that field, so
     * notifyDataSetChanged after any edit shows the new value.
     */
    private class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ITEMS.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return ITEMS[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_item_two_textview_vertical, null);
                holder = new Holder();
                holder.title = convertView.findViewById(R.id.textView1);
                holder.value = convertView.findViewById(R.id.textView2);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            String title = (String) getItem(position);
            holder.title.setText(title);

            switch (position) {
                case 0:
                    holder.value.setText(model.getCycleStr());
                    break;
                case 1:
                    holder.value.setText(model.getTimeStr());
                    break;
                case 2:
                    holder.value.setText(model.getSwitchStr());
                    break;
                case 3:
                    holder.value.setText(model.getActionStr());
                    break;
            }

            return convertView;
        }
    }
}
