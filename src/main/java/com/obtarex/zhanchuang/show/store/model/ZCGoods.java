/*
 * Holds one goods record parsed by Gson, mapping the JSON keys id, name, describe, price and image
 * onto these public fields.
 */
package com.obtarex.zhanchuang.show.store.model;

import com.google.gson.annotations.SerializedName;

public class ZCGoods {

    @SerializedName("id")
    public String goodsID;

    @SerializedName("name")
    public String goodsName;

    @SerializedName("describe")
    public String goodsDes;

    @SerializedName("price")
    public float goodsPrice;

    @SerializedName("image")
    public String imageAddress;

}
