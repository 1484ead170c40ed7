/*
 * Encrypts request parameters with AES. init stores the key bytes once in a static field, and each
 * encode call builds a fresh cipher from them and returns Base64 text, or an empty string until
 * init has run or when encryption fails.
 */
package cn.melvirio.aframework.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口参数加密：AES/ECB/PKCS5Padding，密钥为 init 传入的字符串的 UTF-8 字节
 * （长度不是 16/24/32 时补 0 或截取到 16 字节），结果为不换行的标准 Base64。
 */
public class AESUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static byte[] keyBytes;

    public static void init(String key) {
        byte[] bytes = key == null ? new byte[0] : key.getBytes(UTF_8);
        if (bytes.length == 16 || bytes.length == 24 || bytes.length == 32) {
            keyBytes = bytes;
        } else {
            // Other lengths are zero-padded or cut to 16 bytes, e.g. a 10-byte key gains six zero
            // bytes and a 20-byte key loses its last four.
            keyBytes = Arrays.copyOf(bytes, 16);
        }
    }

    /** 加密，未 init 或出错时返回空字符串 */
    public static String encode(String content) {
        if (keyBytes == null || content == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] result = cipher.doFinal(content.getBytes(UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            AtyUtils.i("AESUtils", "加密失败：" + e);
            return "";
        }
    }
}
