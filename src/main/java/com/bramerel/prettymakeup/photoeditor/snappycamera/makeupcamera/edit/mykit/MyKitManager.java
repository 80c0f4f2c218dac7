/*
 * Holds one process-wide list of kit entries. getFunctions starts a single background load of a
 * serialized MyKitInfo file, and each change is written back as a copy on the background executor.
 * A separate backup list exists only between backupFunctions and clearBackup, and the add, remove
 * and notify helpers leave it alone while it is null. replaceFunctions compares the backup with
 * the old list to report entries, then swaps in the new contents. removeUnavailableFunctions
 * prunes makeup entries that no longer exist and locked paid entries.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit;

import android.text.TextUtils;

import com.lanvaria.library.common.util.AppUtils;
import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.FileUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.FilterFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.MakeupFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.MyKitInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.event.EventHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyKitManager {
   private static final String TAG = "MyKitManager";
   /**
    * Created lazily by getInstance and never reset.
    */
   private static MyKitManager instance;
   /**
    * Null means no backup session is open; addToBackup, removeFromBackup, setBackupAndNotify and
    * clearBackupAndReport then do nothing.
    */
   private ArrayList<BaseFunctionModel> backupFunctions;
   /**
    * Null until loadFunctionsFromDisk assigns it. Volatile, so a list assigned on the background
    * thread becomes visible to callers of getFunctions.
    */
   private volatile ArrayList<BaseFunctionModel> functions;
   /**
    * True while a background load is queued or running, so getFunctions starts at most one load at
    * a time.
    */
   private final AtomicBoolean loading = new AtomicBoolean(false);

   private String getMyKitFilePath() {
      // The file name is appended directly to the string returned by getDirPath.
      return AppUtils.getDirPath("files") + "Mykit";
   }

   public static MyKitManager getInstance() {
      if (instance == null) {
         synchronized (MyKitManager.class) {
            if (instance == null) {
               instance = new MyKitManager();
            }
         }
      }
      return instance;
   }

   /**
    * Removes from the backup one equal occurrence of each entry in the current list, then reports
    * whatever is left. Example: backup [A, B, C] and current list [A] report B and C. It must run
    * before the current list is replaced, because it compares against the old contents.
    */
   private void clearBackupAndReport() {
      if (this.backupFunctions != null) {
         for (BaseFunctionModel model : this.functions) {
            this.backupFunctions.remove(model);
         }

         // whatever is left in the backup was newly added to the kit
         for (BaseFunctionModel model : this.backupFunctions) {
            model.reportSavedToMykitManage();
         }
      }
   }

   /**
    * Walks the list with an explicit iterator so entries can be removed during the walk. A makeup
    * entry is checked only after MakeupManager's remote config has loaded; until then it is kept
    * and getMakeups is requested. Any other entry is dropped only when it is neither free nor
    * unlocked and free mode is off.
    */
   public void removeUnavailableFunctions() {
      if (this.functions != null) {
         boolean changed = false;
         Iterator<BaseFunctionModel> iterator = this.functions.iterator();

         while (iterator.hasNext()) {
            BaseFunctionModel model = iterator.next();
            if (model instanceof MakeupFunctionModel) {
               boolean loaded = MakeupManager.getInstance().isRemoteConfigLoaded();
               LogUtils.logDebug(TAG, "checkFunctionPermission isFinished :" + loaded);
               if (!loaded) {
                  // makeup data not ready yet: request it and keep the entry
                  MakeupManager.getInstance().getMakeups();
               } else {
                  MakeupFunctionModel makeupModel = (MakeupFunctionModel) model;
                  if (!this.isExistedInMakeup(makeupModel)) {
                     iterator.remove();
                     LogUtils.logDebug(TAG, "remove Mykit = " + model.getClass().getName() + ", id :" + makeupModel.id);
                     changed = true;
                  }
               }
            } else if (!model.isFreeFunction() && !model.isUnlock()) {
               if (!PurchaseEntitlementKt.isFreeEnabled()) {
                  iterator.remove();
                  LogUtils.logDebug(TAG, "remove Mykit = " + model.getClass().getName());
                  changed = true;
               }
            } else {
               LogUtils.logInfoMessage(TAG, "Fill Mykit = " + model.getClass().getName());
            }
         }

         // Saves once after the loop, and only when something was removed.
         if (changed) {
            this.saveFunctionsAsync(this.functions);
         }
      }
   }

   /**
    * Linear scan that returns false while the list is not loaded. TextUtils.equals treats two
    * nulls as equal, so a null id matches a filter entry whose id is null.
    */
   public boolean hasFilterFunction(String id) {
      if (this.functions != null) {
         for (BaseFunctionModel model : this.functions) {
            if (model instanceof FilterFunctionModel && TextUtils.equals(id, ((FilterFunctionModel) model).id)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Returns null until the background load finishes, so callers must handle null. The
    * compareAndSet lets only the first caller queue the load. The finally block clears the flag
    * even if the load throws, so a later call can retry.
    */
   public ArrayList<BaseFunctionModel> getFunctions() {
      if (this.functions == null && this.loading.compareAndSet(false, true)) {
         BackgroundExecutor.getExecutor().execute(() -> {
            try {
               this.loadFunctionsFromDisk();
            } finally {
               this.loading.set(false);
            }
         });
      }

      return this.functions;
   }

   /**
    * Runs on the caller's thread. A missing or unreadable file, or one that does not hold a
    * MyKitInfo, yields an empty list rather than null. The list is built first and assigned in one
    * write, so readers never see it half-filled.
    */
   public void loadFunctionsFromDisk() {
      ArrayList<BaseFunctionModel> loaded = new ArrayList<>();
      MyKitInfo info = this.readMyKitInfo(this.getMyKitFilePath());
      if (info != null && info.infos.size() > 0) {
         loaded.addAll(info.infos);
      }
      this.functions = loaded;
   }

   /**
    * Only the first call after clearBackup takes a snapshot; later calls keep it. The list must
    * already be loaded, since addAll of a null collection throws.
    */
   public void backupFunctions() {
      if (this.backupFunctions == null) {
         this.backupFunctions = new ArrayList<>();
         this.backupFunctions.addAll(this.functions);
      }
   }

   /**
    * Clears and refills the same list object instead of assigning a new one, so references
    * returned earlier by getFunctions see the new contents.
    */
   public void replaceFunctions(ArrayList<BaseFunctionModel> list) {
      this.clearBackupAndReport();
      this.functions.clear();
      this.functions.addAll(list);
      this.saveFunctionsAsync(list);
   }

   /**
    * Writes a copy of the list on a background thread, so later edits to the same list do not
    * affect the write.
    */
   public void saveFunctionsAsync(ArrayList<BaseFunctionModel> list) {
      ArrayList<BaseFunctionModel> snapshot = new ArrayList<>(list);
      BackgroundExecutor.getExecutor().execute(() -> {
         // Each save overwrites the whole file; the result is only logged.
         boolean saved = this.writeMyKitInfo(new MyKitInfo(snapshot), this.getMyKitFilePath());
         LogUtils.logInfoMessage(TAG, "saveToMyKit =" + saved);
      });
   }

   /**
    * Replaces the backup contents and then posts an EventHelper on the default EventBus. No event
    * is posted when the list is null or no backup session is open.
    */
   public void setBackupAndNotify(ArrayList<BaseFunctionModel> list) {
      if (list != null && this.backupFunctions != null) {
         this.backupFunctions.clear();
         this.backupFunctions.addAll(list);
         EventBus.getDefault().post(new EventHelper());
      }
   }

   /**
    * Removes only the first filter entry whose id matches. The do-while ends through return when
    * nothing matches, and in that case nothing is saved.
    */
   public void removeFilterFunction(String id) {
      if (this.functions != null) {
         Iterator<BaseFunctionModel> iterator = this.functions.iterator();

         BaseFunctionModel model;
         do {
            if (!iterator.hasNext()) {
               return;
            }

            model = iterator.next();
         } while (!(model instanceof FilterFunctionModel) || !TextUtils.equals(id, ((FilterFunctionModel) model).id));

         iterator.remove();
         this.saveFunctionsAsync(this.functions);
      }
   }

   public void removeFromBackup(BaseFunctionModel model) {
      if (model != null && this.backupFunctions != null && this.isInBackup(model)) {
         this.backupFunctions.remove(model);
      }
   }

   /**
    * Returns null both for a missing file and for a file holding any other object type.
    */
   private MyKitInfo readMyKitInfo(String path) {
      Object object = FileUtils.readObject(path);
      if (object instanceof MyKitInfo) {
         LogUtils.logInfoMessage(TAG, "readMykitObject = true");
         return (MyKitInfo) object;
      } else {
         return null;
      }
   }

   public void clearBackup() {
      if (this.backupFunctions != null) {
         this.backupFunctions.clear();
         // Nulling the field, not just emptying it, lets backupFunctions open a new session.
         this.backupFunctions = null;
      }
   }

   public boolean isInBackup(BaseFunctionModel model) {
      if (this.backupFunctions != null) {
         for (BaseFunctionModel backup : this.backupFunctions) {
            if (backup.equals(model)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * The entry id must parse as an int; for example, "12" looks up makeup 12. A non-numeric id is
    * logged and counts as missing, so removeUnavailableFunctions drops it.
    */
   private boolean isExistedInMakeup(MakeupFunctionModel model) {
      try {
         int makeupId = Integer.parseInt(model.id);
         if (MakeupManager.getInstance().getMakeupById(makeupId) != null) {
            return true;
         }
      } catch (NumberFormatException e) {
         LogUtils.logDebug(TAG, "isExistedInMakeup error : " + e.getMessage());
      }

      return false;
   }

   private boolean writeMyKitInfo(MyKitInfo info, String path) {
      return FileUtils.writeObject(path, info);
   }

   public void addToBackup(BaseFunctionModel model) {
      // Skips a model that is already present by equals, so the backup holds no duplicates added
      // through here.
      if (model != null && this.backupFunctions != null && !this.isInBackup(model)) {
         this.backupFunctions.add(model);
      }
   }
}
