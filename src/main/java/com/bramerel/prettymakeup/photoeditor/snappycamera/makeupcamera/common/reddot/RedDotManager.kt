/*
 * Stores red dot state in one SharedPreferences file and answers whether a dot is shown, either by
 * kind or by key. dots() starts from DEFAULT_DOTS minus the keys in the removed set, then lays the
 * stored key|class entries over them. addRedDot and removeRedDot edit both sets while holding this
 * object's monitor, and post an EventBus event only after leaving it. The many one-line aliases
 * only forward to shouldShow, hasRedDot or removeRedDot.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot

import android.content.Context
import com.renvozo.library.application.BaseApplication
import org.greenrobot.eventbus.EventBus

/**
 * Keeps which red dots are shown, across starts. A dot is stored under a key (its class name, or
 * the pack or makeup name for a new filter pack or makeup) with its kind; a check against a kind
 * also counts its sub-kinds. The new-feature dots below show until they are removed once. Every
 * change is posted as a RedDot event so the screens showing dots refresh.
 * Reached from Java as RedDotManager.INSTANCE, RedDotManager.instance or RedDotManager.Companion.
 */
object RedDotManager {
    @JvmField
    val instance: RedDotManager = this

    @JvmField
    val Companion: RedDotManager = this

    private const val PREFS = "red_dot_prefs"
    /**
     * A set of "key|className" entries, which addRedDot keeps to one entry per key.
     */
    private const val KEY_DOTS = "dots"
    /**
     * Keys that have been removed once. For a default dot this hides it until the dot is added
     * again; for any other key, dots() never consults this set.
     */
    private const val KEY_REMOVED = "removed_defaults"

    /** New-feature dots: shown until the user has seen the feature. */
    private val DEFAULT_DOTS: List<Class<out RedDot>> = listOf(
        RedDot.TakePhotoSound::class.java,
        RedDot.VipIcon::class.java,
        RedDot.MyKit::class.java,
        RedDot.PictureQualitySetting.PictureQualityPro::class.java,
        RedDot.DotBeauty.Sculpt.Eyebrow::class.java,
        RedDot.DotBeauty.BeautyMagic.RedEyeFix::class.java,
        RedDot.DotBeauty.BeautyMagic.Contouring::class.java,
        RedDot.DotBeauty.BeautyMagic.FaceWidth::class.java,
        RedDot.DotBeauty.BeautyMagic.NoiseSize::class.java,
        RedDot.DotBeauty.BeautyMagic.Chin::class.java,
        RedDot.DotBeauty.BeautyMagic.LipSize::class.java,
        RedDot.DotTools.Prism::class.java,
        RedDot.DotTools.Enhance::class.java,
        RedDot.DotTools.DotCrop.Crop45::class.java,
        RedDot.DotTools.DotCrop.Crop54::class.java
    )

    /**
     * Looked up on each call from the application context; Android caches the SharedPreferences
     * instance per name, so repeated calls return the same object.
     */
    private fun prefs() = BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** key -> class name of the dot's kind, for every dot shown now. */
    @Synchronized
    private fun dots(): Map<String, String> {
        val prefs = prefs()
        val removed = prefs.getStringSet(KEY_REMOVED, emptySet())!!
        val result = LinkedHashMap<String, String>()
        for (dot in DEFAULT_DOTS) {
            if (!removed.contains(dot.name)) {
                // For a default dot, the key and the kind are both its class name.
                result[dot.name] = dot.name
            }
        }
        // Stored entries are put second, so an entry stored under a default's key replaces that
        // default's kind.
        for (entry in prefs.getStringSet(KEY_DOTS, emptySet())!!) {
            val split = entry.indexOf('|')
            // Entries with no '|' or with an empty key are skipped. The first '|' ends the key, so
            // "Retro|a.b.C" gives the key "Retro" and the kind "a.b.C".
            if (split > 0) {
                result[entry.substring(0, split)] = entry.substring(split + 1)
            }
        }
        return result
    }

    private fun keyOf(dot: RedDot): String = when (dot) {
        is RedDot.Filter.NewFilterPackage -> dot.getPackName()
        is RedDot.Makeup.NewMakeup -> dot.getMakeupName()
        else -> dot.javaClass.name
    }

    private fun isKind(typeName: String, kind: Class<*>): Boolean = try {
        // Passing initialize=false loads the class without running its static initialisers; a name
        // that no longer resolves counts as no match.
        kind.isAssignableFrom(Class.forName(typeName, false, RedDot::class.java.classLoader))
    } catch (e: ClassNotFoundException) {
        false
    }

    // ---- adding ----

