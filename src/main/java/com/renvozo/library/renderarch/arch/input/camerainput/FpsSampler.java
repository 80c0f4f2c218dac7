/*
 * Counts frames over windows of at least one second and, when enabled, aggregates the per-name
 * timing values reported with each frame. sample is called once per frame; when a window ends, it
 * passes the frame count and a map of per-name count, sum, min and max to the listener, then
 * starts a new window. Result maps come from a small pool and go back to it through
 * releaseResultMap once a caller-chosen number of releases is reached, counted under the pool's
 * lock.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import androidx.annotation.Nullable;

import com.renvozo.library.camera.util.ObjectPool;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FpsSampler {

    private String tag;
    /** 数据上报开关*/
    private boolean enabled;
    /** 上一个采样时间点*/
    private long lastTimeMillis = 0;
    /** 累计时间; 1s收集一次*/
    private long elapsedMillis = 0;
    /** 帧率*/
    private long lastFps;
    /** 帧计数*/
    private long frameCount = 0;

    private HashMap<String, AnalysisEntity> entities = new HashMap<>(16);
    /**
     * Replaced only in enabled windows, so while sampling is disabled the listener gets the
     * previous map, or null if none was made.
     */
    private Map<String, AnalysisEntity> resultMap;
    private final Map<Map<String, AnalysisEntity>, Integer>
            refCounts = new HashMap<>(16);
    private ObjectPool<Map<String, AnalysisEntity>> mapPool;

    private OnSampleListener listener;

    public interface OnSampleListener {
        void onSampled(long fps, @Nullable Map<String, AnalysisEntity> entities);
    }

    public FpsSampler(String tag, OnSampleListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    private void recordEntities(@Nullable Map<String, Long> entities) {
        // Counted before the early return, so frames with no timing data or with analysis disabled
        // still count toward fps.
        frameCount++;
        if (entities == null || !enabled) return;

        for (Map.Entry<String, Long> entry : entities.entrySet()) {
            final String name = entry.getKey();
            AnalysisEntity analysisEntity = this.entities.get(name);
            if (analysisEntity == null) {
                analysisEntity = new AnalysisEntity();
                this.entities.put(name, analysisEntity);
            }
            analysisEntity.refreshTime(entry.getValue());
        }
    }

    private boolean hasListener() {
        return listener != null;
    }

    /**
     * This method calculates the fps this frame.
     *
     * @param newEntities new AnalysisEntity
     */
    public long sample(@Nullable Map<String, Long> newEntities) {
        // With no listener, nothing is counted and -1 is returned.
        if (!hasListener()) return -1L;
        final long now = System.currentTimeMillis();
        elapsedMillis += (now - lastTimeMillis);
        lastTimeMillis = now;
        // On the first call, or after reset, lastTimeMillis is 0, so the whole epoch time is
        // added; detecting that and zeroing starts the first window here.
        if (elapsedMillis == now) {
            // on first frame
            elapsedMillis = 0;
        }
        final long current = elapsedMillis;
        recordEntities(newEntities);
        // The reported fps is the window's frame count, not divided by its length: calls at 0,
        // 400, 800 and 1100 ms give elapsed 1100 and fps 4, counting the first call.
        if (current >= 1000) {
            // count fps every second
            lastFps = frameCount;
            if (enabled) {
                if (mapPool == null) {
                    mapPool = new ObjectPool<>(4);
                }
                // A pooled map may hold entries from an earlier window; they are cleared first,
                // and only names with data in this window are refilled.
                resultMap = mapPool.acquire();
                if (resultMap == null) {
                    resultMap = new HashMap<>(16);
                }
                for (AnalysisEntity e : resultMap.values()) {
                    e.clearEntity();
                }
                // The accumulated entities are copied into the result and cleared for the next
                // window, whether or not this frame has timing data.
                if (entities != null) {
                    for (Iterator<Map.Entry<String, AnalysisEntity>> iterator = entities
                            .entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry<String, AnalysisEntity> entry = iterator.next();
                        AnalysisEntity result;
                        // A name with no data this window was already cleared last time, so it is
                        // dropped from the accumulator.
                        if (entry.getValue().getCount() == 0) {
                            iterator.remove();
                        } else {
                            final String key = entry.getKey();
                            if (resultMap.containsKey(key)) {
                                result = resultMap.get(key);
                            } else {
                                result = new AnalysisEntity();
                                resultMap.put(key, result);
                            }
                            result.copy(entry.getValue());
                            // Copying and then clearing hands the window's totals to the result
                            // while keeping the entry object for the next window.
                            entry.getValue().clearEntity();
                        }
                    }
                }
                for (Iterator<Map.Entry<String, AnalysisEntity>> iterator = resultMap
                        .entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, AnalysisEntity> entry = iterator.next();
                    // Drops stale pooled entries whose names got no data, so the listener sees
                    // only names that were timed in this window.
                    if (entry.getValue().getCount() == 0) {
                        iterator.remove();
                    }
                }
            }
            if (listener != null) {
                listener.onSampled(lastFps, resultMap);
            }
            frameCount = 0;
            // lastTimeMillis is kept, so the next window is measured from this frame.
            elapsedMillis = 0;
            return lastFps;
        }
        return -1L;
    }

    /**
     * 重置所有计算结果
     */
    public void reset() {
        // Zeroing lastTimeMillis sends the next sample down the first-frame path; accumulated
        // entities and result maps are kept.
        lastFps = 0;
        lastTimeMillis = 0;
        elapsedMillis = 0;
        frameCount = 0;
    }

    /**
     * Each call counts one release of the map, which returns to the pool when the count reaches
     * threshold; threshold 2 needs two calls, and 1 or less releases at once. Before any enabled
     * window there is no pool, so the call does nothing.
     */
    public void releaseResultMap(int threshold, Map<String, AnalysisEntity> analysisEntityMap) {
        if (mapPool == null) {
            return;
        }
        synchronized (mapPool.getLock()) {
            if (!refCounts.containsKey(analysisEntityMap)) {
                refCounts.put(analysisEntityMap, 0);
            }
            int refCount = refCounts.get(analysisEntityMap);
            refCount++;
            if (refCount < threshold) {
                refCounts.put(analysisEntityMap, refCount);
                return;
            }
            refCounts.remove(analysisEntityMap);
            mapPool.release(analysisEntityMap);
        }
    }

    public static class AnalysisEntity implements Serializable {
        /** 总耗时 */
        private long sumTimeConsuming;
        /** 历史最大耗时 */
        private long maxTimeConsuming = 0L;
        /** 历史最小耗时 */
        private long minTimeConsuming = Long.MAX_VALUE;
        /** 接收次数 */
        private int count;

        /**
         * min goes back to Long.MAX_VALUE and max to 0, so the next value sets both.
         */
        public void clearEntity() {
            sumTimeConsuming = 0L;
            maxTimeConsuming = 0L;
            count = 0;
            minTimeConsuming = Long.MAX_VALUE;
        }

        public void copy(AnalysisEntity entity) {
            if (entity == null) {
                return;
            }
            count = entity.count;
            sumTimeConsuming = entity.sumTimeConsuming;
            maxTimeConsuming = entity.maxTimeConsuming;
            minTimeConsuming = entity.minTimeConsuming;
        }

        public int getCount() {
            return count;
        }

        public long getMaxTimeConsuming() {
            return maxTimeConsuming;
        }

        public long getMinTimeConsuming() {
            return minTimeConsuming;
        }

        public long getSumTimeConsuming() {
            return sumTimeConsuming;
        }

        /**
         * Values 5 then 3 give sum 8, count 2, max 5 and min 3.
         */
        public void refreshTime(long consuming) {
            sumTimeConsuming += consuming;
            ++count;
            // A value may update both max and min.
            if (consuming >= maxTimeConsuming) {
                maxTimeConsuming = consuming;
            }
            if (consuming < minTimeConsuming) {
                minTimeConsuming = consuming;
            }
        }
    }

    public void setListener(OnSampleListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
