/*
 * Assigns a device tier by trying three sources in turn and moving on whenever a step returns
 * LEVEL_FALLBACK. First it parses an SoC model from the CPU hardware, board or Build.HARDWARE
 * string and looks it up in a bundled CPU JSON asset. Next it looks up the OpenGL renderer name in
 * a GPU JSON asset, and last it applies a CPU frequency threshold. Each step writes the inherited
 * levelSourceCode and cpuMappingFailedCode fields, which DeviceLevelComputer caches together with
 * the returned level.
 */
package com.renvozo.library.devicelevel

import android.content.Context
import android.os.Build
import androidx.annotation.WorkerThread
import com.renvozo.library.deviceinfo.CpuInfo
import com.renvozo.library.deviceinfo.DeviceInfo
import com.renvozo.library.deviceinfo.GpuInfo
import com.renvozo.library.devicelevellib.model.Cpu
import com.renvozo.library.devicelevellib.utils.AssetUtils
import com.renvozo.library.devicelevellib.utils.JsonUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.regex.Pattern

object CpuGpuLevelStrategy : DeviceLevelComputer() {

    private const val lowTier = "low"
    private const val midTier = "mid"
    private const val highTier = "high"
    private const val vhighTier = "vhigh"
    private const val gpuMappingFile = "gpu_level_mapping.json"
    private const val cpuMappingFile = "cpu_level_mapping.json"
    /**
     * The groups are the vendor prefix, the digits and an optional suffix after an optional
     * underscore, so "MT6765V/CB" gives MT, 6765 and V.
     */
    private const val socModelPattern = """(MSM|SDM|APQ|MT|EXYNOS|UNIVERSAL|KIRIN|HI|SC)\s?(\d+)[_]?(\w+)?"""
    /**
     * This is used only for strings containing MTK, and the group keeps one optional leading
     * letter, so "MTK P60" yields P60.
     */
    private const val mtkModelPattern = """MTK\s?([A-Z]?\d+)"""


    /**
     * 退化到cpu频率进行分档
     * @param freq
     * @return
     */
    private fun levelForMemory(freq: Float): Int {
        var strategyLevel = LevelConstants.LEVEL_FALLBACK
        // Only values strictly above 2.5 give LEVEL_HIGH, e.g. 2.8, while 2.5 or less stays
        // LEVEL_FALLBACK, so this step never yields a low or middle tier.
        if (freq > 2.5) {
            strategyLevel = LevelConstants.LEVEL_HIGH
        }
        return strategyLevel
    }

    private fun restoreLevel(context: Context): Int {
        val cpuInfo: CpuInfo = CpuInfo()
        val cpuHardware = cpuInfo.getHardware()
        val deviceHardware = DeviceInfo(context).getBoard()
        val buildHardware = Build.HARDWARE
        var socModel: Array<String>? = null
        // 依次尝试从 cpu hardware、board、Build.HARDWARE 解析 SOC 型号
        if (!cpuHardware.isNullOrBlank()) {
            socModel = parseSocModel(cpuHardware)
        }

        // An empty digit group means the previous source did not match, because parseSocModel
        // returns empty strings, not null.
        if ((socModel == null || socModel[1].isEmpty()) && !deviceHardware.isNullOrEmpty()) {
            socModel = parseSocModel(deviceHardware)
        }

        if (socModel == null || socModel[1].isEmpty()) {
            if (!buildHardware.isNullOrEmpty()) {
                socModel = parseSocModel(buildHardware)
            }
        }

        if (socModel == null || socModel[1].isEmpty()) {
            cpuMappingFailedCode = 1
            return LevelConstants.LEVEL_FALLBACK
        }

        val cpuLevelMapping = AssetUtils.readAsset(context, cpuMappingFile)
        // A missing or blank asset returns early without setting cpuMappingFailedCode, which then
        // keeps its earlier value.
        if (cpuLevelMapping.isNullOrBlank()) {
            return LevelConstants.LEVEL_FALLBACK
        }
        val cpuList: List<Cpu> = JsonUtils.parseCpuList(cpuLevelMapping)

        //获取分级
        //direct search first
        var deviceLevel = matchLevelEntry(socModel[0], socModel[1], socModel[2], cpuList)
        // Code 2 is recorded before the numeric comparison and stays even if that comparison finds
        // a level, which then replaces the source code.
        if ( deviceLevel == LevelConstants.LEVEL_FALLBACK) {
            cpuMappingFailedCode = 2
            deviceLevel = matchCpuLevel(socModel[0], socModel[1], socModel[2], cpuList)
            if (deviceLevel != LevelConstants.LEVEL_FALLBACK) {
                levelSourceCode = LevelStrategy.SOURCE_CPU_PRODUCT_COMPARE
            }
        } else {
            cpuMappingFailedCode = 0
        }

        return deviceLevel
    }