    fun addRedDot(dot: RedDot) {
        val key = keyOf(dot)
        synchronized(this) {
            val prefs = prefs()
            // The set is copied because the set that getStringSet returns must not be modified.
            val stored = HashSet(prefs.getStringSet(KEY_DOTS, emptySet())!!)
            // Drops any earlier entry for this key, so each key holds a single kind.
            stored.removeAll { it.startsWith("$key|") }
            stored.add(key + "|" + dot.javaClass.name)
            val removed = HashSet(prefs.getStringSet(KEY_REMOVED, emptySet())!!)
            // Taking the key out of the removed set lets a default dot show again after it was
            // removed earlier.
            removed.remove(key)
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so a dots() call right after sees the change.
            prefs.edit().putStringSet(KEY_DOTS, stored).putStringSet(KEY_REMOVED, removed).apply()
        }
        // Posted outside the lock, with the added dot itself as the event.
        EventBus.getDefault().post(dot)
    }

    fun addDot(dot: RedDot) = addRedDot(dot)

    // ---- checks by kind ----

    /** True when a dot of this kind, or of one of its sub-kinds, is shown. */
    fun shouldShow(kind: Class<*>): Boolean = dots().values.any { isKind(it, kind) }

    /**
     * Like the other check aliases below, this only forwards to shouldShow and adds no behaviour.
     */
    fun isShow(kind: Class<*>): Boolean = shouldShow(kind)

    fun hasRedDot(kind: Class<*>): Boolean = shouldShow(kind)

    fun isShowRedDot(kind: Class<*>): Boolean = shouldShow(kind)

    fun shouldShowRedDot(kind: Class<*>): Boolean = shouldShow(kind)

    fun shouldShowDot(kind: Class<*>): Boolean = shouldShow(kind)

    fun get(kind: Class<*>): Boolean = shouldShow(kind)

    // ---- checks by key ----

    /** True when a dot is shown under this key (a class name, or a pack or makeup name). */
    fun hasRedDot(key: String?): Boolean = key != null && dots().containsKey(key)

    fun shouldShowRedDot(key: String?): Boolean = hasRedDot(key)

    // ---- removing ----

    /** Removes the dot under this key; a kind's class name also removes its sub-kinds' dots. */
    fun removeRedDot(key: String?) {
        if (key == null) {
            return
        }
        // When the key names a loadable class, it also serves as a kind, so that entries of its
        // sub-kinds are removed as well.
        val kind: Class<*>? = try {
            Class.forName(key, false, RedDot::class.java.classLoader)
        } catch (e: ClassNotFoundException) {
            null
        }
        var changed = false
        synchronized(this) {
            val prefs = prefs()
            // dots() synchronizes on this same object; the monitor is reentrant, so this nested
            // call does not block.
            val current = dots()
            // For example, with an entry Retro→NewFilterPackage, removing "Retro" removes only
            // that entry, while removing NewFilterPackage's class name removes Retro and every
            // other pack entry.
            val gone = current.filter { (k, type) -> k == key || (kind != null && isKind(type, kind)) }.keys
            if (gone.isNotEmpty()) {
                val stored = HashSet(prefs.getStringSet(KEY_DOTS, emptySet())!!)
                stored.removeAll { entry -> gone.any { entry.startsWith("$it|") } }
                val removed = HashSet(prefs.getStringSet(KEY_REMOVED, emptySet())!!)
                // Every removed key is remembered, and for default dots this is what keeps them
                // hidden on later reads.
                removed.addAll(gone)
                prefs.edit().putStringSet(KEY_DOTS, stored).putStringSet(KEY_REMOVED, removed).apply()
                changed = true
            }
        }
        if (changed) {
            // A bare RedDot is posted instead of the removed kind, so listeners have to query
            // again to learn what changed.
            EventBus.getDefault().post(RedDot())
        }
    }

    fun removeDot(key: String?) = removeRedDot(key)

    fun clearRedDot(key: String?) = removeRedDot(key)

    fun markShown(key: String?) = removeRedDot(key)

    fun markRead(key: String?) = removeRedDot(key)

    fun dismissDot(key: String?) = removeRedDot(key)

    /** Removes every dot, the new-feature ones included. */
    fun clearRedDot() {
        synchronized(this) {
            val removed = HashSet(prefs().getStringSet(KEY_REMOVED, emptySet())!!)
            DEFAULT_DOTS.forEach { removed.add(it.name) }
            // Both sets change in a single edit: all stored entries are dropped and every default
            // is marked as removed.
            prefs().edit().remove(KEY_DOTS).putStringSet(KEY_REMOVED, removed).apply()
        }
        // Posted even when no dot was shown.
        EventBus.getDefault().post(RedDot())
    }
}
