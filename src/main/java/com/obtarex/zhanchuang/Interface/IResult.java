package com.obtarex.zhanchuang.Interface;

//处理 网络、本地数据 作为处理结果参数传递回 UI
public interface    IResult {
//成功
    public void onSucceed(Object value);
//失败
    public void onFrustrated(Object value);
}
