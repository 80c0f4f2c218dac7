/*
 * Fills a caller-owned map with channel configuration read from a JSON payload in the APK signing
 * block, or from a JSON asset when that payload is missing or empty. When verification is
 * requested, the payload is accepted only if a second signed payload verifies against the bundled
 * public key. Both paths end in readJsonObject and putEntry, which keep only the channel key and
 * keys of the form type/name with a known type. Every parsing failure is swallowed, so callers see
 * only a partially filled or empty map, never an exception.
 */
package com.renvozo.library.eva;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.eva.ChannelResources.ConfigEntry;
import com.meituan.android.walle.PayloadReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置加载器
 */
final class ChannelConfigLoader {

    /**
     * Asset path used only when the signing-block payload is absent or empty.
     */
    private static final String CONFIG_PATH = "channel/appconfig.json";

    private ChannelConfigLoader() {
        throw new AssertionError();
    }

    /**
     * Writes into result and returns nothing; result is left untouched if nothing is found or
     * verification fails.
     */
    @NonNull
    static void load(Context context, File sourceDir, @NonNull Map<String, Object> result,
            boolean verify) {
        // 先从 APK 签名块中读取 JSON 格式渠道配置
        String json = null;
        // A missing or unreadable APK leaves json null, which sends control to the asset fallback
        // below.
        if (sourceDir.exists() && sourceDir.canRead()) {
            json = readPayload(sourceDir);
        }

        // 如果存在渠道配置,读取渠道配置,否则从遗留的 assets/channel/appconfig.json 中读取
        if (!TextUtils.isEmpty(json)) {
            // Accepted by default, so with verify false any non-empty payload is parsed.
            boolean accept = true;
            // 签名校验
            if (verify) {
                // The signature is a separate payload in the same APK; a null signature makes
                // SignatureVerifier.verify return false.
                byte[] sign = readSignature(sourceDir);
                accept = SignatureVerifier
                        .verify(json, sign, SignatureVerifier.loadPublicKey(context));
            }
            // A rejected payload does not fall back to the asset, so result stays empty and the
            // channel reads as null.
            if (accept) {
                parseConfig(result, json);
            }
        } else {
            // Reached both when no payload exists (readPayload returns "") and when reading it
            // threw (readPayload returns null).
            loadFromAssets(context, result);
        }
    }

    /**
     * Returns the signed payload bytes, or null if reading fails.
     */
    private static byte[] readSignature(File file) {
        try {
            return PayloadReader.get(file, ChannelManager.SIGNED_PAYLOAD_ID);
        } catch (Exception e) {
            Log.e("Eva", "PayloadReader Sign failed.", e);
            return null;
        }
    }

    /**
     * Reads the unsigned payload without any signature check and without the asset fallback.
     */
    @Deprecated
    @NonNull
    static void loadFromFile(File file, @NonNull Map<String, Object> result) {
        final String json = readPayload(file);
        // 解析 JSON 渠道配置
        if (!TextUtils.isEmpty(json)) {
            parseConfig(result, json);
        }
    }

    /**
     * Returns "" when the payload id is absent and null when reading throws; both count as empty
     * for TextUtils.isEmpty.
     */
    private static String readPayload(File file) {
        try {
            byte[] data = PayloadReader.get(file, ChannelManager.UNSIGNED_PAYLOAD_ID);
            if (null == data) {
                data = new byte[0];
            }
            return new String(data, ChannelManager.CHARSET_NAME);
        } catch (Exception e) {
            Log.e("Eva", "PayloadReader failed.", e);
        }
        return null;
    }

    /**
     * Malformed JSON is ignored, leaving result as it was.
     */
    public static void parseConfig(@NonNull Map<String, Object> result, @Nullable String json) {
        try {
            if (null != json) {
                readJsonObject(result, new JSONObject(json));
            }
        } catch (JSONException e) {
            // Ignored
        }
    }

    /**
     * Only the reader is closed, and closing an InputStreamReader also closes the stream it wraps.
     */
    private static void loadFromAssets(@NonNull Context context,
            @NonNull Map<String, Object> result) {
        InputStream is = null;
        InputStreamReader r = null;
        try {
            is = context.getAssets().open(CONFIG_PATH);
            r = new InputStreamReader(is, ChannelManager.CHARSET_NAME);
            ReaderJsonTokener reader = new ReaderJsonTokener(r);
            // Any failure here, including a missing asset, leaves result unchanged.
            readJsonObject(result, new JSONObject(reader));
        } catch (Exception e) {
            // Ignored
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException ignored) {
                    // Ignored
                }
            }
        }
    }

    /**
     * A failure while iterating stops the remaining keys; putEntry already guards each key on its
     * own.
     */
    private static void readJsonObject(@NonNull Map<String, Object> result, @NonNull JSONObject obj) {
        try {
            for (Iterator<?> itr = obj.keys(); itr.hasNext(); ) {
                putEntry(result, itr.next().toString(), obj);
            }
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * Stores the value under the full original key, so "bool/debug": true becomes the map entry
     * "bool/debug" mapped to Boolean.TRUE.
     */
    private static void putEntry(Map<String, Object> map, String key, JSONObject jsonObject) {
        try {
            if (ChannelManager.CHANNEL_KEY.equals(key)) {
                map.put(key, jsonObject.getString(key));
            } else {
                // Keys without a slash carry no type and are ignored, except the channel key
                // handled above.
                final int index = key.indexOf('/');
                if (index == -1) {
                    return;
                }
                // The type is the text before the first slash; a value of the wrong JSON type
                // makes getBoolean or getInt throw, and that key is skipped.
                final String type = key.substring(0, index);
                switch (type) {
                    case ConfigEntry.BOOL:
                        map.put(key, jsonObject.getBoolean(key));
                        break;
                    case ConfigEntry.STRING:
                        map.put(key, jsonObject.getString(key));
                        break;
                    case ConfigEntry.INTEGER:
                    case ConfigEntry.COLOR:
                    case ConfigEntry.DIMEN:
                    case ConfigEntry.FRACTION:
                        // Integer, color, dimen and fraction values are all stored as Integer; the
                        // readers later decode dimen and fraction ints with TypedValue.
                        map.put(key, jsonObject.getInt(key));
                        break;
                    case "string-array":
                    case ConfigEntry.ARRAY:
                        final JSONArray jsonArray = jsonObject.getJSONArray(key);
                        // Empty arrays are not stored, so a lookup treats them as absent.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            final String[] data = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                data[i] = jsonArray.getString(i);
                            }
                            map.put(key, data);
                        }
                        break;
                    case ConfigEntry.INTEGER_ARRAY:
                        final JSONArray jsonArray2 = jsonObject.getJSONArray(key);
                        if (jsonArray2 != null && jsonArray2.length() > 0) {
                            final int[] data = new int[jsonArray2.length()];
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                data[i] = jsonArray2.getInt(i);
                            }
                            map.put(key, data);
                        }
                        break;
                }
            }
        } catch (Exception e) {
        }
    }
}
