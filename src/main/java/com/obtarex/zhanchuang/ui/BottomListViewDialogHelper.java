/*
 * Shows a bottom sheet with a plain list of strings and reports which row was tapped. The context
 * and string array are fixed at construction. Each show call builds a new dialog around the same
 * adapter, and a tap dismisses the sheet before the listener gets the row index.
 */
package com.obtarex.zhanchuang.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarex.zhanchuang.R;
import com.rey.material.app.BottomSheetDialog;

public class BottomListViewDialogHelper {
    private String[] models;
    private ListViewAdapter adapter;
    private Context mContext;

    public BottomListViewDialogHelper(Context context, String[] models) {
        this.models = models;
        mContext = context;
        this.adapter = new ListViewAdapter();
    }

    public void show(final IOnItemClickListener listener) {
        final BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_listview, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mDialog.dismiss();
                // i is the row's index in the models array.
                listener.onItemClick(i);
            }
        });

        mDialog.contentView(contentView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mDialog.show();
    }

    /**
     * Reads straight from the models array, so row count and order follow that array.
     */
    class ListViewAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return models.length;
        }

        @Override
        public Object getItem(int i) {
            return models[i];
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply its position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated on every call; the view passed in is replaced rather than
            // reused.
            view = layoutInflater.inflate(R.layout.listview_item_shedcontrol_set_layout, null);
            TextView tv = (TextView)view.findViewById(R.id.textView1);
            tv.setText((String)getItem(i));

            return view;
        }
    }

    public interface IOnItemClickListener{
        void onItemClick(int position);
    }
}
