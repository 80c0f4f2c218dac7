/*
 * Stand-in for the ad viewability SDK that ads/core wraps (an outside ad SDK that cannot be had here;
 * see README). It keeps state in memory only; no ad is ever measured or served.
 */
package ads.core.walker;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class NodeProcessor {
    public interface NodeVisitor {
        void visitView(View rootView, NodeProcessor walker, JSONObject accumulator);
    }

    /** Position and size of the view. */
    public JSONObject getState(View view) {
        JSONObject state = new JSONObject();
        try {
            state.put("x", view.getLeft());
            state.put("y", view.getTop());
            state.put("width", view.getWidth());
            state.put("height", view.getHeight());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return state;
    }
}
