/*
 * Connects the views of a save-and-share screen's layout to fields of MakeupSaveAndShareActivity,
 * routes their clicks to that activity, and undoes both on request. The two-argument constructor
 * finds each view by resource id under a root view and checks it against the field's type. It then
 * stores the view on the activity and, for clickable views, attaches a debounced listener that
 * forwards to the single target.onClick(View). Each clickable view is also kept in a private field
 * of this class so that unbind() can later detach its listener. The required order is: layout
 * inflated, then construction, then at most one unbind(), since a second call throws.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * Implements Unbinder so the owner can release, in one call, both the view references stored on
 * the activity and the click listeners set here.
 */
public class MakeupSaveAndShareActivity_ViewBinding implements Unbinder {
        /**
         * Non-null from construction until unbind(); unbind() treats a null value here as proof
         * that it already ran.
         */
        private MakeupSaveAndShareActivity target;

        /**
         * Each of these twenty fields holds a view that received a click listener in the
         * constructor, including nine views that have no field on the activity. They exist only so
         * unbind() can reach those views again to remove their listeners.
         */
        private View sandsContentView;
        private View sandsButtonView;
        private View removeAdView;
        private View shareInstagramView;
        private View shareFacebookView;
        private View shareTwitterView;
        private View shareLineView;
        private View notNowView;
        private View labGuildView;
        private View labView;
        private View testLabView;
        private View sharePyqView;
        private View shareWechatView;
        private View shareWeiboView;
        private View shareMoreView;
        private View cancelView;
        private View albumView;
        private View cameraView;
        private View makeupView;
        private View homeView;

        @UiThread
        public MakeupSaveAndShareActivity_ViewBinding(MakeupSaveAndShareActivity target) {
                // Searches from the window's decor view, so the activity's content view must
                // already be set; otherwise the first required lookup throws
                // IllegalStateException. A null target fails here at getWindow().
                this(target, target.getWindow().getDecorView());
        }

