/*
 * Runs the app's home screen. After a startup legality check, it wires up the drawer, the banner
 * pager and the two action buttons. It then starts the advert, task, push-token and reminder work,
 * and decides whether a pay page or renewal screen opens. Network results arrive through
 * ResponseCallback objects and feed shared state: the dialogShown flag, banner preferences, cached
 * advert files and the AdvertManager. The camera and album buttons first play an
 * ActionButtonAnimator expansion from a lazily inflated ViewStub, and navigation starts only from
 * the collapse listener. EventBus subscriptions, registered in initData and removed in onDestroy,
 * react to purchase and membership changes. A purchases-updated receiver is registered only
 * between onStart and onStop.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvaria.library.common.ui.BaseFragmentActivity;
import com.lanvaria.library.common.util.AppUtils;
import com.lanvaria.library.common.util.FileUtils;
import com.lanvaria.library.common.util.LanguageUtil;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.http.DataModel;
import com.lanvaria.library.http.ModelCallback;
import com.lanvaria.library.imageloader.ImageLoader;
import com.welteno.camera.AdsUtil;
import com.welteno.camera.other.MainClass;
import com.welteno.camera.other.MoreApps;
import com.welteno.camera.other.RateApp;
import com.renvozo.core.JNIConfig;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.math.locale.DisplayUtil;
import com.lanvaria.library.common.net.NetworkUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdIds;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertInfos;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.WebActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album.MakeupAlbumActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.MakeupCameraActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.AppStatus;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.PushTokenInfos;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.TaskBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.TaskInfos;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AbTestConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BannerConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.DialogStatusKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.PromotionCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.PromotionDialogKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.event.BannerDataRefreshEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.ActionButtonAnimator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.AdvertManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.AdvertPagerAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.BannerController;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AirbrushUri;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ConfirmDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterUpdateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.BusinessUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.PushApi;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ResponseCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.TaskApi;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.MembershipEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PromoReceiver;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseReportKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.NewUserPayActivity;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.event.analytics.agent.StatisticsAgent;

/**
 * mHandler, mActivity, TAG and sendMsg are used here without being declared in this class, so they
 * come from BaseFragmentActivity; layout inflation goes through getLayoutRes.
 */
