/*
 * Checks that a string was signed by the holder of the key bundled as an asset. loadPublicKey
 * reads and decodes that key, and verify checks a signature over the UTF-8 bytes of the string.
 * Both methods swallow errors and report failure as null or false.
 */
package com.renvozo.library.eva;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 签名验证类
 */
final class SignatureVerifier {

    /**
     * Must match the algorithm used to produce the signed payload, or every check fails.
     */
    private static final String SIGNATURE_ALGORITHM = "MD5withRSA";

    private static final String CHARSET_NAME = "UTF-8";

    private static final String PUBLIC_KEY_PATH = "eva/public.key";

    /**
     * 签名验证
     *
     * @param data 待验证数据
     * @param sigBytes 签名数据
     * @param publicKey 公共密钥
     * @return 如有签名验证成功返回 true,否则返回 false
     */
    public static boolean verify(String data, byte[] sigBytes, PublicKey publicKey) {
        // Empty data, a missing or empty signature, or no key all count as failed verification.
        if (TextUtils.isEmpty(data) || sigBytes == null || sigBytes.length <= 0 || publicKey == null) {
            return false;
        }
        try {
            // Signs over UTF-8 bytes, the same charset ChannelConfigLoader used to decode the
            // payload.
            final byte[] binaryData = data.getBytes(CHARSET_NAME);
            final Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(publicKey);
            signature.update(binaryData);
            return signature.verify(sigBytes);
        } catch (Exception e) {
            // Algorithm, key or encoding errors are reported the same way as a bad signature.
            return false;
        }
    }

    /**
     * Load public key from asset.
     *
     * @param context Application context.
     * @return Public key.
     */
    public static PublicKey loadPublicKey(Context context) {
        PublicKey publicKey = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(PUBLIC_KEY_PATH);
            // Sizes the buffer from available() and fills it with a single read call.
            byte[] data = new byte[is.available()];
            is.read(data);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The asset holds Base64 text with default flags, which decodes to an X.509
            // SubjectPublicKeyInfo structure for an RSA key.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(data, 0));
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            // Ignored
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                    // Ignored
                }
            }
        }

        // Null when the asset is missing or invalid, which makes verify return false and causes
        // the payload to be rejected.
        return publicKey;
    }
}