        /**
         * Binds against an explicit root, and every id below must exist under source. Lookups run
         * top to bottom and the first missing or mistyped view throws. Fields assigned before it
         * stay set, later ones stay unset, and listeners already attached to earlier views stay in
         * place.
         */
        @UiThread
        public MakeupSaveAndShareActivity_ViewBinding(final MakeupSaveAndShareActivity target, View source) {
                this.target = target;

                // Reused for each clickable view: it holds the found view just long enough to cast
                // it, remember it in a field of this class and attach its listener.
                View view;
                // The description string feeds only the error message thrown when
                // R.id.iv_sands_content is absent; it names both the field and the click method
                // that needed the view.
                view = Utils.findRequiredView(source, R.id.iv_sands_content, "field 'mIvSandsContent' and method 'onClick'");
                // castView checks the found view against ImageView and throws
                // IllegalStateException with this description if the layout declares an
                // incompatible type, instead of a ClassCastException later at first use.
                target.mIvSandsContent = Utils.castView(view, R.id.iv_sands_content, "field 'mIvSandsContent'", ImageView.class);
                sandsContentView = view;
                // Every listener here forwards to the same target.onClick(View), so that method
                // can tell the sources apart only from the View it receives.
                // DebouncingOnClickListener drops a click that arrives before the previous click's
                // re-enable step has run on the main thread. Its enabled flag is shared by all
                // instances, so a quick tap on a second button right after the first is dropped as
                // well.
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                // target is the final constructor parameter captured by this
                                // listener, not this.target. It therefore still reaches the
                                // activity after unbind() nulls this.target, and only removing the
                                // listener in unbind() breaks that link.
                                target.onClick(p0);
                        }
                });
                // Views without a click method use findRequiredViewAsType, which does the lookup
                // and the type check in one call and needs no entry in this class's own fields.
                target.mTvSandsTitle = Utils.findRequiredViewAsType(source, R.id.tv_sands_title, "field 'mTvSandsTitle'", TextView.class);
                target.mTvSandsContent = Utils.findRequiredViewAsType(source, R.id.tv_sands_content, "field 'mTvSandsContent'", TextView.class);
                view = Utils.findRequiredView(source, R.id.tv_sands_button, "field 'mTvSandsButton' and method 'onClick'");
                target.mTvSandsButton = Utils.castView(view, R.id.tv_sands_button, "field 'mTvSandsButton'", TextView.class);
                sandsButtonView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                target.mTvSandsPromoted = Utils.findRequiredViewAsType(source, R.id.tv_sands_promoted, "field 'mTvSandsPromoted'", TextView.class);
                target.mRlSandsContainer = Utils.findRequiredViewAsType(source, R.id.rl_sands_container, "field 'mRlSandsContainer'", ConstraintLayout.class);
                // Bound with findRequiredView and no cast, so the field is a plain View and any
                // view class with this id is accepted.
                target.vBottomDivider = Utils.findRequiredView(source, R.id.v_bottom_divider, "field 'vBottomDivider'");
                target.rlAdContainer = Utils.findRequiredViewAsType(source, R.id.rl_ad_container, "field 'rlAdContainer'", RelativeLayout.class);
                target.mLlNativeAdContainer = Utils.findRequiredViewAsType(source, R.id.ll_ad_container, "field 'mLlNativeAdContainer'", LinearLayout.class);
                view = Utils.findRequiredView(source, R.id.btn_remove_ad, "field 'mBtnRemoveAd' and method 'onClick'");
                target.mBtnRemoveAd = Utils.castView(view, R.id.btn_remove_ad, "field 'mBtnRemoveAd'", Button.class);
                removeAdView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                // The share icons follow the same steps as iv_sands_content: a lookup whose
                // description names both field and method, a cast to ImageView, a field in this
                // class, then a listener forwarding to onClick.
                view = Utils.findRequiredView(source, R.id.btn_share_to_instagram, "field 'mShareInstagram' and method 'onClick'");
                target.mShareInstagram = Utils.castView(view, R.id.btn_share_to_instagram, "field 'mShareInstagram'", ImageView.class);
                shareInstagramView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                view = Utils.findRequiredView(source, R.id.btn_share_to_facebook, "field 'mShareFacebook' and method 'onClick'");
                target.mShareFacebook = Utils.castView(view, R.id.btn_share_to_facebook, "field 'mShareFacebook'", ImageView.class);
                shareFacebookView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                view = Utils.findRequiredView(source, R.id.btn_share_to_twitter, "field 'mShareTwiter' and method 'onClick'");
                target.mShareTwiter = Utils.castView(view, R.id.btn_share_to_twitter, "field 'mShareTwiter'", ImageView.class);
                shareTwitterView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                view = Utils.findRequiredView(source, R.id.btn_share_to_line, "field 'mShareLine' and method 'onClick'");
                target.mShareLine = Utils.castView(view, R.id.btn_share_to_line, "field 'mShareLine'", ImageView.class);
                shareLineView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                // Same pattern as the share icons, but cast to TextView: stored on the activity as
                // tvNotNOW and here as notNowView, with the click forwarded to onClick.
                view = Utils.findRequiredView(source, R.id.tv_not_now, "field 'tvNotNOW' and method 'onClick'");
                target.tvNotNOW = Utils.castView(view, R.id.tv_not_now, "field 'tvNotNOW'", TextView.class);
                notNowView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                target.tvCoachmarkDes = Utils.findRequiredViewAsType(source, R.id.tv_coachmark_des, "field 'tvCoachmarkDes'", TextView.class);
                view = Utils.findRequiredView(source, R.id.iv_lab_guild, "field 'ivLabGuild' and method 'onClick'");
                target.ivLabGuild = Utils.castView(view, R.id.iv_lab_guild, "field 'ivLabGuild'", ImageView.class);
                labGuildView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                view = Utils.findRequiredView(source, R.id.ivLab, "field 'ivLab' and method 'onClick'");
                target.ivLab = Utils.castView(view, R.id.ivLab, "field 'ivLab'", ImageView.class);
                labView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                // Bound exactly like ivLab, with its own listener. Both lookups are required, so
                // the layout must contain both ids or construction throws.
                view = Utils.findRequiredView(source, R.id.test_ivLab, "field 'mTestIvLab' and method 'onClick'");
                target.mTestIvLab = Utils.castView(view, R.id.test_ivLab, "field 'mTestIvLab'", ImageView.class);
                testLabView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                target.rlFeatureLabGuide = Utils.findRequiredViewAsType(source, R.id.rl_feature_lab_guide, "field 'rlFeatureLabGuide'", RelativeLayout.class);
                target.flLine = Utils.findRequiredViewAsType(source, R.id.fl_line, "field 'flLine'", FrameLayout.class);
                // From here to the Guideline the fields are display-only: a photo frame, two image
                // views with their stroke overlays, text and card containers. They get no
                // listeners, so unbind() only nulls them on the activity.
                target.mPhotoLayout = Utils.findRequiredViewAsType(source, R.id.photo_card_view, "field 'mPhotoLayout'", FrameLayout.class);
                target.mSaveImage = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'mSaveImage'", ImageView.class);
                target.mOriginalImage = Utils.findRequiredViewAsType(source, R.id.iv_original, "field 'mOriginalImage'", ImageView.class);
                target.mOriginalTv = Utils.findRequiredViewAsType(source, R.id.original_text, "field 'mOriginalTv'", TextView.class);
                target.mPathLayout = Utils.findRequiredViewAsType(source, R.id.path_card_view, "field 'mPathLayout'", CardView.class);
                target.mOriLayout = Utils.findRequiredViewAsType(source, R.id.card_ori, "field 'mOriLayout'", FrameLayout.class);
                target.mSaveLayout = Utils.findRequiredViewAsType(source, R.id.card_save, "field 'mSaveLayout'", FrameLayout.class);
                target.mSaveStroke = Utils.findRequiredViewAsType(source, R.id.save_stroke, "field 'mSaveStroke'", ImageView.class);
                target.mOriStroke = Utils.findRequiredViewAsType(source, R.id.ori_stroke, "field 'mOriStroke'", ImageView.class);
                target.mOriGuideline = Utils.findRequiredViewAsType(source, R.id.ori_guideline, "field 'mOriGuideline'", Guideline.class);
                // From here on the lookups set no field on the activity; the description names
                // only 'onClick'. The view is kept solely in sharePyqView so unbind() can remove
                // the listener.
                view = Utils.findRequiredView(source, R.id.btn_share_to_pyq, "method 'onClick'");
                sharePyqView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                view = Utils.findRequiredView(source, R.id.btn_share_to_wechat, "method 'onClick'");
                shareWechatView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                view = Utils.findRequiredView(source, R.id.btn_share_to_weibo, "method 'onClick'");
                shareWeiboView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                view = Utils.findRequiredView(source, R.id.btn_share_more, "method 'onClick'");
                shareMoreView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                // Cancel, album, camera, makeup and home are click-only as well, and all forward
                // to the same onClick as the share icons.
                view = Utils.findRequiredView(source, R.id.rl_cancel, "method 'onClick'");
                cancelView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                view = Utils.findRequiredView(source, R.id.btn_to_album, "method 'onClick'");
                albumView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                view = Utils.findRequiredView(source, R.id.btn_to_camera, "method 'onClick'");
                cameraView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                view = Utils.findRequiredView(source, R.id.btn_to_makeup, "method 'onClick'");
                makeupView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
                // Last binding; if any earlier lookup threw, this listener is never attached and
                // homeView stays null.
                view = Utils.findRequiredView(source, R.id.rl_home, "method 'onClick'");
                homeView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View p0) {
                                target.onClick(p0);
                        }
                });
        }

        @Override
        @CallSuper
        public void unbind() {
                MakeupSaveAndShareActivity target = this.target;
                // A second call finds target already null and throws, so callers must unbind at
                // most once.
                if (target == null) throw new IllegalStateException("Bindings already cleared.");
                // Cleared before anything else so that any later call reaches the guard above. The
                // local copy keeps the activity reachable for the nulling that follows.
                this.target = null;

                // Nulls all 31 view fields on the activity, so activity code that reads them after
                // unbind() gets null rather than a view from a discarded layout.
                target.mIvSandsContent = null;
                target.mTvSandsTitle = null;
                target.mTvSandsContent = null;
                target.mTvSandsButton = null;
                target.mTvSandsPromoted = null;
                target.mRlSandsContainer = null;
                target.vBottomDivider = null;
                target.rlAdContainer = null;
                target.mLlNativeAdContainer = null;
                target.mBtnRemoveAd = null;
                target.mShareInstagram = null;
                target.mShareFacebook = null;
                target.mShareTwiter = null;
                target.mShareLine = null;
                target.tvNotNOW = null;
                target.tvCoachmarkDes = null;
                target.ivLabGuild = null;
                target.ivLab = null;
                target.mTestIvLab = null;
                target.rlFeatureLabGuide = null;
                target.flLine = null;
                target.mPhotoLayout = null;
                target.mSaveImage = null;
                target.mOriginalImage = null;
                target.mOriginalTv = null;
                target.mPathLayout = null;
                target.mOriLayout = null;
                target.mSaveLayout = null;
                target.mSaveStroke = null;
                target.mOriStroke = null;
                target.mOriGuideline = null;

                // Removing each listener drops the anonymous instance that captured the activity;
                // nulling the field then drops this object's own reference to the view. All 20
                // views set in the constructor are handled here, in the same order they were
                // bound.
                sandsContentView.setOnClickListener(null);
                sandsContentView = null;
                sandsButtonView.setOnClickListener(null);
                sandsButtonView = null;
                removeAdView.setOnClickListener(null);
                removeAdView = null;
                shareInstagramView.setOnClickListener(null);
                shareInstagramView = null;
                shareFacebookView.setOnClickListener(null);
                shareFacebookView = null;
                shareTwitterView.setOnClickListener(null);
                shareTwitterView = null;
                shareLineView.setOnClickListener(null);
                shareLineView = null;
                notNowView.setOnClickListener(null);
                notNowView = null;
                labGuildView.setOnClickListener(null);
                labGuildView = null;
                labView.setOnClickListener(null);
                labView = null;
                testLabView.setOnClickListener(null);
                testLabView = null;
                // These nine views have no activity field, so this removal is the only place their
                // listeners are ever detached.
                sharePyqView.setOnClickListener(null);
                sharePyqView = null;
                shareWechatView.setOnClickListener(null);
                shareWechatView = null;
                shareWeiboView.setOnClickListener(null);
                shareWeiboView = null;
                shareMoreView.setOnClickListener(null);
                shareMoreView = null;
                cancelView.setOnClickListener(null);
                cancelView = null;
                albumView.setOnClickListener(null);
                albumView = null;
                cameraView.setOnClickListener(null);
                cameraView = null;
                makeupView.setOnClickListener(null);
                makeupView = null;
                // After this point no field of this object refers to a view or to the activity. A
                // further call only hits the guard and throws.
                homeView.setOnClickListener(null);
                homeView = null;
        }
}
