package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * Edits a ConstraintLayout's constraints through a chained builder. At construction, liveSet
 * captures the layout as it is then, and applyLayout and reapplyLayout both write that snapshot
 * back, restoring the original constraints. getBuilder reloads the shared tempSet from the
 * layout's current state and returns the single cached ConstraintBuilder, whose calls change only
 * tempSet until applyTo writes it to the layout. Calling getBuilder again before applyTo therefore
 * discards the edits made so far.
 */
public class ConstraintLayoutHelper {
    private ConstraintLayout layout;
    private ConstraintSet tempSet = new ConstraintSet();
    private ConstraintSet liveSet = new ConstraintSet();
    /**
     * Created once and reused by every getBuilder and obtainBuilder call; all instances edit the
     * same tempSet.
     */
    private ConstraintBuilder cachedBuilder;

    public ConstraintLayoutHelper(ConstraintLayout layout) {
        this.layout = layout;
        liveSet.clone(layout);
    }

    public void applyLayout() {
        liveSet.applyTo(layout);
    }

    public void reapplyLayout() {
        liveSet.applyTo(layout);
    }

    /**
     * The class lock guards only the creation of the builder, not the re-clone of tempSet that
     * follows it.
     */
    public ConstraintBuilder getBuilder() {
        synchronized (ConstraintBuilder.class) {
            if (cachedBuilder == null) {
                cachedBuilder = new ConstraintBuilder();
            }
        } // end sync
        tempSet.clone(layout);
        return cachedBuilder;
    }

    public ConstraintBuilder obtainBuilder() {
        return getBuilder();
    }

    public class ConstraintBuilder {
        /**
         * Removes every constraint of each listed view from tempSet; an empty ids array changes
         * nothing.
         */
        public ConstraintBuilder clearIds(@IdRes int ... ids) {
            for (int id : ids) {
                tempSet.clear(id);
            }
            return this;
        }

        public ConstraintBuilder bottomToTopOf(@IdRes int viewId, @IdRes int anchorId) {
            tempSet.connect(viewId, ConstraintSet.BOTTOM, anchorId, ConstraintSet.TOP);
            return this;
        }

        public ConstraintBuilder leftToLeftOf(@IdRes int viewId, @IdRes int anchorId) {
            tempSet.connect(viewId, ConstraintSet.LEFT, anchorId, ConstraintSet.LEFT);
            return this;
        }

        public ConstraintBuilder leftToRightOf(@IdRes int viewId, @IdRes int anchorId) {
            tempSet.connect(viewId, ConstraintSet.LEFT, anchorId, ConstraintSet.RIGHT);
            return this;
        }

        public ConstraintBuilder rightToLeftOf(@IdRes int viewId, @IdRes int anchorId) {
            tempSet.connect(viewId, ConstraintSet.RIGHT, anchorId, ConstraintSet.LEFT);
            return this;
        }

        public ConstraintBuilder rightToRightOf(@IdRes int viewId, @IdRes int anchorId) {
            tempSet.connect(viewId, ConstraintSet.RIGHT, anchorId, ConstraintSet.RIGHT);
            return this;
        }

        public ConstraintBuilder topToBottomOf(@IdRes int viewId, @IdRes int anchorId) {
            tempSet.connect(viewId, ConstraintSet.TOP, anchorId, ConstraintSet.BOTTOM);
            return this;
        }

        public ConstraintBuilder topToTopOf(@IdRes int viewId, @IdRes int anchorId) {
            tempSet.connect(viewId, ConstraintSet.TOP, anchorId, ConstraintSet.TOP);
            return this;
        }

        /**
         * Sets only the view's height constraint, leaving its width as it is.
         */
        public ConstraintBuilder setDimension(int viewId, int dimension) {
            tempSet.constrainHeight(viewId, dimension);
            return this;
        }

        /**
         * Positions the guideline at marginPx pixels from its start edge.
         */
        public ConstraintBuilder setGuideline(@IdRes int viewId, int marginPx) {
            tempSet.setGuidelineBegin(viewId, marginPx);
            return this;
        }

        public ConstraintBuilder setMarginBottom(@IdRes int viewId, int marginPx) {
            tempSet.setMargin(viewId, ConstraintSet.BOTTOM, marginPx);
            return this;
        }

        public ConstraintBuilder setMarginLeft(@IdRes int viewId, int marginPx) {
            tempSet.setMargin(viewId, ConstraintSet.LEFT, marginPx);
            return this;
        }

        public ConstraintBuilder setMarginRight(@IdRes int viewId, int marginPx) {
            tempSet.setMargin(viewId, ConstraintSet.RIGHT, marginPx);
            return this;
        }

        public ConstraintBuilder setMarginTop(@IdRes int viewId, int marginPx) {
            tempSet.setMargin(viewId, ConstraintSet.TOP, marginPx);
            return this;
        }

        /**
         * The bias parameter is an int, so only whole values reach setHorizontalBias, for example
         * 0 or 1.
         */
        public ConstraintBuilder setBiasHorizontal(@IdRes int viewId, int bias) {
            tempSet.setHorizontalBias(viewId, bias);
            return this;
        }

        public ConstraintBuilder setBiasVertical(@IdRes int viewId, int bias) {
            tempSet.setVerticalBias(viewId, bias);
            return this;
        }

        /**
         * Applies each side as its own margin call on tempSet, in the order left, top, right,
         * bottom.
         */
        public ConstraintBuilder setMargins(@IdRes int viewId, int left, int top, int right, int bottom) {
            setMarginLeft(viewId, left);
            setMarginTop(viewId, top);
            setMarginRight(viewId, right);
            setMarginBottom(viewId, bottom);
            return this;
        }

        public ConstraintBuilder bottomToBottomOf(@IdRes int viewId, @IdRes int anchorId) {
            tempSet.connect(viewId, ConstraintSet.BOTTOM, anchorId, ConstraintSet.BOTTOM);
            return this;
        }

        /**
         * Writes every pending edit in tempSet to the layout; until this is called, the builder's
         * changes are not visible.
         */
        public void applyTo() {
            tempSet.applyTo(layout);
        }
    }
}
