/*
 * Fragment where the user manages the saved function list in a RecyclerView and chooses whether it
 * becomes the default editor. The list itself lives in CustomerRecyclerViewHelper, and
 * MyKitBottomPresenter loads, filters and saves it. The default-editor switch is read from
 * AppConfig when the view is created and written back only in finishWithResult. EventBus delivers
 * FunctionEvent and PurchaseEvent between onCreateView and onDestroyView. mPresenter must already
 * be assigned when onViewCreated runs, because that method reads it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import core.event.analytics.agent.StatisticsAgent
import com.lanvaria.library.common.ui.BaseFragment
import com.lanvaria.library.common.util.ToastUtils
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertNavigator
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.presenter.MyKitBottomPresenter
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.event.FunctionEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view.MyKitBottomView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view.MyKitConfirmDialog
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ConfirmDialog
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.CustomerRecyclerViewHelper
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.isFreeEnabled
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyKitBottomComponent : BaseFragment(), MyKitBottomView {

    /**
     * Stays null until onViewCreated finds a non-null context; until then every list operation
     * below is skipped.
     */
    private var mHelper: CustomerRecyclerViewHelper? = null
    /**
     * Becomes true only when the user turns the switch on. finishWithResult uses it so the
     * "default_on" event is logged only for a change the user made.
     */
    private var hasSetDefaultSetting = false
    /**
     * Set once the stored preference has been applied to the switch; the change listener ignores
     * changes while this is false.
     */
    private var hasLoadConfig = false

    /**
     * Assigned by the presenter binder; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: MyKitBottomPresenter

    override fun getLayoutRes(): Int {
        return R.layout.fragment_mykit_bottom
    }

    override fun initWidgets() {
    }

    override fun initData(bundle: Bundle?, savedInstanceState: Bundle?) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView, so the handlers, which call requireView,
        // run only while a view exists.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.mt_kit_manage_title)
        // Cancel logs the discard and leaves without saving the list, writing the switch value or
        // setting a result.
        requireView().findViewById<RelativeLayout>(R.id.btn_cancel).setOnClickListener {
            StatisticsAgent.logEvent("mykit_manage_discard")
            activity?.onBackPressed()
        }
        // When isFreeEnabled() is false and the list holds locked items, a dialog opens; its
        // remove callback swaps the list for the available items and keeps the screen open.
        // Otherwise the list is saved and the screen closes.
        requireView().findViewById<RelativeLayout>(R.id.btn_ok).setOnClickListener {
            mHelper?.let { _mHelper ->
                if (isFreeEnabled()) {
                    saveModel()
                    finishWithResult()
                } else {
                    mPresenter.let {
                        if (mPresenter.hasLockedItem(_mHelper.getList())) {
                            MyKitConfirmDialog.show(activity!!.supportFragmentManager).setListener(object :
                                MyKitConfirmDialog.Callback {
                                override fun onRemove() {
                                    removeAndSave()
                                }
                            })
                        } else {
                            saveModel()
                            finishWithResult()
                        }
                    }
                }

            }
        }

        // The stored value defaults to false when nothing has been saved yet.
        val hasEnableMyKit = AppConfig.isMykitDefaultEditor(mActivity, false)
        requireView().findViewById<SwitchCompat>(R.id.sw_set_default).isChecked = hasEnableMyKit
        hasLoadConfig = true

        // Only turning the switch on has an effect here; turning it off is persisted later, by
        // finishWithResult.
        requireView().findViewById<SwitchCompat>(R.id.sw_set_default).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!hasLoadConfig) return@setOnCheckedChangeListener
            if (isChecked) {
                hasSetDefaultSetting = true
                val isFirst = AppConfig.isFirstSaveMykitDefault(context, true)
                if (isFirst) {
                    activity?.let { showConfirmDialog(it) }
                    // The flag is cleared right after the dialog opens, whichever button is
                    // pressed, so the prompt appears at most once.
                    AppConfig.setFirstSaveMykitDefault(context, false)
                }
            }
        }

        // getSavedItems may return null or an empty list; in that case the empty tip stays as the
        // layout defines it.
        val itemList = mPresenter.getSavedItems()
        context?.let {
            if (!itemList.isNullOrEmpty()) {
                hideEmptyView()
            }
            mHelper = CustomerRecyclerViewHelper(
                it, requireView().findViewById<RecyclerView>(R.id.mt_recycler),
                itemList
            )
            mHelper?.apply {
                // The helper calls this when its list becomes empty, which brings back the tip and
                // hides the default-setting block.
                setOnEmptyListener {
                    showEmptyView()
                }
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.btn_help).setOnClickListener {
            AdvertNavigator.openVideoHelp(mActivity, 23)
        }
    }

    /**
     * Replaces the list with presenter.getAvailableItems of the current list; nothing is saved
     * here.
     */
    private fun removeAndSave() {
        mHelper?.apply {
            val pastedItems = getList()
            val resultList = mPresenter.getAvailableItems(pastedItems)
            setList(resultList)
        }
    }

    /**
     * Replaces the list with presenter.cacheItems of the current list; it runs when an ALL_IAP
     * purchase event arrives.
     */
    private fun updateAndSave() {
        mHelper?.apply {
            val pastedItems = getList()
            val resultList = mPresenter.cacheItems(pastedItems)
            setList(resultList)
        }
    }

    private fun saveModel() {
        mHelper?.apply {
            StatisticsAgent.logEvent("mykit_manage_save")
            mPresenter.saveItems(getList())
        }
    }

    /**
     * The stored value is read before it is overwritten. Example: stored false, user switches on,
     * list non-empty → "default_on" is logged and true is stored. An empty list forces the switch
     * off, so false is stored.
     */
    private fun finishWithResult() {
        val isCheck = AppConfig.isMykitDefaultEditor(mActivity, false)
        val isSetMyKitDefault = requireView().findViewById<SwitchCompat>(R.id.sw_set_default).isChecked
        if (isSetMyKitDefault && hasSetDefaultSetting && !isCheck) {
            StatisticsAgent.logEvent("mykit_manage_default_on")
        }
        val isEmpty = mHelper?.getList().isNullOrEmpty()
        if (isEmpty) {
            requireView().findViewById<SwitchCompat>(R.id.sw_set_default).isChecked = false
        }
        AppConfig.setMykitDefaultEditor(
            context,
            requireView().findViewById<SwitchCompat>(R.id.sw_set_default).isChecked
        )
        activity?.setResult(Activity.RESULT_OK)
        activity?.onBackPressed()
    }

    private fun showEmptyView() {
        requireView().findViewById<TextView>(R.id.tv_mykit_tip).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.default_constraintLayout).visibility = View.INVISIBLE
    }

    private fun hideEmptyView() {
        requireView().findViewById<TextView>(R.id.tv_mykit_tip).visibility = View.INVISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.default_constraintLayout).visibility = View.VISIBLE
    }

    private fun checkSubscribeAndToast(model: BaseFunctionModel) {
        // The toast appears only for a model that is neither free nor unlocked, and marking
        // feature bit 2 limits it to one showing.
        if (!model.isFreeFunction() && !model.isUnlock() && AppConfig.isFeatureBitNotSet(2)) {
            AppConfig.markFeatureBits(2)
            ToastUtils.showToast(mActivity, getString(R.string.my_kit_sub_toast))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FunctionEvent) {
        when (event.eventType) {
            0 -> {
                hideEmptyView()
                if (mHelper?.replaceModel(event.functionModel) == true) {
                    checkSubscribeAndToast(event.functionModel)
                }
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(purchaseEvent: PurchaseEvent) {
        purchaseEvent.purchaseType.let {
            when (purchaseEvent.purchaseType) {
                PurchaseInfo.PurchaseType.ALL_IAP -> {
                    updateAndSave()
                }

                else -> {

                }
            }
        }
    }

    private fun showConfirmDialog(activity: FragmentActivity) {
        val title: String = getString(R.string.my_kit_set_default)
        val message: String = getString(R.string.my_kit_set_default_prompt)
        val positiveText: String = getString(R.string.ok)
        val negativeText: String = getString(R.string.alert_cancel_btn_confirm_change_language)
        ConfirmDialog.builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveText(positiveText)
            .setNegativeText(negativeText)
            .setNegativeListener(object : ConfirmDialog.NegativeListener {
                // Cancelling reverts the switch to off; the positive button leaves it on.
                override fun onNegativeClick(view: View) {
                    requireView().findViewById<SwitchCompat>(R.id.sw_set_default).isChecked = false
                }
            })
            .showIn(activity.supportFragmentManager)
    }
}
