package com.renvozo.library.opengl.stack;

import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;

import java.io.Serializable;

/**
 * One step of an FboStack: the fbo index holding that step's result and the scrawl mode it was
 * made with.
 */
public class FboStackModel implements Serializable {
    private final int fboIndex;
    private final AbsBaseScrawlGroup.ScrawlMode statisticsMode;

    public FboStackModel(int fboIndex, AbsBaseScrawlGroup.ScrawlMode statisticsMode) {
        this.fboIndex = fboIndex;
        this.statisticsMode = statisticsMode;
    }

    public int getFboIndex() {
        return fboIndex;
    }

    public AbsBaseScrawlGroup.ScrawlMode getStatisticsMode() {
        return statisticsMode;
    }
}
