/*
 * View contract with a single request to refresh its list.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.view;

public interface IZCWiredHubView {

    void upListView();
}
