/*
 * Builds a signed request for a relative URL. The constructor captures the user id, token and a
 * server-adjusted time once. Those values feed the signature, the AES key and a parameter map that
 * is made lazily with userid, time and sign. Callers can then add an encrypted cmd or other
 * entries, and toString renders the full URL with the map as a query string.
 */
package com.obtarex.zhanchuang.tools.network;

import android.content.Context;

import com.obtarex.zhanchuang.tools.UserInfo;
import com.obtarex.zhanchuang.tools.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ZCRequest {
    private String relativeURL;
    private Map<String, String> params;
    private String userId;
    private String token;
    private Context mContext;
    private long time;

    public ZCRequest(Context context, String relativeUrl){
        this.relativeURL = relativeUrl;
        this.mContext = context;
        this.userId = UserInfo.getInstance().getUserId(context);
        // Current Unix time in seconds plus the stored server offset, taken once for this object
        // so the sign, key and time parameter always match.
        this.time = UserInfo.getInstance().getServerTimeDifference(context)+(new Date().getTime()/1000);
        this.token = UserInfo.getInstance().getToken(context);
    }

    public String getSign(){
        return getSign(relativeURL, userId, time, token);
    }

    public long getTime(){
        return time;
    }

    public String getStrTime(){
        return String.valueOf(time);
    }

    public String getUserId(){
        return userId;
    }

    public String getToken(){
        return token;
    }

    public String getKey(){
        return buildAesPassword(getStrTime(), userId);
    }

    public String getWholeUrl(){
        return Http.baseUrl()+relativeURL;
    }

    public String getRelativeURL(){
        return relativeURL;
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * Creates the three base entries on first use, so the returned map is never null.
     */
    public Map getParams(){
        if(params == null)
            initParams(null);
        return params;
    }

    public void setParamCmd(String sn_code){
        // Encrypted with the same key getKey returns; a second call replaces the earlier cmd.
        String cmd = AesUtil.aesEncryptBase64(sn_code, buildAesPassword(getStrTime(), getUserId()));
        if(params == null)
            initParams(cmd);
        else
            params.put("cmd", cmd);
    }

    private void initParams(String cmd){
        params = new HashMap<>();
        params.put("userid", userId);
        params.put("time", String.valueOf(time));
        // The token is sent only inside this signature, never as its own parameter.
        params.put("sign", getSign());
        if(cmd != null)
            params.put("cmd", cmd);
    }

    public void addParams(String key, String value){
        if(params==null)
            initParams(null);
        params.put(key, value);
    }

    private String getSign(String relativeURL, String userId, long time, String token){
        StringBuffer sb = new StringBuffer();
        // Util.md5 receives relativeURL?userid=U&time=T&token=K in this fixed field order, so
        // reordering changes every signature.
        sb.append(relativeURL).append("?").append("userid=").append(userId).append("&")
                .append("time=").append(time).append("&").append("token=").append(token);
        return Util.md5(sb.toString());
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append(getWholeUrl());
        Map parmas = getParams();
        int index =0;
        // HashMap iteration sets the parameter order; the first key gets ? and the rest get &,
        // with values appended unencoded.
        for(Object s : parmas.keySet()){
            if(index == 0){
                sb.append("?");
                sb.append(s).append("=").append(parmas.get(s));
                index++;
            }else{
                sb.append("&");
                sb.append(s).append("=").append(parmas.get(s));
            }
        }

        return sb.toString();
    }

    // 16-character AES key: the time string, padded with the 10th character of the user id
    private String buildAesPassword(String time, String userId){
        if(time.length()>= 16)
            return time.substring(0,16);
        else{
            StringBuffer sb = new StringBuffer(time);
            // Example: a 10-digit time such as 1234567890 gets this character appended 6 times to
            // reach 16; userId must be at least 10 characters long or substring throws.
            String c = userId.substring(9, 10);
            for(int i=0; i<(16-time.length());i++){
                sb.append(c);
            }

            return sb.toString();
        }
    }
}
