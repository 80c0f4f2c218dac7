package com.renvozo.library.devicelevellib.utils

import com.renvozo.library.devicelevellib.model.Cpu
import com.renvozo.library.devicelevellib.model.CpuDefaults
import org.json.JSONArray

object JsonUtils {

    /**
     * Parses a JSON array of CPU objects; throws if the text isn't an array or an element isn't an
     * object.
     */
    fun parseCpuList(jsonData: String): List<Cpu> {
        val jsonArray = JSONArray(jsonData)
        return List(jsonArray.length()) { i ->
            val obj = jsonArray.getJSONObject(i)
            // get() throws on a missing key; the elvis fallback only covers JSON null cast to
            // null.
            Cpu(
                brand   = obj.get("brand")     as String? ?: CpuDefaults.EMPTY,
                major   = obj.get("major")     as String? ?: CpuDefaults.EMPTY,
                minor   = obj.get("minor")     as String? ?: CpuDefaults.EMPTY,
                level   = obj.get("level")     as Int? ?: 4,
                product = obj.get("cpu_product") as String? ?: CpuDefaults.EMPTY
            )
        }
    }

    /**
     * getString coerces non-string elements to their string form.
     */
    fun parseStringArray(array: JSONArray): List<String> = List(array.length()) { i ->
        array.getString(i)
    }



}
