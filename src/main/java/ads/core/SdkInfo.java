/*
 * Singleton that returns fixed identifying strings for the library and caches the host
 * application's package name. getPackageName returns null until init has run.
 */
package ads.core;

import android.content.Context;

public class SdkInfo {

    private static final SdkInfo INSTANCE = new SdkInfo();

    private String packageName;

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The first init wins, and later calls keep the stored name even with a different context.
        if (packageName == null) {
            packageName = context.getApplicationContext().getPackageName();
        }
    }

    public String getName() {
        return "adcolony";
    }

    public String getVersion() {
        return "3.6.7";
    }

    public String getBuildDate() {
        return "29-Jun-17";
    }

    public String getPackageName() {
        return packageName;
    }
}
