/*
 * Collects static helpers: screen metrics and dp-to-pixel conversion, network checks through
 * ConnectivityManager, clock strings built from SimpleDateFormat and Calendar, regex validators
 * that answer false instead of throwing, QR bitmaps drawn from a ZXing bit matrix, MD5 hex
 * digests, topic strings for facilities of a given DeviceType, and random image URL lists. Each
 * method builds its own formatter, pattern or buffer on every call, so no method depends on
 * another having run first.
 */
package com.obtarex.zhanchuang.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.obtarex.zhanchuang.device.base.DeviceType;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：常用的工具类
 */
public class Util {

    public static String password = "YOUR_PASSWORD_HERE";

    public static final String DATA = "data";
    public static final String UID = "uid";
    public static final String EID = "eid";
    public static final String DATABASE_NAME = "ZCControl.db";
    public static final int DATABASE_VERSION = 1;

    public static int getScreenWidth(Context paramContext) {
        return paramContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context paramContext) {
        return paramContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity(Context paramContext) {
        return paramContext.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context paramContext, float paramFloat) {
        float f = getScreenDensity(paramContext);
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: at density
        // 2.0, 10.2 dp gives 20.4 + 0.5 = 20.9, so 20, while 10.25 dp gives 21.0, so 21.
        return (int) (0.5D + paramFloat * f);
    }

    public static boolean isNetworkAvailable(Context paramContext) {

        if (paramContext != null) {
            ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
                    .getSystemService("connectivity");
            NetworkInfo localNetworkInfo = localConnectivityManager
                    .getActiveNetworkInfo();
            if (localNetworkInfo != null) {
                return localNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    public static boolean isWifi(Context context) {
        ConnectivityManager connectService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike the other network checks this one has no null guard on context, so the caller
        // must pass a valid one; no active network reads as not Wi-Fi.
        NetworkInfo activeNetworkInfo = connectService.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 功能：获取当前时间（星期+时分秒）
     * 参数：空
     * 返回：时间
     */
    public static String getCurrentTime() {

        String weeks[] = {"7", "1", "2", "3", "4", "5", "6"};
        Calendar cd = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        Date date = new Date();
        cd.setTime(date);      // 获得当前的时间，并格式化
        String dateNowStr = sdf.format(date);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 picks "7"; for example,
        // a Monday at 14:05:09 yields "1140509".
        int w = cd.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }

        return weeks[w] + dateNowStr;
    }

    public static String getCurrentTime2() {

        String weeks[] = {"7", "1", "2", "3", "4", "5", "6"};
        Calendar cd = Calendar.getInstance();
        // Quoted 'aa' is literal text (without the quotes), so the result reads
        // [aa,yy,MM,dd,HH,mm,ss,w] with w from 1 to 7 and Sunday as 7.
        SimpleDateFormat sdf = new SimpleDateFormat("['aa',yy,MM,dd,HH,mm,ss,");
        Date date = new Date();
        cd.setTime(date);      // 获得当前的时间，并格式化
        String dateNowStr = sdf.format(date);

        int w = cd.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }

        return  dateNowStr +weeks [w ]+ "]";
    }

    /**
     * 功能：获取星期几
     * 参数：无
     * 返回：星期几
     */
    public static String getWeek() {
        Calendar cd = Calendar.getInstance();
        // Uses the same Sunday-first indexing as getCurrentTime, so Sunday maps to 星期天.
        String weeks[] = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        cd.setTime(new Date());
        int w = cd.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weeks[w];
    }


    /**
     * 功能：生成二维码
     * 参数：content：二维码位置的内容
     * 返回：生成的二维码
     */
    public static Bitmap createQRImage(String contentString) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            //生成二维码矩阵信息
            BitMatrix bitMatrix = multiFormatWriter.encode(contentString, BarcodeFormat.QR_CODE, 400, 400);
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            //定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[w * h];
            //记录二维码像素信息
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    //记录二维码像素值，黑色or白色
                    pixels[y * w + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, 400, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 功能：获取格式化后的日期
     * 参数：空
     * 返回：年月日
     */
    public static String getDate() {
        // Formats the current time in the default time zone as eight digits: year, then month,
        // then day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(new Date(System.currentTimeMillis()));
    }


    /**
     * 功能：获取当前小时
     * 参数：空
     * 返回：小时
     */
    public static String getHour() {
        // Gives the two-digit hour of day, 00 to 23, in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("HH");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /*
     * 获取当前程序的版本名称
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // A null or empty versionName returns ""; any exception is logged and also leaves "",
            // because versionName starts as "".
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }


    public static int getAppVersion(Context context) {
        PackageInfo packageInfo;
        // Stays 0 when the package lookup fails, so 0 means the code could not be read.
        int code = 0;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 功能：判断字符串是否为md5生成的
     * 参数：字符串
     * 返回：true or false
     */

    public static boolean isMd5String(String checkstr) {
        boolean ret = false;
        Pattern r = null;
        Matcher m = null;

        try {
            // Accepts exactly 32 lowercase letters or digits and rejects uppercase; a null input
            // makes matcher throw, and the catch turns that into false.
            r = Pattern.compile("^[a-z0-9]{32}$");
            m = r.matcher(checkstr);
            ret = m.matches();
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }


    /**
     * 功能：判断是否为设备字符串（4位数字&8至10位数字）
     * 参数：设备字符串
     * 返回：true or false
     */
    public static boolean isFacilityString(String facString) {
        String[] strs;

        // facString must be non-null, because split is not guarded. Only the first two parts are
        // checked: "1234&12345678" and "1234&12345678&x" both pass, while "123&12345678" fails the
        // four-digit test.
        strs = facString.split("&");
        if (strs.length > 1 && isNumberString(strs[0], 4) && isNumberString(strs[1])) {
            return true;
        }

        return false;
    }


    /**
     * 功能：判断名称是否正确
     * 参数：名称
     * 返回：true or false
     */
    public static boolean checkInputFacName(String name) {

        boolean ret = false;
        Pattern r = null;
        Matcher m = null;

        try {
            // Allows one to ten characters, each an ASCII letter, a digit or a CJK ideograph from
            // U+4E00 to U+9FA5; spaces and punctuation fail.
            r = Pattern.compile("^[0-9a-zA-Z\\u4e00-\\u9fa5]{1,10}$");
            m = r.matcher(name);
            ret = m.matches();
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }


    /**
     * 日期格式字符串转换成时间戳
     */
    public static String dateToStamp(String s) throws ParseException {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parses in the default time zone and throws ParseException when the text does not match
        // yyyy-MM-dd HH:mm:ss.
        Date date = simpleDateFormat.parse(s);
        // Integer division drops the milliseconds, leaving whole seconds since the epoch, returned
        // as text.
        long ts = date.getTime() / 1000;
        return String.valueOf(ts);
    }


    /**
     * 时间戳转换成日期格式字符串
     */
    public static String timeStamp2Date(String s) {

        // Null, empty or the literal text null return an empty string instead of failing.
        if ((s == null) || (s.isEmpty()) || (s.equals("null"))) {
            return "";
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Appending three zeros turns seconds into milliseconds as text, so "86400" becomes
        // 86400000 ms; non-numeric input throws NumberFormatException.
        long lt = Long.valueOf(s + "000");
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }

    /**
     * 时间戳转换成日期格式字符串(无秒)
     */
    public static String timeStamp2DateNotSecond(String s) {

        if ((s == null) || (s.isEmpty()) || (s.equals("null"))) {
            return "";
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Uses the same seconds-to-milliseconds step as timeStamp2Date; only the pattern differs,
        // leaving out the seconds field.
        long lt = Long.valueOf(s + "000");
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }


    /**
     * 功能：判断是数字字符串
     * 参数：字符串
     * 返回：true or false
     */

    public static boolean isNumberString(String checkstr, int len) {
        boolean ret = false;
        Pattern r = null;
        Matcher m = null;

        try {
            // The length goes straight into the quantifier: len 4 builds ^\d{4}$, and len 0
            // matches only the empty string.
            r = Pattern.compile("^\\d{" + len + "}$");
            m = r.matcher(checkstr);
            ret = m.matches();
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    /**
     * 功能：判断是数字字符串（8至10位）
     * 参数：字符串
     * 返回：true or false
     */
    public static boolean isNumberString(String checkstr) {
        boolean ret = false;
        Pattern r = null;
        Matcher m = null;

        try {
            // Requires eight to ten digits, as used for the second part of a facility string; null
            // input is caught and gives false.
            r = Pattern.compile("^\\d{8,10}$");
            m = r.matcher(checkstr);
            ret = m.matches();
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }


    public static boolean isEmailAddress(String email) {

        boolean ret = false;
        Pattern r = null;
        Matcher m = null;

        try {
            r = Pattern.compile("^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,})$");
            m = r.matcher(email);
            ret = m.matches();
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    /**
     * md5加密
     *
     * @param plainText 明文
     * @return 密文
     */
    public static String md5(String plainText) {
        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        byte[] secretBytes;
        try {
            // The 16-byte digest becomes 32 hex characters in the loop below.
            secretBytes = MessageDigest.getInstance("MD5").digest(plainText.getBytes());
            String md5code = "";
            for (byte secretByte : secretBytes) {
                // Masking with 0xFF makes each byte unsigned, so -1 gives "ff"; single-digit
                // results are padded, so 10 gives "a" and then "0a", keeping every byte at two
                // characters.
                String tmp = Integer.toHexString(0xFF & secretByte);
                if (tmp.length() == 1) {
                    tmp = "0" + tmp;
                }
                md5code += tmp;
            }
            return md5code;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, and returns "" just as empty input does.
        return "";
    }

    public static String buildFacilityDataTopic(DeviceType type, String fid) {
        StringBuffer b = new StringBuffer();
        String topic;

        b.append("zc/fac/");
        // The default type becomes the single-level + wildcard, giving zc/fac/+/<fid>/data/#; any
        // other type inserts the text of DeviceType.valueOf(type).
        if (type == DeviceType.DEV_DEFAULT) {
            b.append("+");
        } else {
            topic = String.valueOf(DeviceType.valueOf(type));
            b.append(topic);
        }
        b.append("/");
        b.append(fid);
        b.append("/data/#");
        topic = b.toString();
        return topic;
    }

    public static String buildFacilityCmdTopic(DeviceType type, String fid) {
        StringBuffer b = new StringBuffer();
        String topic;

        b.append("zc/fac/");

        // Unlike the data topic there is no DEV_DEFAULT branch, so the command topic always
        // inserts DeviceType.valueOf(type), giving zc/fac/<type>/<fid>/cmd.
        topic = String.valueOf(DeviceType.valueOf(type));
        b.append(topic);

        b.append("/");
        b.append(fid);
        b.append("/cmd");
        topic = b.toString();
        return topic;
    }

    public static String buildFacilitySimCmdTopic(DeviceType type, String fid) {
        StringBuffer b = new StringBuffer();
        String topic;

        b.append("zc/fac/");

        topic = String.valueOf(DeviceType.valueOf(type));
        b.append(topic);

        b.append("/");
        b.append(fid);
        // Builds the same string as the command topic with /sim appended.
        b.append("/cmd/sim");
        topic = b.toString();
        return topic;
    }

    /**
     * 获取图片网址
     */
    public static ArrayList<String> getPics() {
        // Asks for four URLs by default.
        return getPics(4);
    }

    public static ArrayList<String> getPics(int i) {
        ArrayList<String> list = new ArrayList<>();
        Random random = new Random();
        String url;
        do {
            // nextInt(11) yields 0 to 10, so only 11 distinct URLs exist; the base comes from the
            // zc.image.base system property or its default.
            url = System.getProperty("zc.image.base", "http://images.example") + "/static/images/jpg/" + random.nextInt(11) + ".jpg";
            // Duplicates are skipped and the loop repeats until i distinct URLs are held, so i
            // must be at most 11. As a do-while it always adds at least one URL, so an i of 0 or
            // less returns a single URL.
            if (!list.contains(url)) {
                list.add(url);
            }
        } while (list.size() < i);
        return list;
    }


    public static boolean isNetworkConnected(Context context) {
        // Gives the same result as isNetworkAvailable: false for a null context or no active
        // network, otherwise the network's availability.
        if (context != null) {
            ConnectivityManager localConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo localNetworkInfo = localConnectivityManager
                    .getActiveNetworkInfo();
            if (localNetworkInfo != null) {
                return localNetworkInfo.isAvailable();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isPkgInstalled(Context context, String packageName){
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // getPackageInfo throws NameNotFoundException for an absent package, which leaves
        // packageInfo null and the result false.
        return (packageInfo != null);
    }

}
