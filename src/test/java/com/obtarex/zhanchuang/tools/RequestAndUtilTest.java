/*
 * Robolectric tests that pin several behaviors: how ZCRequest signs a request and encrypts its
 * command, the uppercase-hex AES round trip of AesUtil under Util.password, the topic strings Util
 * builds from a DeviceType and a device id, and the input validators in Util. Only the first test
 * touches shared state. It writes userid, token and time into the UserInfo singleton before
 * constructing the request, because the expected userid, sign and key are all derived from those
 * stored values.
 */
package com.obtarex.zhanchuang.tools;

import android.content.Context;

import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.tools.network.AesUtil;
import com.obtarex.zhanchuang.tools.network.ZCRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestAndUtilTest {

    @Test
    public void signedRequestCarriesSignAndEncryptedCmd() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo.getInstance().setUserInfo(context, "userid", "1000000007");
        UserInfo.getInstance().setUserInfo(context, "token", "secret-token");
        UserInfo.getInstance().setUserInfo(context, "time", 0);

        ZCRequest request = new ZCRequest(context, "/v1/facility/manage/index.php");
        request.setParamCmd("{\"eid\":\"12345678\",\"add_type\":\"103\"}");
        Map params = request.getParams();

        // The time is read back from the request instead of assumed, so the time, sign and key
        // checks below all use the value the request actually chose.
        String time = request.getStrTime();
        assertEquals(time, params.get("time"));
        assertEquals("1000000007", params.get("userid"));
        // The sign is the path plus the query userid, time, token in that order, MD5-hashed. With
        // time T the hashed text is
        // "/v1/facility/manage/index.php?userid=1000000007&time=T&token=secret-token".
        assertEquals(Util.md5("/v1/facility/manage/index.php?userid=1000000007&time=" + time + "&token=secret-token"),
                params.get("sign"));
        // The key is the time padded to 16 characters with the user id's 10th character.
        assertEquals(16, request.getKey().length());
        assertTrue(request.getKey().startsWith(time));
        // The 10th character of "1000000007" is "7", so the padded key must end with it.
        assertTrue(request.getKey().endsWith("7"));
        String cmd = (String) params.get("cmd");
        // The cmd must not travel as plain JSON, yet decrypting it with the request's own key must
        // give back the exact original text.
        assertNotEquals("{\"eid\":\"12345678\",\"add_type\":\"103\"}", cmd);
        assertEquals("{\"eid\":\"12345678\",\"add_type\":\"103\"}",
                new String(decryptBase64(cmd, request.getKey())));
    }

    /**
     * Decrypts independently of AesUtil: AES/ECB/PKCS5Padding with the key's UTF-8 bytes as the
     * raw key, so the 16-character key means AES-128, over Base64 decoded without line wraps. Any
     * failure becomes an AssertionError, so the test fails with the cause attached.
     */
    private static byte[] decryptBase64(String cmd, String key) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return cipher.doFinal(android.util.Base64.decode(cmd, android.util.Base64.NO_WRAP));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void hexCipherRoundTripsWithTheDevicePassword() {
        String sealed = AesUtil.aesEncryptByt("open1700000000", Util.password);
        // Only uppercase hex digits may appear in the sealed form.
        assertTrue(sealed.matches("[0-9A-F]+"));
        assertEquals("open1700000000", AesUtil.aesDecryptByt(sealed, Util.password));
    }

    @Test
    public void topicsCarryTheDecimalTypeCode() {
        // The type code appears in decimal as given, and DEV_DEFAULT puts "+" in the type slot.
        // Data topics end in "/data/#", command topics in "/cmd" and SIM commands in "/cmd/sim".
        assertEquals("zc/fac/4032/861234/data/#", Util.buildFacilityDataTopic(DeviceType.valueOf(4032), "861234"));
        assertEquals("zc/fac/+/861234/data/#", Util.buildFacilityDataTopic(DeviceType.DEV_DEFAULT, "861234"));
        assertEquals("zc/fac/2001/861234/cmd", Util.buildFacilityCmdTopic(DeviceType.valueOf(2001), "861234"));
        assertEquals("zc/fac/6010/861234/cmd/sim", Util.buildFacilitySimCmdTopic(DeviceType.valueOf(6010), "861234"));
    }

    @Test
    public void validatorsAcceptOnlyTheirForms() {
        assertTrue(Util.isFacilityString("2001&12345678"));
        // One digit short, either before or after the "&", is rejected.
        assertFalse(Util.isFacilityString("201&12345678"));
        assertFalse(Util.isFacilityString("2001&1234567"));
        assertTrue(Util.isMd5String("0123456789abcdef0123456789abcdef"));
        // Uppercase hex letters are rejected, so only lowercase digests pass.
        assertFalse(Util.isMd5String("0123456789ABCDEF0123456789abcdef"));
        assertTrue(Util.checkInputFacName("客厅灯1"));
        // Chinese characters with a digit pass, a space fails, and eleven Latin letters fail.
        assertFalse(Util.checkInputFacName("客厅 灯"));
        assertFalse(Util.checkInputFacName("abcdefghijk"));
        assertTrue(Util.isEmailAddress("user.name@mail.example.com"));
        // A domain without a dot is rejected.
        assertFalse(Util.isEmailAddress("user@mail"));
    }
}
