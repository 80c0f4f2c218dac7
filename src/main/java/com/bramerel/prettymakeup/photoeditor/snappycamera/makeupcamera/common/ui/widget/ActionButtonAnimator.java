/*
 * Builds and plays a two-phase scale animation that grows a button-sized view outward from an
 * anchor's on-screen position. The constructor pins the menu view over the anchor and builds both
 * animation sets. A layout listener rebuilds the sets whenever the anchor's layout changes, so
 * they track its latest window coordinates. expand() shows the menu, starts one set on the expand
 * view and the other on the rotate view, hides the anchor while they run and reports the end
 * through the optional listener. hide() drops the transforms the sets left behind and hides the
 * menu.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.renvozo.library.math.locale.DisplayUtil;

public class ActionButtonAnimator {

    /**
     * Both sets are replaced by computeAnimations on every anchor layout change; expand() starts
     * whichever instances are current at that moment.
     */
    private AnimationSet collapseAnimation;
    private AnimationSet expandAnimation;
    /**
     * menuView must carry RelativeLayout.LayoutParams, since computeAnimations casts them to
     * position it.
     */
    private View menuView, expandView, rotateView, anchorView;

    private OnCollapseListener collapseListener;

    public ActionButtonAnimator(final View menuView,
                                View expandView,
                                View rotateView,
                                final View anchorView,
                                final int fbParentDimension) {
        this.menuView = menuView;
        this.expandView = expandView;
        this.rotateView = rotateView;
        this.anchorView = anchorView;

        // Recomputing on every layout pass keeps the menu margins and the translate deltas in step
        // with where the anchor actually sits.
        anchorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v,
                                       final int left,
                                       final int top,
                                       final int right,
                                       final int bottom,
                                       final int oldLeft,
                                       final int oldTop,
                                       final int oldRight,
                                       final int oldBottom) {
                computeAnimations(anchorView, fbParentDimension);
            }
        });

        // This immediate call makes both animation sets non-null, so expand() can run before any
        // layout change has fired.
        computeAnimations(anchorView, fbParentDimension);

    }

    public void expand() {
        menuView.setVisibility(View.VISIBLE);

        // The listener is removed again in onAnimationEnd, so a set reused by a later expand()
        // does not repeat these callbacks on its own.
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                // The anchor stays hidden for as long as the animation plays over its position.
                anchorView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // The anchor is restored and the listener detached before the callback runs, so
                // the callback sees the anchor visible again.
                anchorView.setVisibility(View.VISIBLE);
                expandAnimation.setAnimationListener(null);
                if (collapseListener != null) {
                    collapseListener.onCollapse();
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });

        // Both sets start together, and each times its phases by its own start offsets, giving 150
        // + 200 = 350 ms in all.
        expandView.startAnimation(expandAnimation);
        rotateView.startAnimation(collapseAnimation);
    }

    /**
     * Places the menu over the anchor and derives both sets from the anchor's window position and
     * the given parent size. fbParentSize / 2 is integer division, so an odd size of 161 gives a
     * radius of 80.
     */
    private void computeAnimations(View anchorView, int fbParentSize) {
        int[] coordinate = new int[2];
        anchorView.getLocationInWindow(coordinate);
        // Margins equal to the anchor's window coordinates put the menu's top-left corner on the
        // anchor's top-left corner.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuView.getLayoutParams();
        layoutParams.leftMargin = coordinate[0];
        layoutParams.topMargin = coordinate[1];

        menuView.setLayoutParams(layoutParams);

        int screenWidth = DisplayUtil.getScreenWidth();
        int screenHeight = DisplayUtil.getScreenHeight();
        float fbRadius = fbParentSize / 2;

        Animation scaleDown1 = new ScaleAnimation(1.0f,
                0.8f,
                1.0f,
                0.8f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleDown1.setDuration(150);

        // Measures to the top corner on the far side: an anchor centred in the left half measures
        // to the top-right corner, otherwise to the top-left. y + r is the vertical distance from
        // the centre to the top edge.
        double distanceToFurthestCornerFromFbCenter;
        float fbCenterX = coordinate[0] + fbRadius;
        if (fbCenterX <= screenWidth / 2) {
            distanceToFurthestCornerFromFbCenter =
                    Math.sqrt(Math.pow(screenWidth - coordinate[0] - fbRadius, 2) + Math.pow(coordinate[1] + fbRadius, 2));
        } else {
            distanceToFurthestCornerFromFbCenter =
                    Math.sqrt(Math.pow(coordinate[0] + fbRadius, 2) + Math.pow(coordinate[1] + fbRadius, 2));
        }

        // Dividing by 0.8 undoes the first phase's shrink, because scales in the set multiply.
        // Example: width 1080, anchor at (100, 1800) and size 160 give r 80 and distance sqrt(900²
        // + 1880²) ≈ 2084.3, so the factor is 2084.3 / 80 / 0.8 ≈ 32.6.
        float scaleFactor = (float) (distanceToFurthestCornerFromFbCenter / fbRadius / 0.8f);

        Animation rotateAndScaleUp = new ScaleAnimation(1.0f,
                scaleFactor,
                1.0f,
                scaleFactor,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // The 150 ms offset starts the growth exactly when the 150 ms shrink ends.
        rotateAndScaleUp.setStartOffset(150);
        rotateAndScaleUp.setDuration(200);
        collapseAnimation = new AnimationSet(false);
        collapseAnimation.addAnimation(scaleDown1);
        collapseAnimation.addAnimation(rotateAndScaleUp);
        // Fill-after keeps the final enlarged transform on the view after the set ends, which is
        // why hide() has to clear it.
        collapseAnimation.setFillAfter(true);

        Animation expandScaleDown = new ScaleAnimation(1.0f,
                0.8f,
                1.0f,
                0.8f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        expandScaleDown.setDuration(150);

        // Combined with the preceding 0.8 shrink, the expand view ends at 0.8 × 2.0 = 1.6 times
        // its size.
        Animation expandScaleUp = new ScaleAnimation(1.0f,
                2.0f,
                1.0f,
                2.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        expandScaleUp.setStartOffset(150);
        expandScaleUp.setDuration(200);

        // The absolute end deltas, width/2 − x − r and height/2 − y − r, move a view placed at the
        // anchor so that its centre lands on the screen centre.
        TranslateAnimation translateAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.ABSOLUTE,
                screenWidth / 2 - coordinate[0] - fbRadius,
                TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.ABSOLUTE,
                screenHeight / 2 - coordinate[1] - fbRadius);
        translateAnim.setStartOffset(150);
        translateAnim.setDuration(200);

        expandAnimation = new AnimationSet(false);
        expandAnimation.addAnimation(expandScaleDown);
        expandAnimation.addAnimation(expandScaleUp);
        expandAnimation.addAnimation(translateAnim);
        expandAnimation.setFillAfter(true);
    }

    public void hide() {
        // A menu that is already gone returns early and leaves the views untouched.
        if (menuView.getVisibility() == View.GONE) {
            return;
        }
        // Clearing removes the fill-after transforms, so the next expand() starts from the views'
        // normal size and place.
        expandView.clearAnimation();
        rotateView.clearAnimation();
        menuView.setVisibility(View.GONE);
    }

    public void setCollapseListener(OnCollapseListener listener) {
        collapseListener = listener;
    }

    public interface OnCollapseListener {
        void onCollapse();
    }
}