public class MakeupHomeActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * When an incoming intent carries this flag as true, handleIntentExtras calls
     * MakeupStartupActivity.warmUpExecutor before the views are built.
     */
    public static final String EXTRA_FROM_NOTIFICATION = "EXTRA_FROM_NOTIFICATION";
    public static final String EXTRA_FROM_STARTUP = "EXTRA_FROM_STARTUP";
    private final int mode = 1;
    /**
     * Public flag, true from onResume until onPause. Its initial value of true makes it read as
     * resumed even before the first onResume.
     */
    public boolean isResumed = true;
    /**
     * Written by the promotion-dialog callback in loadTasks and read by the task callback there to
     * suppress task pop-ups. The task callback sees whatever value the flag holds when it runs.
     */
    private boolean dialogShown = false;
    /**
     * Read once in initData from an AppConfig flag; applyThemeImages uses it to choose between the
     * themed and default button images.
     */
    private boolean isHalloween = false;

    /**
     * Created in initViews. onPause, onResume, loadAds and the purchase event handler dereference
     * it directly, so initViews must have run before any of them.
     */
    private BannerController bannerController;

    private DrawerLayout drawerLayout;
    private AboutFragment aboutFragment;

    /**
     * Holds the full-screen animation overlay. inflateAnimLayout inflates it at most once and then
     * fills the six camera and senior view fields below from it.
     */
    private ViewStub animContainer;
    private View cameraAnimView;
    private View cameraIconView;
    private View cameraBgView;
    private ImageView cameraButton;
    private ImageView selectPhotoButton;
    /**
     * Each animator is built on the first tap of its button and reused on later taps. It stays
     * null until then, which cameraAnimatorReset checks before hiding it.
     */
    private ActionButtonAnimator cameraAnimator;
    private View seniorAnimView;
    private View seniorIconView;
    private View seniorBgView;
    private ActionButtonAnimator seniorAnimator;
    private ImageView makeupImage;

    /**
     * Instantiated in initViews; onStart registers it and onStop unregisters it, so it is attached
     * only while the activity is visible.
     */
    private PromoReceiver promoReceiver;

    /**
     * Millisecond wall-clock timestamp that onBackPressed subtracts from the current time and
     * compares against a 2000 ms window.
     */
    private long lastBackPressedTime;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void handleMessage(Message msg) {
        // Messages with what == 1 carry an image URL in obj. loadAds builds exactly such a message
        // when the app-wall picture changes, so the image is preloaded into the ImageLoader cache
        // before it is displayed.
        super.handleMessage(msg);
        if (msg.what == 1) {
            String msgUrl = (String) msg.obj;
            ImageLoader.getInstance().preloadImage(this, msgUrl);
        }
    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The legality check runs before anything else. On failure the activity shows a toast,
        // finishes and returns, so no EventBus registration, view setup or network request
        // happens.
        if (!JNIConfig.isApplicationLegal()) {
            ToastUtils.showToast(this, getString(R.string.app_illegal));
            finish();
            return;
        }
        isHalloween = AppConfig.isFlagSet(this, "activity_halloween");
        // Registration comes before any fetch is started, so events posted in reaction to those
        // requests can reach the subscriber methods below.
        EventBus.getDefault().register(this);
        handleIntentExtras(savedInstanceState);
        // Must precede loadAds, because loadAds immediately calls bannerController.fetchAdverts on
        // the controller that initViews creates.
        initViews();
        scheduleReminder();
        handleLinkIntent();
        uploadPushToken();
        // Runs checkOnboarding and then checkRenewal. Both read purchase entitlement state and may
        // each open a purchase screen.
        checkStartupDialogs();
        AppTools.resetTrialStatus(this);
        loadAds();
        PurchaseReportKt.checkUnReportAgain();
        StatisticsAgent.onEvent("homepage_view");
        LogUtils.logErrorMessage("", "app start times:" + SystemClock.currentThreadTimeMillis());
        initRedDot();

        // Starts AdsUtil with this activity, then asks MainClass to show a native ad named
        // "native_demo" in the view identified as "fl_adplaceholder".
        AdsUtil.start(this);
        MainClass.showNativeWithNameView("native_demo",this,"fl_adplaceholder");
    }

    private void initReserved() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logDebug(TAG, "onActivityResult: " + requestCode + ", resultCode: " + resultCode);

    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first and nothing else happens. Otherwise, if more than 2000 ms
        // have passed since lastBackPressedTime, a rate dialog is shown instead of leaving. Only a
        // press inside that window finishes the activity. Example: a stored time of 10000 and a
        // current time of 11500 differ by 1500, which triggers finish.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            LogUtils.logErrorMessage(TAG, "onBackPressed closeDrawers...");
        } else if (System.currentTimeMillis() - lastBackPressedTime > 2000) {
            RateApp.showRateLater(MakeupHomeActivity.this,1,true);

        } else {
            LogUtils.logErrorMessage(TAG, "onBackPressed finish...");
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerDataRefreshEvent(BannerDataRefreshEvent message) {
        // Delivered on the main thread by EventBus. A finishing activity ignores the event, and
        // the null check covers an event that arrives while bannerController does not exist.
        if (!isFinishing()) {
            if (bannerController != null) {
                bannerController.refresh();
            }

        }
    }

    @Override
    public void onClick(View view) {
        // The settings icon opens the drawer, attaches the about fragment, removes the MyKit red
        // dot and may show the icon-switch dialog. The camera and album buttons only start their
        // animations; the actual navigation happens in the animators' collapse listeners.
        switch (view.getId()) {
            case R.id.iv_home_setting:
                drawerLayout.openDrawer(GravityCompat.START);
                showAboutFragment();
                RedDotManager.instance.removeDot(RedDot.MyKit.class.getName());
                showIconSwitchPopup();
                StatisticsAgent.onEvent("settings_enter");
                break;
            case R.id.iv_btn_home_camera:
                playCameraAnimation();
                break;
            case R.id.iv_btn_home_select_photo:
                playSeniorAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so this activity stops receiving banner,
        // purchase and membership events once destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PurchaseEvent event) {
        // Only ALL_IAP purchases react here. A FilterUpdateEvent(true) is posted for filter
        // screens, and then the banner is refreshed and its adverts fetched again.
        if (event.getPurchaseType() == PurchaseInfo.PurchaseType.ALL_IAP) {
            final FilterUpdateEvent updateEvent = new FilterUpdateEvent(true);
            EventBus.getDefault().post(updateEvent);
            bannerController.refresh();
            bannerController.fetchAdverts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MembershipEvent event) {
        // Repeats the trial-status reset that initData performs at startup, so a membership change
        // takes effect without restarting the screen.
        AppTools.resetTrialStatus(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent that carries FLAG_ACTIVITY_CLEAR_TOP closes the drawer, and it does so
        // after a 1000 ms delay through mHandler. The null check covers an intent that arrives
        // before initViews has set drawerLayout.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            if (drawerLayout != null)
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawers();
                    }
                }, 1000);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag and banner pause mirror onResume; the banner presumably stops its own
        // auto-scrolling through pause and resume.
        isResumed = false;
        bannerController.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hiding both animators and showing makeupImage again means that, after returning from the
        // camera or album, the home buttons appear instead of the expanded overlay from the
        // previous tap.
        cameraAnimatorReset();
        isResumed = true;
        bannerController.resume();
        // The local language is refreshed on every resume, so a language change made on another
        // screen applies here when the user returns.
        LanguageUtil.refreshLocalLanguage();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens for the purchases-updated broadcast action string. A new IntentFilter is built
        // on each start because the receiver is unregistered on every stop.
        IntentFilter iFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        registerReceiver(promoReceiver, iFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here keeps the registration paired with onStart; promoReceiver must
        // therefore be the same object that was registered.
        unregisterReceiver(promoReceiver);

        // On every stop, the dialog status held by DialogStatusKt is cleared, and the app version
        // status is read again with true as its second argument. checkOnboarding reads it with
        // false.
        DialogStatusKt.clearDialogStatus();
        AppConfig.getAppVersionStatus(this, true);
    }

    private void handleIntentExtras(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION, false)) {
            MakeupStartupActivity.warmUpExecutor();
        }
        // Opens the editor with the model photo only on a fresh launch. When the activity is
        // recreated with saved state, the guide extra is still in the intent, but the
        // savedInstanceState check stops it from opening the editor a second time.
        if (getIntent().getBooleanExtra("EXTRA_FROM_GUIDE_TO_MAKEUP", false) && savedInstanceState == null) {
            Intent intent = new Intent(this, MakeupEditActivity.class);
            intent.putExtra("EXTRA_FROM_GUIDE_TO_MAKEUP", true);
            intent.putExtra("EXTRA_FROM_MODEL_PHOTO", true);
            startActivity(intent);
        }
    }

    private void playSeniorAnimation() {
        setupSeniorAnimation();
    }

    private void playCameraAnimation() {
        setupCameraAnimation();
    }

    final void openAlbum() {
        Intent intent = new Intent(this, MakeupAlbumActivity.class);
        startActivity(intent);
        // Uses the platform fade animations for the album transition. The camera, by contrast,
        // opens with no transition because its own expand animation already covered the screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void openCamera() {
        Intent intent = new Intent(this, MakeupCameraActivity.class);
        startActivity(intent);
        // Passing 0 for both animations turns the window transition off.
        overridePendingTransition(0, 0);
    }

    private void loadAds() {
        bannerController.fetchAdverts();
        // This block runs only when isFreeEnabled() is false, so the flag passed to this fetch
        // below is always false here.
        if (!PurchaseEntitlementKt.isFreeEnabled()) {
            BusinessUtils.fetchAdsDefaultGroup(new ResponseCallback<AdvertInfos>() {

                @Override
                public void onCallback(boolean success, String message, String errorShow, DataModel<AdvertInfos> dataModel) {
                    LogUtils.logErrorMessage(ModelCallback.TAG, "onCallback success:" + success);
                    if (success) {
                        AdvertInfos saveResult = dataModel.data;
                        // Only the first app-wall advert is considered. Its picture URL is stored
                        // under "app_wall_ad_url" and sent to handleMessage only when it is
                        // non-empty and differs from the stored value. Example: stored "" and new
                        // "a" stores "a" and preloads it; a later launch returning "a" does
                        // nothing.
                        if (saveResult.getAdInfos().size() > 0) {
                            String adUrl = saveResult.getAdInfos().get(0).getAdPicture();
                            String url = AppConfig.getPrefs().getString("app_wall_ad_url", "");
                            if (!TextUtils.isEmpty(adUrl) && !adUrl.equals(url)) {
                                AppConfig.getPrefs().setString("app_wall_ad_url", adUrl);
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = adUrl;
                                sendMsg(msg);
                            }
                        }
                    }
                }
            }, PurchaseEntitlementKt.isFreeEnabled(), AdIds.AppWallIcon);
        }

        // replace_ad is reset before the request. It ends up true only if some advert in a
        // successful response has getReplaceAd() == 1; on failure or an empty list it stays false.
        BannerConfig.getBannerPrefs().setBoolean("replace_ad", false);
        BusinessUtils.fetchAdsDefaultGroup(new ResponseCallback<AdvertInfos>() {

            @Override
            public void onCallback(boolean success, String message, String errorShow, DataModel<AdvertInfos> dataModel) {
                if (success) {
                    AdvertInfos saveResult = dataModel.data;
                    if (saveResult.getAdInfos().size() > 0) {
                        for (int i = 0; i < saveResult.getAdInfos().size(); i++) {
                            String adUrl = saveResult.getAdInfos().get(i).getAdPicture();
                            if (saveResult.getAdInfos().get(i).getReplaceAd() == 1) {
                                BannerConfig.getBannerPrefs().setBoolean("replace_ad", true);
                            }
                            if (!TextUtils.isEmpty(adUrl)) {
                                // Each advert picture is preloaded with the application context.
                                // Exceptions are swallowed so that one failing URL does not stop
                                // the loop over the remaining adverts.
                                try {
                                    ImageLoader.getInstance().preloadImage(BaseApplication.getApplication(), adUrl);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
            }
        }, PurchaseEntitlementKt.isFreeEnabled(), AdIds.SSPagePlaceholder);
        // Called once both fetch calls have returned; it does not depend on either callback's
        // result.
        loadTasks();
    }

    /**
     * Deletes the two cached advert files under the "files" directory. "SsAdvertBean" is the same
     * path that loadTaskAds writes for placeholder adverts.
     */
    private void clearAdvertCache() {
        FileUtils.deleteFile(AppUtils.getFilesPath("files") + "advertBean");
        FileUtils.deleteFile(AppUtils.getFilesPath("files") + "SsAdvertBean");
    }

    private void loadTasks() {
        // The callback records whether a promotion dialog was shown, so that task pop-ups further
        // down can be skipped.
        PromotionDialogKt.checkAndShowPromotionDialog(this, "Home", new PromotionCallback() {
            @Override
            public void onResult(boolean code) {
                dialogShown = code;
            }
        });

        TaskApi.fetchTaskInfo(new ResponseCallback<TaskInfos>() {
            @Override
            public void onCallback(boolean success, String message, String errorShow, DataModel<TaskInfos> dataModel) {
                if (success) {
                    TaskInfos infos = dataModel.data;
                    boolean hasPopupTask = false;
                    // An empty task list clears the advert cache. Otherwise each task is
                    // dispatched by type: type 1 fetches material adverts, type 2 is a pop-up
                    // task, and any other type is ignored.
                    if (infos.getTaskInfos().size() > 0) {
                        for (int i = 0; i < infos.getTaskInfos().size(); i++) {
                            final TaskBean bean = infos.getTaskInfos().get(i);
                            if (bean.getTaskType() == 1) {
                                loadTaskAds(bean);
                            } else if (bean.getTaskType() == 2) {
                                hasPopupTask = true;
                                if (!dialogShown) {
                                    // A pop-up task is requested only while dialogShown is false.
                                    // hasPopupTask is still set either way, which blocks the
                                    // normal pop-up below.
                                    PromotionDialogKt.requestTaskPopUpDialog(MakeupHomeActivity.this, bean.getMaterialId());
                                }
                            }
                        }
                    } else {
                        clearAdvertCache();
                    }
                    // The normal pop-up is requested only when no type-2 task appeared. Example:
                    // types [1, 1] give two loadTaskAds calls plus the normal pop-up; type [2]
                    // with dialogShown true gives neither pop-up.
                    if (!hasPopupTask) {
                        PromotionDialogKt.requestNormalPopUpDialog(MakeupHomeActivity.this);
                    }
                } else {
                    // A failed task request falls back to clearing cached adverts and requesting
                    // the normal pop-up, the same as a successful response with no pop-up task.
                    clearAdvertCache();
                    PromotionDialogKt.requestNormalPopUpDialog(MakeupHomeActivity.this);
                }
            }
        });
    }

    private void loadTaskAds(final TaskBean bean) {
        BusinessUtils.fetchAdsByMaterial(new ResponseCallback<AdvertInfos>() {

            @Override
            public void onCallback(boolean success, String message, String errorShow, DataModel<AdvertInfos> dataModel) {
                if (success) {
                    AdvertInfos saveResult = dataModel.data;
                    if (saveResult.getAdInfos().size() > 0) {
                        boolean autoMatch = false;
                        // Only the first advert of the material's response is used, and its ad id
                        // decides between the homepage branch and the placeholder branch.
                        AdvertBean advertBean = saveResult.getAdInfos().get(0);
                        if (advertBean.getAdId() == AdIds.AppHomepage.getAdId()) {
                            if (advertBean.getDisplayTimes() > 0) {
                                // Adverts with a positive display cap are compared with the count
                                // stored in the banner preferences, keyed by the material id as a
                                // string. Example: a cap of 3 with a stored count of 3 marks the
                                // advert expired; a count of 2 sets hasCounted to false. A cap of
                                // 0 or less means no limit.
                                int pt = BannerConfig.getBannerPrefs().getInt(bean.getMaterialId() + "", 0);
                                if (advertBean.getDisplayTimes() <= pt) {
                                    advertBean.setExpired(true);
                                } else {
                                    advertBean.setHasCounted(false);
                                }
                            } else {
                                advertBean.setHasCounted(false);
                            }
                            // Subscription status 0 matches every user. Status 1 matches only when
                            // isFreeEnabled() is false, and any other value only when it is true.
                            // The same mapping is repeated in the placeholder branch.
                            if (advertBean.getSubscriptionStatus() == 0) {
                                autoMatch = true;
                            } else if (advertBean.getSubscriptionStatus() == 1) {
                                autoMatch = !PurchaseEntitlementKt.isFreeEnabled();
                            } else {
                                autoMatch = PurchaseEntitlementKt.isFreeEnabled();
                            }
                            if (autoMatch) {
                                // A matched advert is passed to showAdvert even when it was just
                                // marked expired, so the expired flag travels with the bean into
                                // AdvertManager.
                                showAdvert(advertBean);
                            }
                        } else if (advertBean.getAdId() == AdIds.SSPagePlaceholder.getAdId()) {
                            String pathStr = AppUtils.getFilesPath("files") + "SsAdvertBean";
                            if (advertBean.getSubscriptionStatus() == 0) {
                                autoMatch = true;
                            } else if (advertBean.getSubscriptionStatus() == 1) {
                                autoMatch = !PurchaseEntitlementKt.isFreeEnabled();
                            } else {
                                autoMatch = PurchaseEntitlementKt.isFreeEnabled();
                            }
                            if (autoMatch) {
                                // A matched placeholder advert is serialized to the SsAdvertBean
                                // file, which clearAdvertCache deletes when tasks are empty or the
                                // task request fails.
                                FileUtils.writeObject(pathStr, advertBean);
                            }
                        }
                    } else {
                        // A successful but empty response drops all valid adverts from
                        // AdvertManager. A failed request leaves them untouched.
                        AdvertManager.getInstance().clearValidAdverts();
                    }
                }
            }
        }, bean.getMaterialId());
    }

    private void showAdvert(final AdvertBean advertBean) {
        // Adding is posted with runOnUiThread, so AdvertManager is updated on the UI thread
        // whichever thread delivered the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdvertManager.getInstance().addAdvert(advertBean);
            }
        });
    }

    private boolean shouldShowPayPage() {
        // Returns true only when the network is available and SkuDurations.isReady() is false. In
        // every other case it sets show_pay_page_next_session to true as a side effect, and it
        // does so on each call, including the logging call in checkOnboarding.
        if (NetworkUtils.isNetworkAvailable(this) && !PurchaseManager.SkuDurations.isReady()) {
            return true;
        }
        AppConfig.getPrefs().setBoolean("show_pay_page_next_session", true);
        return false;
    }

    private void showAboutFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // This method runs on every drawer slide callback as well as on the settings click. The
        // field, finishing and tag checks make only one AboutFragment get added, and the field is
        // never reset.
        if (aboutFragment != null || isFinishing()
                || fragmentManager.findFragmentByTag("AboutFragment") != null) {
            return;
        }
        aboutFragment = new AboutFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_about, aboutFragment, "AboutFragment")
                .commit();
    }

    private void inflateAnimLayout() {
        // A ViewStub can be inflated only once, so a null cameraAnimView serves as the "not yet
        // inflated" marker. The cast requires the stub to sit in a RelativeLayout, and the overlay
        // is forced to match its parent in both directions.
        if (cameraAnimView == null) {
            View rootView = animContainer.inflate();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rootView.setLayoutParams(params);

            cameraAnimView = rootView.findViewById(R.id.home_camera_anim_fl);
            cameraIconView = rootView.findViewById(R.id.home_camera_ic_anim_iv);
            cameraBgView = rootView.findViewById(R.id.home_camera_bg_anim_civ);
            seniorAnimView = rootView.findViewById(R.id.home_senior_anim_fl);
            seniorIconView = rootView.findViewById(R.id.home_senior_ic_anim_iv);
            seniorBgView = rootView.findViewById(R.id.home_senior_bg_anim_civ);

            // Must follow the findViewById calls, because applyThemeImages casts and uses all four
            // icon and background views.
            applyThemeImages();
        }
    }

    private void applyThemeImages() {
        // The casts require these ids to be ImageView and AppCompatImageView in the overlay
        // layout. The background views receive color resources through setImageResource.
        ImageView cameraIcon = (ImageView) cameraIconView;
        ImageView seniorIcon = (ImageView) seniorIconView;
        AppCompatImageView cameraBg = (AppCompatImageView) cameraBgView;
        AppCompatImageView seniorBg = (AppCompatImageView) seniorBgView;

        if (isHalloween) {
            cameraIcon.setImageResource(R.drawable.ic_animaiton_camera_halloween);
            seniorIcon.setImageResource(R.drawable.ic_animation_album_halloween);
            cameraBg.setImageResource(R.color.halloween_camera_bg);
            seniorBg.setImageResource(R.color.halloween_album_bg);
        } else {
            cameraIcon.setImageResource(R.drawable.ic_animation_camera);
            seniorIcon.setImageResource(R.drawable.ic_home_photo);
            cameraBg.setImageResource(R.color.color_ff813c);
            seniorBg.setImageResource(R.color.color_3dd5e7);
        }
    }

    private void setupSeniorAnimation() {
        inflateAnimLayout();
        if (seniorAnimator == null) {
            // makeupImage is hidden only when the senior animator is first created.
            // cameraAnimatorReset makes it visible again on every resume.
            makeupImage.setVisibility(View.INVISIBLE);
            int size = getResources().getDimensionPixelSize(R.dimen.home_feature_icon_width);
            seniorAnimator = new ActionButtonAnimator(seniorAnimView, seniorIconView, seniorBgView, selectPhotoButton, size);
            seniorAnimator.setCollapseListener(() -> {
                // When the senior animation collapses, a HomeActivityRunnable built with this
                // activity is posted to mHandler instead of running inside the listener.
                mHandler.post(new HomeActivityRunnable(this));
            });
        }
        // expand is posted to mHandler, so it runs on a later handler turn rather than inside the
        // click that may have just inflated the overlay.
        mHandler.post(() -> seniorAnimator.expand());
    }

    private void setupCameraAnimation() {
        inflateAnimLayout();
        if (cameraAnimator == null) {
            int size = getResources().getDimensionPixelSize(R.dimen.home_feature_icon_width);
            cameraAnimator = new ActionButtonAnimator(cameraAnimView, cameraIconView, cameraBgView, cameraButton, size);
            cameraAnimator.setCollapseListener(() -> {
                // Camera navigation starts only after the expand/collapse animation reports
                // collapse, posted to mHandler like the album path.
                mHandler.post(() -> openCamera());
            });
        }
        mHandler.post(() -> cameraAnimator.expand());
    }

    private void showIconSwitchPopup() {
        // The dialog appears only when isFreeEnabled() is false and the VIP launcher component is
        // enabled. Confirming swaps which launcher component is active.
        if (!PurchaseEntitlementKt.isFreeEnabled() && AppTools.isVipComponentEnabled(this)) {
            ConfirmDialog.builder(this)
                    .setMessage(R.string.content_popup_alert_icon_switch)
                    .setTitle(R.string.title_popup_alert_icon_switch)
                    .setPositiveText(R.string.primary_ok)
                    .setPositiveListener(view -> {
                        try { // switch the launcher icon from the VIP one back to the normal one
                            AppTools.disableComponent(mActivity, "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupStartupActivity$VIP");
                            AppTools.enableComponent(mActivity, "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupStartupActivity");
                        } catch (Throwable throwable) {
                            //unexpected behavior means trouble, enable normal main icon if possible
                            AppTools.enableComponent(mActivity, "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupStartupActivity");
                            LogUtils.logThrowableOnly(TAG, throwable);
                        }
                    }).showIn(getSupportFragmentManager());
        }
    }

    private void scheduleReminder() {
        Intent intent = new Intent("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.PushNotification");
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same
        // action. The cancel before set leaves at most one pending reminder alarm from this
        // method.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // When AppTools.isLibraryReady() is true, the alarm fires ten minutes from now. Otherwise
        // it fires at 20:00:00 seven days ahead. Example: a call at 21:30 sets today's 20:00 and
        // then adds seven days, so the alarm lands 6 days 22.5 hours away.
        if (AppTools.isLibraryReady()) {
            calendar.add(Calendar.MINUTE, 10);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 20);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.add(Calendar.DATE, 7);
        }
        alarmManager.cancel(pendingIntent);
        // RTC_WAKEUP interprets the time as wall-clock milliseconds and wakes the device when the
        // alarm is due.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    private void checkOnboarding() {
        boolean isFirstRun = false;
        AppStatus status = AppConfig.getAppVersionStatus(this, false);
        boolean showAgain = AppConfig.getPrefs().getBoolean("show_pay_page_next_session", false);
        // An app version status of 1 marks the first run. The persisted show_pay_page_next_session
        // flag lets an earlier session that could not show the pay page request it again now.
        if (status != null && 1 == status.getStatus()) {
            isFirstRun = true;
        }
        LogUtils.logInfoMessage(TAG, "onboarding-showAgain = " + showAgain);
        LogUtils.logInfoMessage(TAG, "onboarding-isFirstRun = " + isFirstRun);
        if (showAgain || isFirstRun) {
            LogUtils.logInfoMessage(TAG, "onboarding-isMembershipPaid = " + PurchaseEntitlementKt.isFreeEnabled());
            LogUtils.logInfoMessage(TAG, "onboarding-checkSkuDetailIsReady = " + shouldShowPayPage());
            LogUtils.logInfoMessage(TAG, "onboarding-isUsedToBeAMembership = " + PurchaseEntitlementKt.isUsedToBeMembership());
            // The pay page needs both entitlement checks to be false and shouldShowPayPage to
            // return true. Thanks to short-circuiting, the last check here runs only when the
            // first two pass, although the log line above always calls it.
            if (!PurchaseEntitlementKt.isFreeEnabled() && !PurchaseEntitlementKt.isUsedToBeMembership() && shouldShowPayPage()) {
                boolean turnToShow = DialogStatusKt.shouldShowDialog(isFirstRun, 5);
                LogUtils.logInfoMessage(TAG, "onboarding-turnToShow = " + turnToShow);
                if (turnToShow) {
                    // The pay page opens after a 500 ms delay, and show_pay_page_next_session is
                    // cleared only when the page actually starts.
                    mHandler.postDelayed(() -> {
                        final Intent intent = new Intent(mActivity, NewUserPayActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.up_in, android.R.anim.fade_out);
                        AppConfig.getPrefs().setBoolean("show_pay_page_next_session", false);
                    }, (long) 500);
                }
            }
        }
    }

    private void checkRenewal() {
        // The renewal screen opens only for a user with isFreeEnabled() false who used to be a
        // member and has not yet seen the expired-pay dialog, subject to
        // DialogStatusKt.shouldShowDialog. Saving the shown flag afterwards stops it from
        // repeating.
        if (!PurchaseEntitlementKt.isFreeEnabled() && PurchaseEntitlementKt.isUsedToBeMembership()
                && !PurchaseEntitlementKt.hasShownExpiredPayDialog()
                && DialogStatusKt.shouldShowDialog(AppConfig.isFirstRun(this), 5)) {
            IntentNavigator.startPurchase(this, PurchaseInfo.PurchaseType.RENEWAL_EXP);
            PurchaseEntitlementKt.saveShowedExpiredPayDialog(true);
        }
    }

    private void checkStartupDialogs() {
        checkOnboarding();
        checkRenewal();
    }

    private void cameraAnimatorReset() {
        if (cameraAnimator != null) {
            cameraAnimator.hide();
        }
        if (seniorAnimator != null) {
            seniorAnimator.hide();
        }
        if (makeupImage != null) {
            makeupImage.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        animContainer = (ViewStub) findViewById(R.id.vs_home_anim_container);
        findViewById(R.id.iv_home_setting).setOnClickListener(this);
        cameraButton = (ImageView) findViewById(R.id.iv_btn_home_camera);
        cameraButton.setOnClickListener(this);
        selectPhotoButton = (ImageView) findViewById(R.id.iv_btn_home_select_photo);
        selectPhotoButton.setOnClickListener(this);
        makeupImage = (ImageView) findViewById(R.id.makeup_img);

        // Loading the about fragment on slide makes it available when the drawer is dragged open
        // by gesture, not only through the settings icon; showAboutFragment's guard absorbs the
        // repeated calls.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                showAboutFragment();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Banner

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_home_banner);
        // The banner pager's height is set from DisplayUtil.getBannerHeight() before the
        // controller is attached.
        viewPager.getLayoutParams().height = DisplayUtil.getBannerHeight();
        RecyclerView rvPoint = findViewById(R.id.rv_point);
        AdvertPagerAdapter adapter = new AdvertPagerAdapter(getSupportFragmentManager());
        // The controller takes the pager, its fragment adapter and the dot indicator list. Later
        // pause, resume, refresh and fetchAdverts calls all go through this instance.
        bannerController = new BannerController(viewPager, adapter, rvPoint);
        promoReceiver = new PromoReceiver();
        initReserved();
    }

    private void initRedDot() {
        // The SmartSelect red dot is added only when the "bokeh_test" A/B value is exactly
        // "smart_select". When the config has no value, the default "eraser" fails the comparison.
        if (TextUtils.equals("smart_select",AbTestConfig.getConfigString("bokeh_test","eraser"))) {
            RedDotManager.instance.addDot(new RedDot.DotTools.DotBokeh.SmartSelect());
        }
    }

    private void uploadPushToken() {
        // Requests the push token through PushApi. The callback body does nothing with success or
        // failure, so the outcome does not affect this screen.
        PushApi.fetchPushToken(new ResponseCallback<PushTokenInfos>() {
            @Override
            public void onCallback(boolean success, String message, String errorShow, DataModel<PushTokenInfos> dataModel) {
            }
        });
    }

    private void handleLinkIntent() {
        String link = getIntent().getStringExtra("link");
        // A non-empty "link" extra is opened once at startup. Links that match the scheme check go
        // through IntentNavigator, and every other link is loaded as a "url" extra in WebActivity.
        if (!TextUtils.isEmpty(link)) {
            if (AirbrushUri.isAirbrushScheme(link)) {
                IntentNavigator.openLink(this, link);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, WebActivity.class);
                intent.putExtra("url", link);
                startActivity(intent);
            }
        }
    }

    /**
     * These public (View) methods open the album or camera directly, without the button animations
     * used by onClick; their signature fits XML onClick binding.
     */
    public void clickMakeup(View v) {
        openAlbum();
    }

    public void clickCamera(View v) {
        openCamera();
    }

    /**
     * Shows the rate dialog right away, unlike onBackPressed, which uses RateApp.showRateLater.
     */
    public void clickRate(View v){
        RateApp.showRateNow(MakeupHomeActivity.this,false);
    }

    public void clickMoreApps(View v){
        MoreApps.showMoreApp(MakeupHomeActivity.this,false);
    }

    /**
     * Passes "gift_ads" as the placement name when loading and running an ad through AdsUtil.
     */
    public void clickAds(View v){
        AdsUtil.loadAndRunads(MakeupHomeActivity.this,"gift_ads");
    }

}
