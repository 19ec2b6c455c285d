/*
 * Immutable holder of three int values that are set once in the constructor and only read back
 * through their getters.
 */
package com.obtarex.zhanchuang.show.main.model;

public class MeFragmentListItemData {

    private int imageId;
    private int stringId;
    private int targetId;

    public MeFragmentListItemData(int imageId, int stringId, int targetId) {
        this.imageId = imageId;
        this.stringId = stringId;
        this.targetId = targetId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getStringId() {
        return stringId;
    }

    public int getTargetId() {
        return targetId;
    }
}
