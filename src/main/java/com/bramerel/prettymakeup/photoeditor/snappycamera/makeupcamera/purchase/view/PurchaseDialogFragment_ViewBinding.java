/*
 * Binds the views of PurchaseDialogFragment's layout to the fragment's fields and routes their
 * clicks to the fragment, using ButterKnife helpers. The constructor looks up each view by id
 * under the given root, casts it to the field's type and stores it on the fragment. For each of
 * the seven clickable views it also keeps a private reference and installs a listener that
 * forwards to fragment.onClick. unbind clears the fragment fields, detaches those listeners and
 * drops the references; each instance can be unbound only once, because a second call finds target
 * null and throws.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.MTScrollerView;

public class PurchaseDialogFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being filled in; unbind sets it to null, which is also how a repeated unbind is
     * detected.
     */
    private PurchaseDialogFragment target;

    /**
     * Clickable views are kept here only so unbind can remove their listeners; the fragment's own
     * fields are cleared separately.
     */
    private View purchaseButton;

    private View shareFacebookView;

    private View shareTwitterView;

    private View shareInstagramView;

    private View shareWhatsappView;

    private View moreOptionsView;

    private View scrollerIconView;

    @UiThread
    public PurchaseDialogFragment_ViewBinding(final PurchaseDialogFragment fragment, View view) {
        this.target = fragment;

        fragment.mRootView = Utils.findRequiredViewAsType(view, R.id.rootView, "field 'mRootView'", ConstraintLayout.class);
        // The view is fetched once as a plain View and then cast, so the same object is both the
        // fragment field and the listener target.
        View purchaseView = Utils.findRequiredView(view, R.id.purchase, "field 'purchase' and method 'onClick'");
        fragment.purchase = Utils.castView(purchaseView, R.id.purchase, "field 'purchase'",
                TextView.class);
        purchaseButton = purchaseView;
        // The debouncing listener collapses rapid repeated taps so that fragment.onClick is not
        // called several times for one burst.
        purchaseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All seven clickable views share fragment.onClick, so that method has to tell
                // them apart by the id of v.
                fragment.onClick(v);
            }
        });
        fragment.shareContainer = Utils.findRequiredViewAsType(view, R.id.purchase_share_container_ll, "field 'shareContainer'",
                LinearLayout.class);
        View shareFacebookLayout = Utils.findRequiredView(view, R.id.purchase_share_facebook, "field 'purchaseShareFacebook' and method 'onClick'");
        fragment.purchaseShareFacebook = Utils.castView(shareFacebookLayout, R.id.purchase_share_facebook,
                "field 'purchaseShareFacebook'", ImageView.class);
        shareFacebookView = shareFacebookLayout;
        shareFacebookLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        View shareTwitterLayout = Utils.findRequiredView(view, R.id.purchase_share_twitter, "field 'purchaseShareTwitter' and method 'onClick'");
        fragment.purchaseShareTwitter = Utils.castView(shareTwitterLayout, R.id.purchase_share_twitter,
                "field 'purchaseShareTwitter'", ImageView.class);
        shareTwitterView = shareTwitterLayout;
        shareTwitterLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        View shareInstagramLayout = Utils.findRequiredView(view, R.id.purchase_share_instagram, "field 'purchaseShareInstagram' and method 'onClick'");
        fragment.purchaseShareInstagram = Utils.castView(shareInstagramLayout, R.id.purchase_share_instagram,
                "field 'purchaseShareInstagram'", ImageView.class);
        shareInstagramView = shareInstagramLayout;
        shareInstagramLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        View shareWhatsappLayout = Utils.findRequiredView(view, R.id.purchase_share_whatsapp, "field 'purchaseShareWhatsapp' and method 'onClick'");
        fragment.purchaseShareWhatsapp = Utils.castView(shareWhatsappLayout, R.id.purchase_share_whatsapp,
                "field 'purchaseShareWhatsapp'", ImageView.class);
        shareWhatsappView = shareWhatsappLayout;
        shareWhatsappLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        // Bound as a plain View with no cast and no listener; it is a different id from
        // R.id.moreOptions below.
        fragment.moreOptionsLayout = Utils.findRequiredView(view, R.id.purchase_more_options_rl, "field 'moreOptionsLayout'");
        fragment.moreOptionsMenu = Utils.findRequiredViewAsType(view, R.id.purchase_task_layout, "field 'moreOptionsMenu'",
                LinearLayout.class);
        View moreOptionsLayout = Utils.findRequiredView(view, R.id.moreOptions, "field 'moreOptions' and method 'onClick'");
        fragment.moreOptions = Utils.castView(moreOptionsLayout, R.id.moreOptions,
                "field 'moreOptions'", TextView.class);
        moreOptionsView = moreOptionsLayout;
        moreOptionsLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        // The banner and scroller are bound without click handling; within this group only the
        // scroller icon is clickable.
        fragment.payScrollBanner = Utils.findRequiredViewAsType(view, R.id.subscribe_scroll_banner, "field 'payScrollBanner'", FrameLayout.class);
        fragment.mScrollerView = Utils.findRequiredViewAsType(view, R.id.subscribe_scroller, "field 'mScrollerView'",
                MTScrollerView.class);
        View scrollerIconLayout = Utils.findRequiredView(view, R.id.subscribe_scroller_icon, "field 'mScrollerTipsIv' and method 'onClick'");
        fragment.mScrollerTipsIv = Utils.castView(scrollerIconLayout, R.id.subscribe_scroller_icon,
                "field 'mScrollerTipsIv'", ImageView.class);
        scrollerIconView = scrollerIconLayout;
        scrollerIconLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PurchaseDialogFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target = null;
            fragment.mRootView = null;
            fragment.purchase = null;
            fragment.shareContainer = null;
            fragment.purchaseShareFacebook = null;
            fragment.purchaseShareTwitter = null;
            fragment.purchaseShareInstagram = null;
            fragment.purchaseShareWhatsapp = null;
            fragment.moreOptionsLayout = null;
            fragment.moreOptionsMenu = null;
            fragment.moreOptions = null;
            fragment.payScrollBanner = null;
            fragment.mScrollerView = null;
            fragment.mScrollerTipsIv = null;
            // Each anonymous listener captures the fragment, so removing it before dropping the
            // reference stops the view from keeping the fragment reachable.
            purchaseButton.setOnClickListener(null);
            purchaseButton = null;
            shareFacebookView.setOnClickListener(null);
            shareFacebookView = null;
            shareTwitterView.setOnClickListener(null);
            shareTwitterView = null;
            shareInstagramView.setOnClickListener(null);
            shareInstagramView = null;
            shareWhatsappView.setOnClickListener(null);
            shareWhatsappView = null;
            moreOptionsView.setOnClickListener(null);
            moreOptionsView = null;
            scrollerIconView.setOnClickListener(null);
            scrollerIconView = null;
        }
    }
}
