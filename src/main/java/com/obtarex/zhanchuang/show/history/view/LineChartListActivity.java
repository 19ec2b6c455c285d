/*
 * Shows a scrolling list with one line chart per ChartData, taken from the launching Intent's
 * parcelable list extra "list". The activity holds that list and three shared formatters.
 * ListViewAdapter rebuilds a whole chart each time it draws a row, and MyMarkerView shows the
 * touched point. X values are read as epoch seconds and printed in the default time zone, as HH:mm
 * on the axis and as yyyy-MM-dd HH:mm in the marker. Y values have each item's getMark text
 * appended.
 */
package com.obtarex.zhanchuang.show.history.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.show.history.model.ChartData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Description: 图表列表
 */
public class LineChartListActivity extends BaseActivity {

    private ArrayList<ChartData> list;

    private ListViewAdapter adapter;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private DecimalFormat df = new DecimalFormat("0.0");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_line_chart_list;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .statusBarView(R.id.top_view)
                .init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void initData() {


        list = getIntent().getParcelableArrayListExtra("list");
        // finish does not stop this method, so the adapter is still created while the list is
        // null. getCount returns 0 for that case.
        if (null == list) {
            finish();
        }

        adapter = new ListViewAdapter();
    }

    @Override
    protected void initView() {
        initUI();
    }



    private void initUI() {
        TextView textView = findViewById(R.id.tvTitle);
        textView.setText("历史曲线");
        ImageView ivBack = findViewById(R.id.ivLiftBtn);
        ivBack.setImageResource(R.mipmap.back_white);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
    }

    private String timeInt2String(float time) {
        // The cast applies to time before the multiplication, so fractional seconds are dropped
        // before scaling to milliseconds: 90.7 becomes 90, then 90000 ms.
        return dateFormat.format((long) time * 1000L);
    }

    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (null != list) ? list.size() : 0;
        }

        @Override
        public Object getItem(int i) {

            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Rows are recycled, and only a null view is inflated. Everything below sets up the
            // chart again in full, so a reused row keeps no settings from its previous item.
            if (null == view) {

                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                view = layoutInflater.inflate(R.layout.listview_line_chart_item_layout, null);
            }
            // data is final because the Y-axis formatter closes over it to append this item's
            // getMark text.
            final ChartData data = (ChartData) (getItem(i));

            TextView tvName = view.findViewById(R.id.tvName);
            TextView tvDeviceName = view.findViewById(R.id.tvDeviceName);
            tvName.setText(data.getChartName());
            tvDeviceName.setText(data.getDeviceName());

            LineChart lineChart = view.findViewById(R.id.lineChart);

            lineChart.setDrawBorders(true);

            // A new marker is built on each draw so that it carries this row's getMark text.
            MyMarkerView marker = new MyMarkerView(LineChartListActivity.this, R.layout.custom_marker_view_layout, data.getMark());
            lineChart.setMarker(marker);

            //折线图x轴
            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Forcing the count places exactly ten labels evenly across the X range, instead of
            // letting the chart pick round values.
            xAxis.setLabelCount(10, true);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // This uses the same seconds-to-milliseconds step as timeInt2String, but shows
                    // only the hour and minute.
                    return timeFormat.format((long) value * 1000L);
                }
            });

            //折线图y轴
            YAxis yAxis = lineChart.getAxisLeft();
            // Only the left axis is drawn and given a formatter.
            lineChart.getAxisRight().setEnabled(false);
            yAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    // Values get one decimal place with the text appended directly: 12.34 becomes
                    // "12.3" followed by the getMark text.
                    return df.format(value) + data.getMark();
                }
            });


            Description desc = new Description();
            desc.setText("时间");
            desc.setTextColor(Color.RED);

            lineChart.setDescription(desc);

            LineDataSet set1;

            // The data set's label comes from getLienName. Points are drawn as a smoothed cubic
            // curve, with no circles or value labels.
            set1 = new LineDataSet(data.getEntries(), data.getLienName());
            set1.setDrawCircles(false);
            set1.setDrawValues(false);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            //动画
            lineChart.animateX(1500);

            LineData lineData = new LineData(set1);
            lineChart.setData(lineData);
            return view;
        }
    }

    class MyMarkerView extends MarkerView {

        private TextView tvTime;
        private TextView tvValue;
        private String make;

        public MyMarkerView(Context context, int layoutResource, String make) {
            super(context, layoutResource);
            tvTime = findViewById(R.id.tvTime);
            tvValue = findViewById(R.id.tvValue);
            this.make = make;
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            super.refreshContent(e, highlight);
            tvTime.setText(timeInt2String(e.getX()));
            // Unlike the axis, the marker prints Y without rounding and puts a space before the
            // make text: 12.5 becomes "12.5 " followed by that text.
            tvValue.setText(String.format("%s %s", e.getY(), make));
        }

        @Override
        public MPPointF getOffset() {
            // Moves the marker left by half its width and up by its height plus 10 pixels, so it
            // sits centred above the touched point.
            return new MPPointF(-(getWidth() / 2), -getHeight() - 10);
        }
    }

}
