/*
 * Fills the list on the Me screen through BaseQuickAdapter. Each row is built from one
 * MeFragmentListItemData, which holds a string resource id and an image resource id. The caller
 * provides both the layout and the data list.
 */
package com.obtarex.zhanchuang.show.main.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.show.main.model.MeFragmentListItemData;

import java.util.List;

public class MeFragmentAdapter extends BaseQuickAdapter<MeFragmentListItemData, BaseViewHolder> {

    public MeFragmentAdapter(@LayoutRes int layoutResId, @Nullable List<MeFragmentListItemData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeFragmentListItemData item) {
        // Converts the string resource id to text through mContext, so the label follows the
        // current locale.
        helper.setText(R.id.textView, mContext.getString(item.getStringId()));
        helper.setImageResource(R.id.imageView, item.getImageId());
    }
}
