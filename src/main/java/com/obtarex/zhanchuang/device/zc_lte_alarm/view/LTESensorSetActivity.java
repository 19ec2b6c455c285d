/*
 * Lets the user edit a list of numeric sensor settings passed in through the launching Intent and
 * returns them as a JSON command when leaving. initUI reads the list and identifying numbers from
 * the Intent extras, and a ListView shows each entry's name and value. Tapping a row opens a
 * bottom-sheet input that checks the number against the entry's bounds before storing it in the
 * shared list and marking the screen changed. Leaving through the toolbar back icon or the Back
 * key runs backtrack, which builds the command from the edited list.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.SetValueInfo;
import com.rey.material.app.BottomSheetDialog;

import java.util.List;

import org.json.JSONArray;

public class LTESensorSetActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Reads the activity's list field directly, so it reflects edits made by onItemClick after
     * notifyDataSetChanged.
     */
    protected class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are recycled: a new row stores its two TextViews in a Holder tag, and a reused
            // convertView gets them back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_item_shedcontrol_set_layout, null);
                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.textView1);
                holder.info = (TextView) convertView.findViewById(R.id.textView2);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            SetValueInfo entry = (SetValueInfo) getItem(position);
            holder.title.setText(entry.getValueString());
            holder.info.setText(String.valueOf(entry.getValue()));
            return convertView;
        }
    }

    private List<SetValueInfo> list;
    private ListViewAdapter adapter;
    /**
     * Set by any accepted edit; backtrack sends a result only when it is true.
     */
    private boolean isChanged;
    private int id, typeCode, sensorType, sensorMode;
    private BottomSheetDialog mDialog;

    private interface RangeSelectCallback {
        void onRangeSelected(float result);
    }

    @Override
    protected void initView() {
        initUI();
    }

    private void initUI() {
        ImageView btBack = (ImageView) findViewById(R.id.ivLiftBtn);
        btBack.setImageResource(R.mipmap.back_white);
        TextView title = (TextView) findViewById(R.id.tvTitle);
        ListView listView = (ListView) findViewById(R.id.listView);

        btBack.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent == null)
            return;

        list = (List<SetValueInfo>) intent.getSerializableExtra("value");
        // Defaults apply when an extra is absent; an id of 99 (also the default) stops backtrack
        // from building a result.
        id = intent.getIntExtra("id", 99);
        typeCode = intent.getIntExtra("type", 4001);
        sensorType = intent.getIntExtra("sensorType", 1);
        sensorMode = intent.getIntExtra("sensorMode", 0);

        String value = intent.getStringExtra("title");
        title.setText(value == null ? "参数设置" : value);
        if (list == null) {
            finish();
        }
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).statusBarView(R.id.top_view).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltealarm_set;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivLiftBtn) {
            backtrack();
        }
    }

    /**
     * The entry is changed in place, so the new value is what backtrack later reads from list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final SetValueInfo entry = list.get(position);
        showRangeSelectDialog(entry.getValueString(), entry.getValue(), entry.getMaxValue(),
                entry.getMinValue(), new RangeSelectCallback() {

                    @Override
                    public void onRangeSelected(float result) {
                        entry.setValue(result);
                        isChanged = true;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The dialog is kept in mDialog so the button listeners can dismiss it.
     */
    private void showRangeSelectDialog(String title, final float sValue, final float maxValue, final float miniValue, final RangeSelectCallback callback) {
        mDialog = new BottomSheetDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.dialog_title_input_twobutton, null);
        TextView tv = (TextView) contentView.findViewById(R.id.textView);
        tv.setText("设置" + title);
        final EditText et = (EditText) contentView.findViewById(R.id.editText);
        // Allows decimal and signed input so negative and fractional values can be typed.
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        et.setText(String.valueOf(sValue));
        Button bt1 = (Button) contentView.findViewById(R.id.button1);
        bt1.setText(getString(R.string.action_cancel));
        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button bt2 = (Button) contentView.findViewById(R.id.button2);
        bt2.setText("修改");
        bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                float value;
                try {
                    value = Float.parseFloat(et.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or incomplete input such as "-" or "."
                    return;
                }
                // Bounds are inclusive: with a max of 100, 100 is accepted and 100.5 shows a toast
                // while the dialog stays open.
                if (value > maxValue) {
                    showToast("数值不能大于 " + maxValue);
                } else if (value < miniValue) {
                    showToast("数值不能小于 " + miniValue);
                } else {
                    callback.onRangeSelected(value);
                    mDialog.dismiss();
                }
            }
        });
        mDialog.contentView(contentView).inDuration(200).outDuration(200).cancelable(true);
        mDialog.show();
    }

    static class Holder {
        TextView title, info;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back key event goes to backtrack; repeated events from a held key go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backtrack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When something changed and id is not 99, builds [5, typeCode, sensorMode, id, sensorType]
     * followed by each value times ten, truncated to int; with typeCode 4001, mode 0, id 3, type 1
     * and values 25.5 and 7.25 the command is [5,4001,0,3,1,255,72]. It is put in the launching
     * Intent as "cmd" with result code 14001; the activity finishes either way.
     */
    private void backtrack() {
        if (isChanged && id != 99) {
            Intent intent = getIntent();
            JSONArray array = new JSONArray();
            array.put(5); //设置简短命令 5
            array.put(typeCode);
            array.put(sensorMode);
            array.put(id);
            array.put(sensorType);
            for (int i = 0; i < list.size(); i++) {
                array.put((int) (list.get(i).getValue() * 10));
            }
            intent.putExtra("cmd", array.toString());
            setResult(14001, intent);
        }
        this.finish();
    }
}