    /**
     * 计算gpu级别
     * @param context
     */
    private fun computeGpuLevel(context: Context): Int {
        var deviceLevel = LevelConstants.LEVEL_FALLBACK
        try {
            val gpuInfo = GpuInfo(context)
            // Any failure here, such as no gl_renderer entry, a non-String value or a mapping
            // lacking a tier array, is caught and leaves LEVEL_FALLBACK.
            val gpuRenderer = gpuInfo.getGpuInfo()["gl_renderer"]
            // Spaces are removed before the exact lookup, so "GPU X 100" is looked up as
            // "GPUX100".
            val glRendererModelString: String = (gpuRenderer as String).replace(" ", "")
            val gpuLevelMapping = AssetUtils.readAsset(context, gpuMappingFile)
            deviceLevel = lookupLevelInMapping(glRendererModelString, gpuLevelMapping)
        } catch (e: Exception) {

        }
        return deviceLevel
    }

    @WorkerThread
    override fun computeDeviceLevel(context: Context): Int {
        //首选判断 soc model 模型
        var deviceLevel = restoreLevel(context)
        if (deviceLevel == LevelConstants.LEVEL_FALLBACK) {
            deviceLevel = computeGpuLevel(context)
            levelSourceCode = LevelStrategy.SOURCE_GPU_MAPPING
        }
        if (deviceLevel == LevelConstants.LEVEL_FALLBACK) {
            val cpuInfo = CpuInfo()
            // This needs a non-null numeric entry at index 1: a null throws from !!, and a
            // non-numeric string throws from toFloat.
            val freq = cpuInfo.getCpuFrequencies()[1]!!.toFloat()
            deviceLevel = levelForMemory(freq)
            if (deviceLevel != LevelConstants.LEVEL_FALLBACK) {
                levelSourceCode = LevelStrategy.SOURCE_CPU_FREQ
            }
        }
        return deviceLevel
    }

    /**
     * An exact brand+major+minor match wins at once; otherwise the highest level among entries
     * sharing brand+major is used, with -1 meaning none seen. Example: for sdm/845/"" with entries
     * sdm845pro level 3, then sdm845 level 2, the first sets mainModelMatched to 3 and the second
     * matches exactly, so the result is 2 with SOURCE_FULL_CPU_MODEL.
     */
    private fun matchLevelEntry(socBrand: String, socModel: String, subModel: String, list: List<Cpu>): Int {
        var mainModelMatched = -1

        val mainModel = socBrand + socModel
        val fullModel = mainModel + subModel

        var level = -1
        for (i in list.indices) {
            val soc = list[i]
            val fetchedMainModel = soc.brand + soc.major
            val fetchedModel = fetchedMainModel + soc.minor

            if (fetchedModel.equals(fullModel)) {
                level = soc.level
                break
            } else if (fetchedMainModel.equals(mainModel)) {
                if (soc.level > mainModelMatched) {
                    mainModelMatched = soc.level
                }
            }
        }
        if (level != -1) {
            levelSourceCode = LevelStrategy.SOURCE_FULL_CPU_MODEL
        } else if (mainModelMatched != -1) {
            levelSourceCode = LevelStrategy.SOURCE_MAIN_CPU_MODEL
            level = mainModelMatched
        } else {
            level = LevelConstants.LEVEL_FALLBACK
        }
        return level
    }


    private fun matchCpuLevel(socBrand: String, socModel: String, subModel: String, list: List<Cpu>): Int {
        // Brands arrive lowercased from parseSocModel, and vendors other than sdm, hi and mtk get
        // LEVEL_FALLBACK.
        if (socBrand.equals("sdm")) {
            val model = socModel.toIntOrNull() ?: return LevelConstants.LEVEL_FALLBACK
            var matched = LevelConstants.LEVEL_FALLBACK
            var delta = Int.MAX_VALUE
            val reduced: Int = reduceBelowTen(model)

            // Only sdm entries whose product is not above the model and has the same leading digit
            // qualify, and the closest wins. Example: for 855 (reduced to 8), 835 and 845 qualify,
            // 845 wins with a difference of 10, and 865 is skipped as larger.
            for (i in list.indices) {
                val soc = list[i]
                if (!soc.brand.equals("sdm")) {
                    continue
                }
                val product = soc.product.toIntOrNull() ?: continue
                if (model < product) {
                    continue
                }

                val reducedProduct: Int = reduceBelowTen(product)
                if (reduced == reducedProduct) {
                    val diff: Int = Math.abs(model - product)
                    if (diff < delta) {
                        delta = diff
                        matched = soc.level
                    }
                }

            }
            return matched
        } else if (socBrand.equals("hi")) {
            val mainModel = socBrand + socModel
            val fullModel = mainModel + subModel
            // Only a product equal to brand+model+suffix, e.g. "hi3650", matches, and the first
            // such entry wins.
            var level = LevelConstants.LEVEL_FALLBACK
            for (i in list.indices) {
                val soc = list[i]
                val product = soc.product
                if (product.equals(fullModel)) {
                    level = soc.level
                    break
                }
            }
            return level
        } else if (socBrand.equals("mtk")) {
            val letter = if (socModel.isNotEmpty()) socModel[0] else return LevelConstants.LEVEL_FALLBACK
            var level = LevelConstants.LEVEL_FALLBACK
            var delta = Int.MAX_VALUE
            val model = parseModelNumber(socModel) ?: return LevelConstants.LEVEL_FALLBACK

            // The comparison uses mt entries whose product starts with the same letter; the
            // nearest number wins in either direction, e.g. p60 against p35 and p70 picks p70. On
            // ties, strict < keeps the earlier entry.
            for (i in list.indices) {
                val soc = list[i]
                if (!soc.brand.equals("mt")) {
                    continue
                }
                if (soc.product.isEmpty() || letter != soc.product[0]) {
                    continue
                }
                val product = parseModelNumber(soc.product) ?: continue
                val diff = Math.abs(model - product)
                if (diff < delta) {
                    delta = diff
                    level = soc.level
                }
            }
            return level
        }
        return LevelConstants.LEVEL_FALLBACK
    }

