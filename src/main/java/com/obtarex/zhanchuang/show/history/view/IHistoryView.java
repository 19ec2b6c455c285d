/*
 * Callbacks a history screen offers: show a message, or redraw with loaded data.
 */
package com.obtarex.zhanchuang.show.history.view;

import com.obtarex.zhanchuang.show.history.model.HistoryDataModel;

public interface IHistoryView {

    void showToast(String s);

    void refreshView(HistoryDataModel data);
}
