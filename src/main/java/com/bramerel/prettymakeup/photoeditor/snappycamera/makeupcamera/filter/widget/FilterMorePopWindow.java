/*
 * Shows a small tip popup near an anchor view, with its text chosen by type. show builds the popup
 * and posts the placement to the anchor's message queue, so it runs after the anchor has been laid
 * out. Overriding dismiss sets a flag that the posted task checks. A dismiss that comes before the
 * task runs therefore stops the popup from appearing at all.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class FilterMorePopWindow extends PopupWindow {

	/**
	 * Only TYPE_NEW_FILTERS changes the text. TYPE_STORE, TYPE_DEFAULT and any other value get the
	 * store text.
	 */
	public static final int TYPE_STORE = 1;
	public static final int TYPE_NEW_FILTERS = 2;
	private static final String TAG = "FilterMorePopWindow";
	public static final int TYPE_DEFAULT = 0;
    
    /**
     * Set by dismiss and never cleared, so each instance can be shown at most once through show.
     */
    private boolean dismissRequested;
	private View contentView;
	
	public FilterMorePopWindow(Context context,int type) {
		super(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_filter_more, null);
		TextView tvInfo = (TextView)contentView.findViewById(R.id.tv_info);
		if(type == TYPE_NEW_FILTERS) {
			tvInfo.setText(context.getResources().getString(R.string.filter_new_filters));
		}else {
			tvInfo.setText(context.getResources().getString(R.string.action_filter_store_get_more));
		}
		
		setContentView(contentView);
	    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
	    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	    setAnimationStyle(R.style.main_tips_pop_anim);
	            
	    // A background drawable, even a transparent one, lets the outside-touch setting below
	    // close the popup on a touch outside it.
	    setBackgroundDrawable(new ColorDrawable(0x00000000));
	    // Not focusable, so the window beneath keeps key and touch focus while the tip is up.
	    setFocusable(false);
	    setOutsideTouchable(true);
	}

	public static FilterMorePopWindow show(View anchor, int type) {
		final FilterMorePopWindow popWindow = new FilterMorePopWindow(anchor.getContext(),type);
		anchor.post(() -> {
			if (popWindow.dismissRequested) {
				LogUtils.logDebug(FilterMorePopWindow.TAG, "hasRequestDismiss return...");
				return;
			} else {
				int[] anchorLocation = new int[2];
				anchor.getLocationInWindow(anchorLocation);
				// Measures with unspecified specs to get the content's natural height before it is
				// attached.
				popWindow.contentView.measure(0, 0);
				int contentHeight = popWindow.contentView.getMeasuredHeight();
				// A zero height means the content could not be measured, so the tip is skipped
				// rather than placed wrongly.
				if (contentHeight == 0) {
					LogUtils.logDebug(FilterMorePopWindow.TAG, "showPopupWindow return...");
					return;
				}
				LogUtils.logErrorMessage(FilterMorePopWindow.TAG, "showPopupWindow y :" + anchorLocation[1] + ", contentHeight :" + contentHeight);
				// Places the popup 10dp in from the end edge, with its bottom 12dp below the
				// anchor's top. For example, an anchor top at 800px, 150px of content and 12dp as
				// 36px gives a y of 686.
				popWindow.showAtLocation(anchor, Gravity.END | Gravity.TOP, DisplayUtil.dpToPx(10f), anchorLocation[1] - contentHeight + DisplayUtil.dpToPx(12f));
			}
        });
        // Returned at once, before the posted placement runs, so the caller can dismiss it in time
        // to cancel.
        return popWindow;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Also set when the popup is already showing, so a later posted task for this instance
		// does nothing.
		dismissRequested = true;
	}
}
