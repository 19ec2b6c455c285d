/*
 * Holds one order row parsed by Gson from the order list and turns the server's status value into
 * Chinese display text. Amounts and prices are kept as the server's strings, while goodsAmount is
 * parsed as an int.
 */
package com.obtarex.zhanchuang.show.store.model;

import com.google.gson.annotations.SerializedName;

public class ZCOrder {

    //订单号
    @SerializedName("order_no")
    public String orderNo;

    //商品总价
    @SerializedName("total_amount")
    public String totalAmount;

    //商品数量
    @SerializedName("goods_amount")
    public int goodsAmount;

    //商品单价
    @SerializedName("goods_price")
    public String goodsPrice;

    //商品名称
    @SerializedName("goods_name")
    public String goodsName;

    //商品图片Url
    @SerializedName("goods_image_url")
    public String goodsImageUrl;

    //订单状态
    @SerializedName("order_status")
    public String orderStatus;

    //订单创建时间
    @SerializedName("order_time")
    public String orderTime;

    /**
     * 获取汉字的订单状态
     * @return String 订单状态
     */
    public String getOrderStatus() {
        // A null or any unlisted status falls through to the last branch and shows 订单关闭. Calling
        // equals on the literal keeps a null status from throwing.
        if ("WAITING_TO_PAY".equals(orderStatus)){
            return "未支付";
        }else if ("TRADE_SUCCESS".equals(orderStatus)){
            return "已付款";
        }else if ("SHIPPED".equals(orderStatus)){
            return "订单已完成";
        }else {
            return "订单关闭";
        }
    }
}
