/*
 * Holds one process-wide state string in a static field that callers set, read, test or clear; it
 * stays null until setState is called.
 */
package ads.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class AppState {

    public static final String STATE_ACTIVE = "active";

    public static final String STATE_INACTIVE = "inactive";

    private static String state;

    public static void setState(@NonNull String newState) {
        state = newState;
    }

    public static String getState() {
        return state;
    }

    /**
     * Counts both null and the empty string as no state.
     */
    public static boolean hasState() {
        return !TextUtils.isEmpty(state);
    }

    public static void clearState() {
        state = null;
    }

}
