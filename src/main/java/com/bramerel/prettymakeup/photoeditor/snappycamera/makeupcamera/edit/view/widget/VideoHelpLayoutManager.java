/*
 * A LinearLayoutManager whose smooth scrolling stops with the target item's top edge aligned to
 * the list's top. It uses a private LinearSmoothScroller that takes its direction from the manager
 * and overrides only the vertical snap. Plain scrollToPosition keeps the default jump.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class VideoHelpLayoutManager extends LinearLayoutManager {
    public VideoHelpLayoutManager(Context context) {
        super(context);
    }

    public VideoHelpLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made for each call; startSmoothScroll stops any smooth scroll already
        // running.
        ViewHelpScroller linearSmoothScroller =
                new ViewHelpScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    private class ViewHelpScroller extends LinearSmoothScroller {
        public ViewHelpScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Direction comes from the outer manager, which accounts for its orientation and
            // reverse layout.
            return VideoHelpLayoutManager.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Snaps the target's top edge to the list's top; horizontal scrolling keeps the
            // default snap preference.
            return SNAP_TO_START;
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps straight to the position with no animation and no custom snapping.
        super.scrollToPosition(position);
    }
}
