/*
 * Holds the drawable resource id and title for one grid item in BottomDialogHelper.
 */
package com.obtarex.zhanchuang.ui;

public class ListViewModel {
    public int imageId;
    public String title;
    public ListViewModel(int imageId, String title) {
        this.imageId = imageId;
        this.title = title;
    }
}
