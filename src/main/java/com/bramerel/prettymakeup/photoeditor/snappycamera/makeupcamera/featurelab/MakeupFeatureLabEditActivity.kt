/*
 * Hosts one MuscleStickerFragment inside the fragment_featurelab container of this activity's
 * layout. The base class takes the layout from getLayoutRes, initWidgets places the fragment, and
 * initData does nothing.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab

import android.os.Bundle
import com.lanvaria.library.common.ui.BaseFragmentActivity
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraContainer
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab.muscle.MuscleStickerFragment

/**
 *  FeatureLab 编辑页
 */
class MakeupFeatureLabEditActivity : BaseFragmentActivity<CameraContainer>() {

	override fun getLayoutRes() = R.layout.activity_featurelab_edit

	override fun initWidgets() {

		showFragment()
	}

	override fun initData(savedInstanceState: Bundle?) {
	}

	/** 显示默认 Fragment */
	private fun showFragment() {
		val fragment = MuscleStickerFragment()

		val transaction = supportFragmentManager.beginTransaction()
		// replace swaps out any fragment already in the container, so a repeated call does not
		// stack fragments.
		transaction.replace(R.id.fragment_featurelab, fragment).commit()
	}

}
