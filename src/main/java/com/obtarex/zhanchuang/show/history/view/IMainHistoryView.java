/*
 * Callbacks for the history list screen: show a message, or redraw with a list of device charts.
 */
package com.obtarex.zhanchuang.show.history.view;

import com.obtarex.zhanchuang.show.history.model.DeviceCharts;

import java.util.List;

public interface IMainHistoryView {
    void showToast(String toast);

    void refreshView(List<DeviceCharts> chartsList);
}
