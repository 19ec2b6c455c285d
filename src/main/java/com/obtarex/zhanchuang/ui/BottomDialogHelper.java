/*
 * Shows a bottom sheet holding a four-column grid of image-and-title items, built from the
 * ListViewModel list given at construction. Each show call inflates a fresh layout and dialog but
 * reuses the same adapter. Tapping an item closes the sheet and then passes its position to the
 * caller's listener.
 */
package com.obtarex.zhanchuang.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtarex.zhanchuang.R;
import com.rey.material.app.BottomSheetDialog;

import java.util.List;

public class BottomDialogHelper {
    private List<ListViewModel> models;
    private ListViewAdapter adapter;

    public BottomDialogHelper(List<ListViewModel> models) {
        this.models = models;
        this.adapter = new ListViewAdapter(models);
    }

    public void show(Context mContext, final IOnItemClickListener listener) {
        final BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_recycler_layout, null);
        RecyclerView mRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv);
        //竖向网格布局
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRecyclerView.setAdapter(adapter);
        // Registered again on every show, so the shared adapter reports taps only to the most
        // recent dialog and listener.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The sheet is closed before the listener runs, and position is the index into the
                // models list.
                mDialog.dismiss();
                listener.onItemClick(position);
            }
        });
        mDialog.contentView(contentView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mDialog.show();
    }

    /**
     * Binds each model's title and drawable resource id into the item_image_text row.
     */
    class ListViewAdapter extends BaseQuickAdapter<ListViewModel, BaseViewHolder> {

        public ListViewAdapter( @Nullable List<ListViewModel> data) {
            super(R.layout.item_image_text, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ListViewModel item) {
            helper.setText(R.id.tvTitle, item.title);
            helper.setImageResource(R.id.ivShow, item.imageId);

        }
    }

    public interface IOnItemClickListener{
        void onItemClick(int position);
    }
}