    /**
     * Divides while above 10, leaving the leading digit: 845 becomes 84, then 8. Exactly 10, and
     * 100 (which becomes 10), stay 10.
     */
    private fun reduceBelowTen(number: Int): Int {
        var input = number
        while (input > 10) {
            input /= 10
        }
        return input
    }


    /**
     * model 为去掉空格后的 GPU 渲染器名称
     *
     * - 如果该型号在 low tier 上，则返回 [LevelConstants.LEVEL_LOW]
     * - 如果该型号在 middle tier 上，则返回 [LevelConstants.LEVEL_MIDDLE]
     * - 如果该型号在 high tier 上，则返回 [LevelConstants.LEVEL_HIGH]
     * - 如果该型号在 vhigh tier 上，则返回 [LevelConstants.LEVEL_VHIGH]
     *
     * - 默认返回 [LevelConstants.LEVEL_FALLBACK]
     */
    private fun lookupLevelInMapping(model: String?, mapping: String?): Int {
        if (mapping.isNullOrBlank()) {
            return LevelConstants.LEVEL_FALLBACK
        }
        val jsonObject = JSONObject(mapping)
        // get throws JSONException when a tier key is missing, and the cast fails for a non-array
        // value; computeGpuLevel catches both.
        val rawLowList = jsonObject.get(lowTier) as JSONArray
        val rawMiddleList = jsonObject.get(midTier) as JSONArray
        val rawHighList = jsonObject.get(highTier) as JSONArray
        val rawVHighList = jsonObject.get(vhighTier) as JSONArray
        val lowList: List<String> = JsonUtils.parseStringArray(rawLowList)
        val middleList: List<String> = JsonUtils.parseStringArray(rawMiddleList)
        val highList: List<String> = JsonUtils.parseStringArray(rawHighList)
        val vhighList: List<String> = JsonUtils.parseStringArray(rawVHighList)
        // Tiers are checked from low upward with exact matching, so a name listed in two tiers
        // gets the lower one.
        val level: Int = if (lowList.contains(model)) {
            LevelConstants.LEVEL_LOW
        } else if (middleList.contains(model)) {
            LevelConstants.LEVEL_MIDDLE
        } else if (highList.contains(model)) {
            LevelConstants.LEVEL_HIGH
        } else if (vhighList.contains(model)) {
            LevelConstants.LEVEL_VHIGH
        } else {
            LevelConstants.LEVEL_FALLBACK
        }
        return level
    }


    private fun parseModelNumber(model: String): Int? {
        // Drops the first character and parses the rest, so "p60" gives 60, and a non-numeric
        // remainder gives null.
        return if (model.isNotEmpty()) model.subSequence(1, model.length).toString().toIntOrNull() else null
    }

    private fun parseSocModel(model: String): Array<String> {
        var vendor = ""
        var soc = ""
        var variant = ""
        // The input is uppercased and trimmed to suit the upper-case patterns, and the parts are
        // lowercased on return.
        val upper = model.uppercase().trim()
        if (upper.contains("MTK")) {
            val pattern = Pattern.compile(mtkModelPattern)
            val matcher = pattern.matcher(upper)
            if (matcher.find() && matcher.groupCount() >= 1) {
                vendor = "MTK"
                soc = matcher.group(1).orEmpty()
            }
        } else {
            val pattern = Pattern.compile(socModelPattern)
            val matcher = pattern.matcher(upper)
            if (matcher.find() && matcher.groupCount() >= 2) {
                vendor = matcher.group(1).orEmpty()
                soc = matcher.group(2).orEmpty()
                if (vendor == "UNIVERSAL") {
                    vendor = "EXYNOS"
                }
                if (matcher.groupCount() >= 3) {
                    variant = matcher.group(3).orEmpty()
                }
            }
        }
        // The result always has three elements, with unmatched parts empty, so "HARDWARE SDM845"
        // gives sdm, 845 and "".
        return arrayOf(vendor.lowercase(), soc.lowercase(), variant.lowercase())
    }

}
