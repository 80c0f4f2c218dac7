/*
 * Checks how channel configuration is read. ChannelManager reads string, bool and integer values
 * from a resources XML file and falls back to the built-in values for keys that are missing.
 * ChannelConfigLoader reads a JSON payload from an APK Signing Block and refuses it when
 * verification is asked for and the signed payload does not match. writeApkWithPayload builds the
 * smallest file the loader accepts: an empty zip with a signing block in front of its central
 * directory.
 */
package com.renvozo.library.eva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void channelFileOverridesAndFallsBackToBuiltInResources() throws IOException {
        File file = tmp.newFile("channel.xml");
        Files.write(file.toPath(), ("<resources>"
                + "<string name=\"channel_id\"> store_a </string>"
                + "<bool name=\"show_ads\">false</bool>"
                + "<integer name=\"max_items\">12</integer>"
                + "</resources>").getBytes(StandardCharsets.UTF_8));

        // The installed app carries no channel payload and no assets/channel/appconfig.json.
        ChannelResources builtIn = ChannelManager.getResources(context);
        // With nothing built in, the channel is null, not an empty string.
        assertNull(builtIn.getChannel());

        ChannelResources res = ChannelManager.getResourcesFromFile(context, file);
        // The value is written as " store_a " and comes back without the spaces, so it is trimmed.
        assertEquals("store_a", res.getChannel());
        // The file's false wins over the default true.
        assertEquals(false, res.getBoolean("show_ads", true));
        assertEquals(12, res.getInt("max_items", 0));
        // not_in_file is missing from the file, so the default 7 is returned.
        assertEquals(7, res.getInt("not_in_file", 7));
    }

    @Test
    public void unsignedPayloadIsRefusedWhenVerifying() throws IOException {
        File apk = tmp.newFile("app.apk");
        // The four signature bytes do not sign the payload, so verification fails.
        writeApkWithPayload(apk, "{\"channel\":\"store_b\"}", new byte[]{1, 2, 3, 4});

        Map<String, Object> verified = new HashMap<>();
        ChannelConfigLoader.load(context, apk, verified, true);
        // With verify set to true, nothing at all is put into the map.
        assertTrue(verified.isEmpty());

        Map<String, Object> unverified = new HashMap<>();
        ChannelConfigLoader.load(context, apk, unverified, false);
        // With verify set to false, the unsigned JSON is read as is.
        assertEquals("store_b", unverified.get("channel"));
    }

    /** An empty zip whose central directory is preceded by an APK Signing Block with the two payload pairs. */
    private static void writeApkWithPayload(File file, String json, byte[] signature) throws IOException {
        byte[] payload = json.getBytes(StandardCharsets.UTF_8);
        // Each pair is an 8-byte length, a 4-byte ID and the value; for {"channel":"store_b"} (21
        // bytes) and a 4-byte signature that is 33 + 16 = 49.
        int pairs = (8 + 4 + payload.length) + (8 + 4 + signature.length);
        // The block size counts everything after the leading size field: the pairs, the trailing
        // 8-byte size and the 16-byte magic, so 49 + 24 = 73.
        long blockSize = pairs + 8 + 16;
        // The leading size field (8) plus the block (73) plus a 22-byte end record makes 103
        // bytes; the zip format needs little-endian.
        ByteBuffer buf = ByteBuffer.allocate((int) (8 + blockSize) + 22).order(ByteOrder.LITTLE_ENDIAN);
        buf.putLong(blockSize);
        // A pair's length counts its 4-byte ID plus its value.
        buf.putLong(4 + payload.length).putInt(ChannelManager.UNSIGNED_PAYLOAD_ID).put(payload);
        buf.putLong(4 + signature.length).putInt(ChannelManager.SIGNED_PAYLOAD_ID).put(signature);
        // The size is written again at the end so a reader can find the block by stepping back
        // from the central directory.
        buf.putLong(blockSize);
        buf.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory would start here (81 in the example), right after the signing
        // block; it is empty, so the end record comes next.
        int cdOffset = buf.position();
        // The end record has zero entries, a central directory of size zero, and its offset set to
        // cdOffset, which places the signing block just before it.
        buf.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(cdOffset).putShort((short) 0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buf.array());
        }
    }
}
