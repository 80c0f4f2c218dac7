/*
 * Activity whose content type is MykitManageContainer, given through BaseFragmentActivity. It
 * supplies only the layout resource and leaves the data and widget setup hooks empty.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit

import android.os.Bundle
import com.lanvaria.library.common.ui.BaseFragmentActivity
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view.MykitManageContainer

class MakeupMykitManageActivity : BaseFragmentActivity<MykitManageContainer>() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_pay
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initWidgets() {
    }
}
