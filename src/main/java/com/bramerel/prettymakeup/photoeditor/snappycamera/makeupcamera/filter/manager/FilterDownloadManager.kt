/*
 * Keeps the app's filter pack configuration and downloads pack contents, as one process-wide
 * singleton. On first use two background jobs start. One merges a legacy config into the saved
 * config, prunes it to downloaded packs and hands it to FilterManager; the other reads the saved
 * config and posts FilterConfigReadyEvent or FilterLoadFailedEvent. Otherwise the config comes
 * from the server through refreshFilterList. downloadSingleGroup fetches each filter of a pack as
 * a zip and unzips it, and once every filter is done it adds the pack to the cached config and
 * saves that config as JSON under the filters folder.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager

import android.text.TextUtils
import com.google.gson.Gson
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.lanvaria.library.common.util.FileUtils
import com.lanvaria.library.common.util.LogUtils
import com.lanvaria.library.common.util.ToastUtils
import com.lanvaria.library.http.DataModel
import com.renvozo.library.application.BaseApplication
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBeanV2
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterConfigData
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterConfigReadyEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroup
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroupEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterListChangedEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterLoadFailedEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup.FilterManager
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.BusinessUtils
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ResponseCallback
import core.event.analytics.agent.StatisticsAgent
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException

object FilterDownloadManager {
    private val TAG: String = FilterDownloadManager::class.java.simpleName
    /**
     * Holds whatever list setDownloadedGroups was given, by reference. After start-up it is the
     * cached config's own pack list, so removing from one removes from the other.
     */
    private var downloadedGroups: MutableList<FilterGroup> = ArrayList()
    /**
     * Replaced wholesale by applyConfig and by the start-up job; getFilterGroups hands out its
     * pack list live.
     */
    var cachedConfig: FilterConfigData? = null
        private set
    /**
     * Set once a config has been applied; while it is true refreshFilterList does nothing.
     */
    private var isLoaded = false
    /**
     * Raised by the start-up load when no saved config could be read, and lowered when one is read
     * or fetched; nothing in this object reads it.
     */
    var needsConfigRequest = false
    /**
     * Packs removed through markGroupRemoved during this run; kept only in memory and used at
     * start-up to drop those packs again from a legacy config.
     */
    private val removedGroups = ArrayList<FilterGroup>()
    /**
     * Read from preferences once, when the object is created, with an empty default; later
     * preference changes do not update it.
     */
    var etag: String = AppConfig.getPrefs().get("filter_config_etag2", "");
    /**
     * Evaluating this creates the filters folder when it is absent, because filterDir does so.
     */
    private val cacheKey: String
        get() = filterDir() + File.separator + "config"

    /**
     * Returns the live list, not a copy.
     */
    fun getDownloadedGroups(): List<FilterGroup>? {
        return downloadedGroups
    }

    /**
     * Both jobs are queued on background threads when the object is first touched; the code sets
     * no order between them, and both write cachedConfig.
     */
    init {
        ThreadUtil.runInBackground(FilterInitRunnable)
        ThreadUtil.runInBackground(FilterConfigLoadRunnable.ConfigLoadRunnable)
    }

    private object FilterInitRunnable : Runnable {
        override fun run() {
            // Starts from an empty downloaded list, so the main-thread block below rebuilds it.
            FilterDownloadManager.clearCaches()
            // A missing or unreadable saved config becomes an empty FilterConfigData, so the
            // main-thread block can dereference it with !!.
            FilterDownloadManager.cachedConfig = FilterDownloadManager.loadConfigFromCache(FilterDownloadManager.cacheKey)
            if (FilterDownloadManager.cachedConfig == null) {
                FilterDownloadManager.cachedConfig = FilterConfigData()
            }
            // A config from the legacy file, or failing that from the cache folder path, supplies
            // packs downloaded under the older layout.
            var config = FilterDownloadManager.loadConfigFromCache(FilterDownloadManager.legacyConfigPath())
            if (config == null) {
                config = FilterDownloadManager.loadConfigFromCache(FilterDownloadManager.unzipDir())
            }
            val cacheRemoved = config
            // The merge runs on the main thread, where the download callbacks also change the
            // cached pack list.
            ThreadUtil.runOnMainThread(object : Runnable {
                override fun run() {
                    if (cacheRemoved != null) {
                        val packFilterInfos = cacheRemoved.packFilterInfos
                        if (!packFilterInfos.isEmpty()) {
                            // Packs removed this run are stripped from the legacy list first, so
                            // they are not restored: legacy [A downloaded, B, C downloaded] with C
                            // removed becomes [A, B], and only A is prepended to the cached list.
                            for (group in FilterDownloadManager.removedGroups) {
                                val iterator = packFilterInfos.iterator()
                                while (iterator.hasNext()) {
                                    if (iterator.next().packId == group.packId) {
                                        iterator.remove()
                                    }
                                }
                            }
                            FilterDownloadManager.setDownloadedGroups(packFilterInfos)

                            val finalDownloadedGroups = ArrayList<FilterGroup>()
                            for (group in packFilterInfos) {
                                if (group.isDownloaded) {
                                    finalDownloadedGroups.add(group)
                                }
                            }
                            if (finalDownloadedGroups.size > 0) {
                                val data = FilterDownloadManager.cachedConfig
                                data?.packFilterInfos?.addAll(0, finalDownloadedGroups)
                                // Once legacy packs are merged, the legacy config file and the
                                // cache folder are deleted off the main thread.
                                ThreadUtil.runInBackground(ClearCacheRunnable)
                            }
                        }
                    }
                    var cachedConfig = FilterDownloadManager.cachedConfig
                    val downloadedFilters = cachedConfig!!.packFilterInfos
                    // From here downloadedGroups and the cached config share one list, so the
                    // pruning below takes packs that are not downloaded out of both. With cached
                    // [A, X, Y] where only A and Y are downloaded, both end as [A, Y].
                    FilterDownloadManager.setDownloadedGroups(downloadedFilters)
                    val iterator = downloadedFilters.iterator()
                    while (iterator.hasNext()) {
                        val group = iterator.next()
                        if (!group.isDownloaded) {
                            iterator.remove()
                        }
                    }
                    val filterConfig = FilterDownloadManager.cachedConfig
                    FilterManager.loadGroups(4, filterConfig?.packFilterInfos)
                    FilterManager.reload()
                    // The merged config is written back to disk in the background through
                    // syncPackFilters.
                    ThreadUtil.runInBackground(object : Runnable {
                        override fun run() {
                            FilterDownloadManager.syncPackFilters(FilterDownloadManager.cachedConfig, FilterDownloadManager.etag)
                        }
                    })
                }
            })
        }
    }

    private object ClearCacheRunnable : Runnable {
        override fun run() {
            FileUtils.deleteFile(FilterDownloadManager.legacyConfigPath())
            FileUtils.deleteFile(FilterDownloadManager.unzipDir())
        }
    }

    private object ClearEtagRunnable : Runnable {
        override fun run() {
            // Removes the stored etag only when no config at cacheKey can be read.
            if (FilterDownloadManager.loadConfigFromCache(FilterDownloadManager.cacheKey) == null) {
                AppConfig.getPrefs().remove("filter_config_etag2")
            }
        }
    }

    // Marks new filter packs with a red dot once the server list arrives
    private val packFilterCallback = object : ResponseCallback<FilterConfigData>() {
        override fun onCallback(success: Boolean, code: String?, message: String?, model: DataModel<FilterConfigData>?) {
            if (success) {
                val config = model?.data
                val packFilterInfos = config?.packFilterInfos
                // Only a non-empty pack list reaches the red dot loop, so an empty answer posts
                // neither event.
                if (packFilterInfos != null && packFilterInfos.size > 0) {
                    if (!packFilterInfos.isEmpty()) {
                        for (group in packFilterInfos) {
                            // Only packs whose filterType equals "new" get a red dot, and a pack
                            // without a name is skipped.
                            if (TextUtils.equals("new", group.filterType)) {
                                val packName = group.packName
                                if (packName != null) {
                                    RedDotManager.instance.addRedDot(RedDot.Filter.NewFilterPackage(packName))
                                }
                            }
                        }
                        // Both events are posted once per answer, not once per pack.
                        EventBus.getDefault().post(FilterListChangedEvent())
                        EventBus.getDefault().post(RedDot())
                    }
                }
            }
        }
    }

    /**
     * Drops the first pack with the same packId from the downloaded list and from the cached
     * config, saves the config and records the pack as removed. With no cached config, or an empty
     * one, it returns before saving and before the pack enters removedGroups.
     */
    fun markGroupRemoved(group: FilterGroup) {
        val iterator = downloadedGroups.iterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            if (element.packId == group.packId) {
                iterator.remove()
                break
            }
        }

        if (cachedConfig == null) {
            return
        }
        val config = cachedConfig
        val cachedGroups = config!!.packFilterInfos
        if (cachedGroups.isEmpty()) {
            return
        }
        for (cachedGroup in cachedGroups) {
            if (cachedGroup.packId == group.packId) {
                // Breaking right after the remove stops the for-each from going on over a changed
                // list, which would throw ConcurrentModificationException.
                cachedGroups.remove(cachedGroup)
                break
            }
        }
        saveConfig(config, 3)

        removedGroups.add(group)
    }

    /**
     * Runs on the main thread with a config fetched by refreshFilterList; saving before applying
     * means the next start-up loads this server copy.
     */
    private class ConfigFallbackRunnable(private val config: FilterConfigData?) : Runnable {
        override fun run() {
            FilterDownloadManager.needsConfigRequest = false
            FilterDownloadManager.saveConfig(config, 3)
            FilterDownloadManager.applyConfig(config)
            EventBus.getDefault().post(FilterConfigReadyEvent())
        }
    }

    private object CertificateErrorRunnable : Runnable {
        override fun run() {
            ToastUtils.showToast(BaseApplication.getApplication(), "HTTPS certificate verification failed...")
        }
    }

    /**
     * A null config returns at once; otherwise it becomes the cached config and the filter list is
     * rebuilt from its packs.
     */
    fun applyConfig(config: FilterConfigData?) {
        if (config == null) {
            return
        }
        cachedConfig = config
        // Setting isLoaded here makes later refreshFilterList calls return at once.
        isLoaded = true
        FilterManager.loadGroups(FilterManager.FLAG_ONLINE, config.packFilterInfos)
        FilterManager.reload()
    }

    private fun clearCaches() {
        // Only the downloaded list is reset; the cached config and the removed packs are kept.
        downloadedGroups = ArrayList()
    }

    /**
     * The etag is only logged; what gets stored is the config itself, with three retries.
     */
    private fun syncPackFilters(config: FilterConfigData?, etag: String) {
        if (config == null) {
            return
        }
        LogUtils.logVerbose(TAG, "syncPackFilters() etag: $etag")
        saveConfig(config, 3)
    }

    /** The unzipped filter is used from where it lies: its material folder and the config file in it. */
    private fun onFilterDownloaded(bean: FilterBeanV2, path: String) {
        LogUtils.logVerbose(TAG, "unzipped " + bean.filterId + " to " + path)
        bean.filterPath = path
        bean.cachePath = path
        bean.filterConfig = path + File.separator + "drawArray.plist"
    }

    /**
     * Puts the finished pack at the front of the cached pack list unless an equal group is already
     * there, then saves the whole config even when nothing was added. With no cached config it
     * does nothing.
     */
    private fun applyGroup(group: FilterGroup) {
        val groups = cachedConfig?.packFilterInfos ?: return
        if (!groups.contains(group)) {
            groups.add(0, group)
        }
        saveConfig(cachedConfig, 3)
    }

    /**
     * Writes the config as JSON over the file at cacheKey. On IOException it calls itself with
     * retry minus one and no delay, so retry 3 allows up to four attempts; errors other than
     * IOException are not caught here.
     */
    fun saveConfig(config: FilterConfigData?, retry: Int) {
        if (config == null) {
            return
        }
        try {
            File(cacheKey).writeText(Gson().toJson(config))
        } catch (e: IOException) {
            e.printStackTrace()
            if (retry > 0) {
                saveConfig(config, retry - 1)
            }
        }
    }

    /**
     * Returns null when the path is not a regular file, as for a missing file or a folder, and
     * also when reading or parsing throws; callers treat null as having no config.
     */
    fun loadConfigFromCache(cacheFile: String): FilterConfigData? {
        try {
            val file = File(cacheFile)
            if (!file.isFile) {
                return null
            }
            return Gson().fromJson(file.readText(), FilterConfigData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private class FilterConfigLoadRunnable {
        object ConfigLoadRunnable : Runnable {
            override fun run() {
                // The main-thread block saves the loaded config back, applies it and posts the
                // ready event. needsConfigRequest is cleared on this background thread, possibly
                // before that block runs.
                val config = FilterDownloadManager.loadConfigFromCache(FilterDownloadManager.cacheKey)
                LogUtils.logVerbose(FilterDownloadManager.TAG, "filterConfig :$config")
                if (config != null) {
                    ThreadUtil.runOnMainThread(object : Runnable {
                        override fun run() {
                            FilterDownloadManager.saveConfig(config, 3)
                            FilterDownloadManager.applyConfig(config)
                            FilterDownloadManager.isLoaded = true
                            EventBus.getDefault().post(FilterConfigReadyEvent())
                        }
                    })
                    FilterDownloadManager.needsConfigRequest = false
                } else {
                    // With no readable config, the failure event is posted from this background
                    // thread.
                    FilterDownloadManager.isLoaded = false
                    FilterDownloadManager.needsConfigRequest = true
                    EventBus.getDefault().post(FilterLoadFailedEvent())
                }
            }
        }
    }

    /**
     * A pack with null or empty filterInfos returns before any state changes. Otherwise one
     * download starts per filter, and each listener shares one counter that completed decrements
     * until the pack is done.
     */
    fun downloadSingleGroup(group: FilterGroup, listener: FilterGroupListener?) {
        if (group.filterInfos == null) {
            return
        }

        val filters = group.filterInfos
        if (filters == null || filters.isEmpty()) {
            return
        }
        group.isShowLoading = true
        // Posting the group event lets the UI show the loading state before any download begins.
        EventBus.getDefault().post(FilterGroupEvent(group))

        // A one-element array lets all listeners of this call read and update the same count.
        val remaining = IntArray(1)
        remaining[0] = filters.size

        for (bean in filters) {
            bean.isDownloading = true
            val downloadListener = FilterDownloadListener(bean, remaining, group, listener)
            val path = filterPath(bean, ".zip")
            // A filter whose path fails the folder check goes to the listener's error without
            // starting a task, which hides the loading state and calls onFilterGroupRemoved.
            if (path == null) {
                downloadListener.error(null, IOException("Invalid filter path"))
                continue
            }
            // Each task saves its zip to downloadDir/pack_id/filterId.zip.
            val task = FileDownloader.getImpl().create(bean.downloadUrl).setPath(path)
            task.setListener(downloadListener)
            task.start()
        }
    }

    /**
     * Builds downloadDir/pack_id/filterId plus the suffix and returns it only if its canonical
     * form stays inside the download folder. A pack_id or filterId whose ".." segments lead
     * elsewhere gives null, as does an IOException from canonicalPath. An empty suffix gives the
     * unzip folder; ".zip" gives the archive.
     */
    private fun filterPath(bean: FilterBeanV2, suffix: String): String? {
        val baseDir = downloadDir()
        val path = baseDir + File.separator + bean.pack_id + "/" + bean.filterId + suffix
        return try {
            val basePath = File(baseDir).canonicalPath
            val targetPath = File(path).canonicalPath
            // Appending the separator keeps a sibling folder whose name only starts with the same
            // text, such as download2, from passing the check.
            if (targetPath.startsWith(basePath + File.separator)) path else null
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Each call creates the folder under the app's external cache folder when it is absent, and
     * ignores whether mkdirs succeeded; filterDir and unzipDir work the same way.
     */
    fun downloadDir(): String {
        val path = ((((BaseApplication.getApplication()!!.externalCacheDir.toString() + File.separator
                + "makeupfilters")
                + File.separator
                + "download")))
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return path
    }

    /**
     * The parent of the download and cache folders; it holds the "config" file at cacheKey and the
     * legacy "filter_config" file.
     */
    fun filterDir(): String {
        val path = ((BaseApplication.getApplication().externalCacheDir.toString() + File.separator
                + "makeupfilters"))
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return path
    }

    /**
     * The start-up job reads a legacy config from this path, and ClearCacheRunnable deletes it
     * after merging.
     */
    fun unzipDir(): String {
        val path = (((((BaseApplication.getApplication().externalCacheDir.toString() + File.separator
                + "makeupfilters")
                + File.separator
                + "cache"))))
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return path
    }

    private fun legacyConfigPath(): String {
        return filterDir() + File.separator + "filter_config"
    }

    fun getETag(): String? {
        return etag
    }

    /**
     * Follows one filter's download; the remaining array and the group are shared with the other
     * listeners from the same downloadSingleGroup call.
     */
    private class FilterDownloadListener internal constructor(
        private val bean: FilterBeanV2,
        private val remaining: IntArray,
        private val group: FilterGroup,
        private val listener: FilterGroupListener?
    ) : FileDownloadSampleListener() {
        /**
         * @param task              task
         * @param soFarBytes        已下载的字节数
         * @param totalBytes        文件总字节数
         */
        override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            LogUtils.logVerbose(TAG, "paused...")
        }

        override fun completed(task: BaseDownloadTask) {
            LogUtils.logVerbose(TAG, "completed...")
            bean.isDownloading = false
            // The zip is unpacked into the folder of the same name without the .zip suffix.
            val path = filterPath(bean, "")
            if (path == null) {
                error(task, IOException("Invalid filter path"))
                return
            }

            ThreadUtil.runInBackground(object : Runnable {
                override fun run() {
                    // Unzipping runs off the main thread. If it fails nothing further happens: the
                    // bean is neither marked downloaded nor counted, and the group keeps its
                    // loading state.
                    if (FilterManager.unzip(task.path, path)) {
                        ThreadUtil.runOnMainThread(object : Runnable {
                            override fun run() {
                                onFilterDownloaded(bean, path)
                                bean.isDownloaded = true
                                // The count changes only on the main thread, so the listeners of
                                // one pack do not race on the shared slot.
                                var remainingTasks = remaining.get(0)
                                --remainingTasks
                                remaining[0] = remainingTasks
                                // The last filter to finish marks the group downloaded, adds it to
                                // the cached config and saves it, and refreshes FilterManager
                                // before telling the listener.
                                if (remainingTasks < 1) {
                                    // all done
                                    group.isDownloaded = true
                                    group.isShowLoading = false
                                    group.loadingProgress = 0
                                    applyGroup(group)
                                    FilterManager.refreshGroup(group)
                                    FilterManager.reload()
                                    if (listener != null) {
                                        listener.onFilterGroupAdded(group)
                                    }
                                } else {
                                    group.isShowLoading = true
                                    // Progress is the finished filters over all filters as a
                                    // truncated percentage: with 4 filters and 3 still remaining
                                    // it is (4 - 3) / 4 * 100 = 25.
                                    group.loadingProgress = ((group.filterInfos!!.size - remaining[0]) / group.filterInfos!!.size.toFloat() * 100).toInt()
                                    EventBus.getDefault().post(FilterGroupEvent(group))
                                }
                            }
                        })
                        // The zip is deleted on the background thread right after the main-thread
                        // work is posted, not after that work runs.
                        val file = File(task.path)
                        file.delete()
                    }
                }
            })
        }

        /**
         * Also called directly for an invalid path, with a null task. The group is reset only
         * while isShowLoading is set, but every error calls onFilterGroupRemoved and shows a
         * toast. Three failing filters with no completion between them give one reset, three
         * callbacks and three toasts.
         */
        public override fun error(task: BaseDownloadTask?, e: Throwable?) {
            LogUtils.logVerbose(TAG, "error..." + e)
            bean.isDownloading = false

            if (group.isShowLoading) {
                group.isShowLoading = false
                group.isDownloaded = false
                group.loadingProgress = 0
                FilterManager.refreshGroup(group)
                FilterManager.reload()
            }
            if (listener != null) {
                listener.onFilterGroupRemoved(group)
            }
            ToastUtils.showToastRes(BaseApplication.getApplication(), R.string.download_failed)
        }

        override fun blockComplete(task: BaseDownloadTask?) {
            LogUtils.logVerbose(TAG, "blockComplete...")
        }

        override fun retry(task: BaseDownloadTask?, e: Throwable?, retry: Int, soFarBytes: Int) {
            LogUtils.logVerbose(TAG, "retry...")
        }

        override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            LogUtils.logVerbose(TAG, "pending...")
        }

        override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        }
    }

    /**
     * Keeps the given list itself, so later changes by the caller show up here.
     */
    fun setDownloadedGroups(downloadedGroups: MutableList<FilterGroup>) {
        this.downloadedGroups = downloadedGroups
    }

    /**
     * Returns the live list, not a copy.
     */
    fun removedGroups(): List<FilterGroup> {
        return removedGroups
    }

    /**
     * Filled only by subscribe; nothing in this object reads it.
     */
    private val subscribedPacks = HashSet<Int>()

    /**
     * Every pack the filter config names, shipped and online; empty until the config is loaded.
     */
    fun getFilterGroups(): ArrayList<FilterGroup> {
        // Changes to the returned list change the cached config, except when there is none and a
        // fresh empty list comes back.
        return cachedConfig?.packFilterInfos ?: ArrayList()
    }

    fun getFilterGroup(packId: Int): FilterGroup? {
        // The first pack with that id wins.
        return getFilterGroups().firstOrNull { it.packId == packId }
    }

    /**
     * A pack the user removed from the store cannot be offered again in this session.
     */
    fun isPackUnavailable(packId: Int): Boolean {
        // Matches by packId against removedGroups only, so the answer starts empty again in a new
        // process.
        return removedGroups.any { it.packId == packId }
    }

    fun isDownloaded(packId: Int): Boolean {
        val group = getFilterGroup(packId) ?: return false
        // An unknown id gives false here and in needsDownload, so a pack missing from the config
        // counts as neither downloaded nor downloadable.
        return group.isLocal || group.isDownloaded
    }

    /**
     * True for a pack of the config whose files are not on the device yet.
     */
    fun needsDownload(packId: Int): Boolean {
        val group = getFilterGroup(packId) ?: return false
        return !group.isLocal && !group.isDownloaded
    }

    fun download(packId: Int, listener: FilterGroupListener?) {
        val group = getFilterGroup(packId)
        if (group == null) {
            // An id missing from the config is reported as a removal with a null group.
            listener?.onFilterGroupRemoved(null)
            return
        }
        downloadSingleGroup(group, listener)
    }

    private var loading = false
    private var loadFailed = false

    fun isLoading(): Boolean {
        return loading
    }

    fun hasLoadFailed(): Boolean {
        return loadFailed
    }

    /**
     * Asks the filter server for the config while none has been loaded; an answer is saved and
     * applied, a failure posts FilterLoadFailedEvent.
     */
    fun refreshFilterList() {
        // A call while a request is in flight, or after any config was applied, is dropped.
        if (loading || isLoaded) {
            return
        }
        loading = true
        BusinessUtils.fetchFilterConfig(object : ResponseCallback<FilterConfigData>() {
            override fun onCallback(success: Boolean, code: String?, message: String?, model: DataModel<FilterConfigData>?) {
                // The flag is cleared first, so a failed answer allows a new attempt; a success
                // with null data also counts as a failure.
                loading = false
                val config = model?.data
                loadFailed = !success || config == null
                if (loadFailed) {
                    EventBus.getDefault().post(FilterLoadFailedEvent())
                    return
                }
                // Red dots are updated before the config is saved and applied on the main thread.
                packFilterCallback.onCallback(success, code, message, model)
                ThreadUtil.runOnMainThread(ConfigFallbackRunnable(config))
            }
        })
    }

    /**
     * Removes a downloaded pack: its files go, the pack leaves the downloaded list and the saved
     * config, and the filter list is rebuilt.
     */
    fun deleteFilterGroup(packId: Int) {
        val group = getFilterGroup(packId) ?: return
        // The folder removed is the one named by packId under downloadDir, the level that
        // filterPath names by each filter's pack_id.
        FileUtils.deleteDirectory(downloadDir() + File.separator + packId)
        // The flag is cleared before markGroupRemoved takes the group out of the downloaded list
        // and the saved config.
        group.isDownloaded = false
        markGroupRemoved(group)
        FilterManager.reload()
        EventBus.getDefault().post(FilterListChangedEvent())
    }

    fun onPurchaseShow(packId: Int) {
        // Remembers the pack for getPackageId and logs a filter_purchase_show event with the pack
        // id.
        packageId = packId
        StatisticsAgent.onEvent("filter_purchase_show", "filter_pack_id", packId.toString())
    }

    /** The pack whose purchase was shown last: the pack a filter purchase is for. */
    private var packageId = 0

    fun getPackageId(): Int = packageId

    /**
     * Remembers that the user asked to buy this pack.
     */
    fun subscribe(packId: Int) {
        // The set ignores duplicates.
        subscribedPacks.add(packId)
    }

}
