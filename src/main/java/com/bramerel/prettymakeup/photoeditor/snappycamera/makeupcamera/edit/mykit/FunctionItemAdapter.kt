/*
 * Binds each row of the function list from a BaseFunctionModel. convert picks a branch by the
 * model's concrete type, then sets the purchase badge, red dot and selection tag for every item
 * whatever its type. Retouch and tools rows show the container with a centered name and icon
 * resource and hide the background image. Makeup and filter rows do the reverse and load a
 * background picture through ImageLoader. Image strings that start with the asset file prefix are
 * parsed into a Uri first, and other strings are passed to ImageLoader as they are.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit

import android.net.Uri
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvaria.library.common.util.LogUtils
import com.lanvaria.library.imageloader.ImageLoader
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.FilterFunctionModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.MakeupFunctionModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.RetouchFunctionModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools.ToolsFunctionModel

private const val TAG = "FunctionItemAdapter"

class FunctionItemAdapter(data: MutableList<BaseFunctionModel>): BaseQuickAdapter<BaseFunctionModel,BaseViewHolder>(R.layout.function_list_item, data) {
    override fun convert(helper: BaseViewHolder, item: BaseFunctionModel) {
        // A model that is none of these four types matches no branch, so for it only the badge,
        // dot and tag below are set.
        when (item) {
            is FilterFunctionModel -> initFilter(helper, item )
            is MakeupFunctionModel -> initMakeup(helper, item)
            is RetouchFunctionModel -> initRetouch(helper, item)
            is ToolsFunctionModel -> initTools(helper, item)
        }
        // The purchase badge shows only for paid functions, and its drawable then tells unlocked
        // from locked. For example, isFreeFunction=false with isUnlock=true gives a visible
        // unlocked badge.
        helper.setVisible(R.id.ivPurchaseIcon,!item.isFreeFunction)
        helper.setImageResource(R.id.ivPurchaseIcon,if(item.isUnlock)R.drawable.badge_iap_unlocked_large else R.drawable.badge_iap_large)
        helper.setVisible(R.id.ivRedDot,item.isNew)
        helper.setVisible(R.id.selectTag,item.isInMykit)
    }

    /**
     * Retouch rows show the container with the centered name and icon and hide ivBg. The name
     * comes from getFunctionName with the adapter's context.
     */
    private fun initRetouch(holder: BaseViewHolder, model: RetouchFunctionModel) {
        holder.setVisible(R.id.llRetouchOrTools,true)
        holder.setVisible(R.id.ivBg,false)
        holder.setText(R.id.centerName,model.getFunctionName(context))
        holder.setImageResource(R.id.ivIcon,model.imageRes)
    }

    /**
     * Binds tools models exactly as initRetouch binds retouch models.
     */
    private fun initTools(holder: BaseViewHolder, model: ToolsFunctionModel) {
        holder.setVisible(R.id.llRetouchOrTools,true)
        holder.setVisible(R.id.ivBg,false)
        holder.setText(R.id.centerName,model.getFunctionName(context))
        holder.setImageResource(R.id.ivIcon,model.imageRes)
    }

    /**
     * Makeup rows hide the retouch/tools container and show ivBg with the name in
     * bottomNameMakeUp.
     */
    private fun initMakeup(holder: BaseViewHolder, model: MakeupFunctionModel) {
        holder.setVisible(R.id.llRetouchOrTools, false)
        holder.setVisible(R.id.ivBg, true)
        holder.setText(R.id.bottomNameMakeUp, model.name)
        holder.setVisible(R.id.bottomNameMakeUp, true)
        // The My look entry is matched either by an id equal to "-100" or by a name equal to the
        // localized My look string. It gets the model's fixed myLookImageRes and loads no image.
        if (model.id == (-100).toString() || model.name == context.getString(R.string.makeup_customization_my_look)) {
            holder.setImageResource(R.id.ivBg, model.myLookImageRes) // fixed image res for My look
            LogUtils.logInfoMessage(TAG, "1 make up id =" + model.id)
            LogUtils.logInfoMessage(TAG, "1 make up name =" + model.name)
            LogUtils.logInfoMessage(TAG, "1 make up image =" + model.myLookImageRes)
        } else if (!model.image.isNullOrEmpty()) {
            // Asset paths are parsed into a Uri and loaded with displayFade. Any other string goes
            // to displayFadeSized with ic_effect_selfiecity passed for both drawable arguments.
            if (model.image.startsWith("file:///android_asset/")) {
                val uri = Uri.parse(model.image)
                ImageLoader.getInstance().displayFade(context, holder.getView<ImageView>(R.id.ivBg), uri)
            } else {
                LogUtils.logInfoMessage(TAG, "2 make up id =" + model.id)
                LogUtils.logInfoMessage(TAG, "2 make up name =" + model.name)
                LogUtils.logInfoMessage(TAG, "2 make up image =" + model.image)
                ImageLoader.getInstance().displayFadeSized(
                    context, holder.getView<ImageView>(R.id.ivBg),
                    model.image, R.drawable.ic_effect_selfiecity, R.drawable.ic_effect_selfiecity
                )
            }
        }
    }

    /**
     * Filter rows write the name to bottomName rather than bottomNameMakeUp. Images that are not
     * assets go to plain displayFade, with no drawable arguments.
     */
    private fun initFilter(holder: BaseViewHolder, model: FilterFunctionModel) {
        holder.setVisible(R.id.llRetouchOrTools,false)
        holder.setVisible(R.id.ivBg,true)
        holder.setVisible(R.id.bottomName,true)
        holder.setText(R.id.bottomName,model.name)
        if (!model.image.isNullOrEmpty()) {
            if (model.image.startsWith("file:///android_asset/")) {
                val uri = Uri.parse(model.image)
                ImageLoader.getInstance().displayFade(context, holder.getView<ImageView>(R.id.ivBg), uri)
            } else {
                ImageLoader.getInstance().displayFade(
                    context, holder.getView<ImageView>(R.id.ivBg),
                    model.image
                )
            }
        }
    }


}
