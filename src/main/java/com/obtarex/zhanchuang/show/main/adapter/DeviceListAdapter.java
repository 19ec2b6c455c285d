/*
 * Binds a list of facility identifiers to grid cards in a RecyclerView through BaseQuickAdapter.
 * For each uid, convert looks the Facility up in the FacilityManger singleton and fills the card
 * from that facility and its DeviceInfo. The card shows name, eid, image, up and down readings,
 * and an online or offline badge. The IAdapterSendCommand callback passed to the constructor is
 * kept in a field.
 */
package com.obtarex.zhanchuang.show.main.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.Facility;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.ui.custom_button.PowerButton;

import java.util.List;

public class DeviceListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public DeviceListAdapter(IAdapterSendCommand i, List<String> list) {
        super(R.layout.recycler_item_grid_layout, list);
        iAdapterSend = i;
    }

    @Override
    protected void convert(BaseViewHolder helper, String uid) {
        FacilityManger manger = FacilityManger.getInstance();
        Facility facility = manger.getFacility(uid);
        Facility.DeviceInfo info = facility.getDeviceInfo();
        helper.setText(R.id.tvTitle, facility.name)
                .setText(R.id.tvSub, facility.eid)
                .setImageResource(R.id.ivShow, info.imageId);
        TextView textViewUp = (TextView) helper.getView(R.id.tvUp);
        TextView textViewDown = (TextView) helper.getView(R.id.tvDown);
        PowerButton cb = (PowerButton) helper.getView(R.id.cb);
        textViewUp.setText(info.up);
        textViewDown.setText(info.down);
        textViewUp.setTextColor(info.upColor);
        textViewDown.setTextColor(info.downColor);
        // INVISIBLE rather than GONE keeps the switch's space in the card layout, so the text
        // views keep their positions.
        cb.setVisibility(View.INVISIBLE);
        TextView tvStatus = (TextView) helper.getView(R.id.tvStatus);
        // Both branches set text, text colour and background, so a recycled holder carries nothing
        // over from the previous facility.
        if (facility.isOnLine) {
            tvStatus.setText(mContext.getString(R.string.prompt_facility_online));
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.white));
            tvStatus.setBackgroundColor(Color.parseColor("#FF20BF0F"));
        } else {
            tvStatus.setText(mContext.getString(R.string.prompt_facility_offline));
            tvStatus.setTextColor(Color.parseColor("#ff606470"));
            tvStatus.setBackgroundColor(Color.parseColor("#FFB8BECB"));
        }
    }

    /**
     * Set once in the constructor and may be null if the caller passes null.
     */
    private IAdapterSendCommand iAdapterSend;

    /**
     * Callback contract carrying a facility uid and a command string.
     */
    public interface IAdapterSendCommand {
        void onCommand(String uid, String command);
    }
}
