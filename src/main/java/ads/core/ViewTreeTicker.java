/*
 * Runs a repeating frame loop on an Android Handler. Every 200 ms a posted runnable sends a
 * message, and handling it times one frame pass. The view count and elapsed time for that pass go
 * to registered listeners. start also processes one frame at once. stop removes the pending
 * runnable and drops the handler, which ends the loop because the runnable checks for it.
 * visitView is the per-node callback: it adds each visible view's state to an accumulating JSON
 * object and counts it.
 */
package ads.core;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ads.core.utils.JsonUtils;
import ads.core.utils.TimeUtils;
import ads.core.utils.ViewUtils;
import ads.core.walker.NodeProcessor;
import ads.core.walker.TreeWalker;

public class ViewTreeTicker implements NodeProcessor.NodeVisitor {

    private static final int TICK_DELAY_MS = 200;

    private double startTime;

    private double endTime;

    private int eventCount;

    private static ViewTreeTicker INSTANCE = new ViewTreeTicker();

    private List<TreeListener> listeners = new ArrayList<TreeListener>();

    /**
     * Static so the static runnable can reach it; null means the ticker is stopped.
     */
    private static TickHandler tickHandler;

    private TreeWalker treeWalker;

    public static ViewTreeTicker getInstance() {
        return INSTANCE;
    }

    public void addListener(TreeListener treeListener) {
        // Duplicates are skipped, so each listener is notified once per frame.
        if (!listeners.contains(treeListener)) listeners.add(treeListener);
    }

    public void removeListener(TreeListener treeListener) {
        if (listeners.contains(treeListener)) listeners.remove(treeListener);
    }

    /**
     * Repeated calls don't start a second loop, since startTicker does nothing while a handler
     * exists, but each call still processes one frame immediately.
     */
    public void start() {
        startTicker();
        processFrame();
    }

    /**
     * Unlike stop, this also forgets all listeners, so they must be added again after a restart.
     */
    public void reset() {
        stop();
        this.listeners.clear();
    }

    /////////////////////////////////////////////////////////////
    // Handler operations
    //////////////////////////////////////////////////////////

    private void processFrame() {
        // eventCount restarts at zero, so the reported count covers only this pass.
        startTiming();
        onFrameStart();

        endTiming();
    }

    /////////////////////////////////////////////////////////////
    // Time Operations
    ////////////////////////////////////////////////////////////

    private void startTiming() {
        this.eventCount = 0;
        this.startTime = TimeUtils.getCurrentTime();
    }

    private void endTiming() {
        this.endTime = TimeUtils.getCurrentTime();
        // The difference is cast to long, which drops any fraction: a start of 1000.0 and an end
        // of 1012.7 report 12.
        notifyListeners((long) (endTime - startTime));
    }

    /////////////////////////////////////////////////////////////
    // Ticker Operations
    ////////////////////////////////////////////////////////////

    private void startTicker() {
        if (tickHandler == null) {
            // The no-argument Handler binds to the calling thread's looper, so start must be
            // called on a thread that has one, and frames then run on that thread.
            tickHandler = new TickHandler();
            tickHandler.postDelayed(tickRunnable, TICK_DELAY_MS);
        }
    }

    public void stop() {
        stopTicker();
    }

    private void stopTicker() {
        if (tickHandler != null) {
            // Removing the callback and nulling the handler together end the loop; a message
            // already queued on the old handler can still run one more frame.
            tickHandler.removeCallbacks(tickRunnable);
            tickHandler = null;
        }
    }

    /////////////////////////
    // Handler
    ///////////////////////
    private static class TickHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message drives one frame pass through the shared instance.
            getInstance().processFrame();
        }
    }

    private static final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // If stopTicker has nulled the handler, the loop ends here without rescheduling.
            if (tickHandler != null) {
                tickHandler.sendEmptyMessage(0);
                // Reposting itself after each send keeps the roughly 200 ms cadence going.
                tickHandler.postDelayed(tickRunnable, TICK_DELAY_MS);
            }
        }
    };

    @Override
    public void visitView(View rootView, NodeProcessor walker, JSONObject accumulator) {
        // Do not track view if it's not visible
        if (!ViewUtils.isViewVisible(rootView)) return;

        // Adds the view's state to the accumulated state.
        JSONObject jsonObject = walker.getState(rootView);
        JsonUtils.addChildState(accumulator, jsonObject);
        // The general handler runs only when tryHandleView declines by returning false.
        if (!tryHandleView(rootView, jsonObject)) {
            handleView(rootView, jsonObject);
        }
        // Only visible views reach this point, so the count excludes hidden ones.
        this.eventCount++;
    }

    /////////////////////////////////////////////////////////////
    // Listeners Callbacks
    ////////////////////////////////////////////////////////////

    private void notifyListeners(long time) {
        if (listeners.size() > 0) {
            for (TreeListener listener : listeners) {
                listener.onTreeProcessed(eventCount, time);
            }
        }
    }

    /////////////////////////////////////////////////////////////
    // Setter
    ////////////////////////////////////////////////////////////

    @VisibleForTesting
    void setTreeWalker(TreeWalker treeVisitor) {
        this.treeWalker = treeVisitor;
    }

    /////////////////////////////////////////////////////////////
    // Callback
    ////////////////////////////////////////////////////////////

    private boolean tryHandleView(View rootView, JSONObject jsonObject) {
        return false;
    }

    private void handleView(View rootView, JSONObject jsonObject) {

    }

    public interface TreeListener {

        /**
         * Receives the number of views visited in one pass and that pass's elapsed time as
         * computed by endTiming.
         */
        void onTreeProcessed(int eventCount, long processingTime);

    }

    @VisibleForTesting
    void onFrameStart() {
    }

}
