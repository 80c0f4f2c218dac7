/*
 * Stand-in for the effect SDK's config set-up (an outside SDK that can't be had here; see README).
 * Creating it makes the SDK's config directory under the app's files.
 */
package sdk.common.base.config.setup;

import android.content.Context;

import java.io.File;

public class ConfigInitializer {
    private final File configDir;

    public ConfigInitializer(Context context) {
        configDir = new File(context.getFilesDir(), "sdk_config");
        configDir.mkdirs();
    }

    public File getConfigDir() {
        return configDir;
    }
}
