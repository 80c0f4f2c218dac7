/*
 * Stand-in for the ad viewability SDK that ads/core wraps (an outside ad SDK that cannot be had here;
 * see README). It keeps state in memory only; no ad is ever measured or served.
 */
package ads.core.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static void init(Context context) {
    }

    /** Appends child to parent's "childViews" array. */
    public static void addChildState(JSONObject parent, JSONObject child) {
        if (parent == null || child == null) {
            return;
        }
        try {
            JSONArray children = parent.optJSONArray("childViews");
            if (children == null) {
                children = new JSONArray();
                parent.put("childViews", children);
            }
            children.put(child);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
