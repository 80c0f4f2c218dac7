/*
 * Shows, hides or swaps the purchase badge image for one edit function based on its model.
 * setActualIcon covers MagicFunctionModel by picking a badge for a free-use count from 7 down to 1
 * and hiding the view for any other count. For other models it hides free functions and shows the
 * unlocked badge for unlocked ones. setNormalIcon ignores counts and sets a state for every model:
 * hidden if free, the unlocked badge if unlocked, otherwise the lock badge.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.MagicFunctionModel

class PurchaseIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {
	fun setActualIcon(model: BaseFunctionModel, freeCount: Int) {
		if (model is MagicFunctionModel) {
			visibility = View.VISIBLE
			// For example, freeCount 3 selects the three-uses badge, while 0, a negative value or
			// 8 only hide the view and keep the previous image.
			when (freeCount) {
				7 -> setImageResource(R.drawable.badge_iap_7_x_uses_large)
				6 -> setImageResource(R.drawable.badge_iap_6_x_uses_large)
				5 -> setImageResource(R.drawable.badge_iap_5_x_uses_large)
				4 -> setImageResource(R.drawable.badge_iap_4_x_uses_large)
				3 -> setImageResource(R.drawable.badge_iap_3_x_uses_large)
				2 -> setImageResource(R.drawable.badge_iap_2_x_uses_large)
				1 -> setImageResource(R.drawable.badge_iap_1_x_use_large)
				else -> {
					// 啥频次选项都没了，不用再显示了
					visibility = View.INVISIBLE
				}
			}
		} else if (model.isFreeFunction) {
			// INVISIBLE rather than GONE keeps the badge's layout space, so neighbouring views do
			// not shift.
			visibility = View.INVISIBLE
		} else if (model.isUnlock) {
			visibility = View.VISIBLE
			setImageResource(R.drawable.badge_iap_unlocked_large)
		}
	}

	fun setNormalIcon(model: BaseFunctionModel) {
		// 购买相关的
		if (model.isFreeFunction) {
			// 当前功能免费
			visibility = View.INVISIBLE
		} else if (model.isUnlock) {
			// 高级功能，且用户已解锁
			visibility = View.VISIBLE
			setImageResource(R.drawable.badge_iap_unlocked_large)
		} else {
			// 锁住 & 未用完的功能
			visibility = View.VISIBLE
			// Reached for any paid function that is not unlocked, whatever its remaining count.
			setImageResource(R.drawable.badge_iap_large)
		}
	}

}
