/*
 * Exercises the purchase flow against OrderSdk, whose prices, purchased flags and recorded orders
 * serve as the billing side. It checks what PurchaseStatus, PurchaseEntitlementKt and the pay
 * screens' components show as a result. setUp resets billing to unpaid, prices the three regular
 * plans and reloads SkuDurations before every test. The holiday tests serve a product answer from
 * a temporary folder through LocalServer, and loadProducts rewrites that answer and waits for
 * SkuDurations to replace its product infos. tap stands in for a user's tap, and restore turns the
 * restore callback into a two-flag result.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseConstants.SubscriptionSkus.SUBS_12_MONTH;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseConstants.SubscriptionSkus.SUBS_1_MONTH;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseConstants.SubscriptionSkus.SUBS_3_MONTH;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseConstants.SubscriptionSkus.SUBS_PREFIX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.AirBrushApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.MakeupSubscriptionActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.callback.PurchaseActionCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseConstants;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.HolidayChecker;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseStatus;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.RestorePurchasePresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.SharePresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.SkuDurations;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.HolidayBannerComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.HolidaySubscribeGroupComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.NewUserPayActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.NewUserPayContentComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayBannerComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayContainer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayScrollBannerComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PurchaseDialogFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.TaskUnlockDialog;
import com.lanvaria.library.http.OkHttpDataFetcher;
import com.order.sdk.OrderSdk;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(AndroidJUnit4.class)
@Config(application = AirBrushApplication.class)
public class PurchaseJobsTest {
    /** The server's regular plans. */
    private static final String PLANS = "{\"month\":{\"productId\":\"" + SUBS_1_MONTH + "\"},\"three_months\":{\"productId\":\""
            + SUBS_3_MONTH + "\"},\"year\":{\"productId\":\"" + SUBS_12_MONTH + "\"}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Application context, set in setUp and handed to SkuDurations.init.
     */
    private Application app;

    /** Billing starts unpaid; the plans get store prices so the buy button can be used. */
    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // Starts from no orders and no purchases, so each test's order list holds only its own
        // buys.
        OrderSdk.reset();
        // All three regular plans get the same price; the holiday test reads this $4.99 back from
        // the one-month row.
        for (String sku : new String[]{SUBS_1_MONTH, SUBS_3_MONTH, SUBS_12_MONTH}) {
            OrderSdk.setPrice(sku, "$4.99");
        }
        // SkuDurations is loaded and restored against the unpaid billing just set up, and the idle
        // runs the work this posts to the main looper.
        SkuDurations.init(app);
        SkuDurations.restorePurchases(null);
        idle();
    }

    /** The pay screen shows its banners and plans; buying reaches billing and stays unpaid. */
    @Test
    public void payActivityBuyComesBackUnpaid() {
        // The HOME purchase type travels as the purchase_type extra.
        Intent intent = new Intent(app, PayActivity.class).putExtra("purchase_type", PurchaseInfo.PurchaseType.HOME);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        idle();
        PayContainer container = activity.getContainer();
        assertNotNull(container.getComponent(PayBannerComponent.class));
        assertNotNull(container.getComponent(PayScrollBannerComponent.class));
        // Tapping subscribe with no plan picked orders the 12-month plan, as the next assertion
        // shows; billing reports no purchase, so the status stays unpaid and the screen stays
        // open.
        tap(container.getComponent(SubscribeGroupComponent.class).requireView().findViewById(R.id.subscribe_btn));

        assertEquals(Collections.singletonList(SUBS_12_MONTH), OrderSdk.getOrders());
        assertFalse(PurchaseStatus.isVip());
        assertFalse(activity.isFinishing());
    }

    /** The new-user pay screen does the same with its own plan picker. */
    @Test
    public void newUserPayActivityBuyComesBackUnpaid() {
        // This screen is built with no extras.
        NewUserPayActivity activity = Robolectric.buildActivity(NewUserPayActivity.class).setup().get();
        idle();
        assertNotNull(activity.getContainer().getComponent(PayScrollBannerComponent.class));
        tap(activity.getContainer().getComponent(NewUserPayContentComponent.class).requireView().findViewById(R.id.subscribe_btn));

        assertEquals(Collections.singletonList(SUBS_12_MONTH), OrderSdk.getOrders());
        assertFalse(PurchaseStatus.isSubscribed());
    }

    /** The subscription screen opens unpaid, and restore finds nothing to restore. */
    @Test
    public void restoreFindsNothingWhileUnpaid() {
        // Opening the subscription screen while unpaid must not finish it.
        assertFalse(Robolectric.buildActivity(MakeupSubscriptionActivity.class).setup().get().isFinishing());
        // result[0] is set by onSuccess and result[1] by onFailure; with nothing purchased only
        // the failure flag is set and the subscription info is the empty string.
        boolean[] result = restore();
        assertFalse(result[0]);
        assertTrue(result[1]);
        assertFalse(PurchaseStatus.isVip());
        assertEquals("", PurchaseStatus.getSubscriptionInfo());
    }

    /** Restore picks up a plan billing holds, and the plan's end is known. */
    @Test
    public void restoreFindsAPaidPlan() {
        // The 12-month plan is marked as held before restore, so restore succeeds and the
        // subscription info is no longer empty.
        OrderSdk.setPurchased(SUBS_12_MONTH, true);
        boolean[] result = restore();
        assertTrue(result[0]);
        assertTrue(PurchaseStatus.isSubscribed());
        assertFalse(PurchaseStatus.getSubscriptionInfo().isEmpty());
    }

    /** A premium feature stays locked while unpaid; the unlock dialogs show; paying unlocks it. */
    @Test
    public void premiumFeatureUnlocksOnlyOncePaid() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A BOKEH unlock request with its product id; the one-slot array lets the anonymous
        // listener record the value passed to unlockFunction.
        PurchaseInfo info = new PurchaseInfo();
        info.purchaseType = PurchaseInfo.PurchaseType.BOKEH;
        info.productId = PurchaseConstants.ProductSkus.UNLOCK_BOKEH;
        boolean[] unlocked = {false};
        PurchaseDialogFragment dialog = PurchaseDialogFragment.newInstance(info, false, false, new SharePresenter(host),
                new PurchaseDialogFragment.UnlockListener() {
                    @Override
                    public void onReplaceUnlockPresenter(UnlockPresenter.UnlockPresenterImpl presenter) {
                    }

                    @Override
                    public void onUnlockCancel() {
                    }

                    @Override
                    public void unlockFunction(boolean z) {
                        unlocked[0] = z;
                    }
                });
        // Both dialogs are shown in the same host before one idle, so both have to be showing at
        // once.
        dialog.show(host.getSupportFragmentManager(), PurchaseDialogFragment.TAG);
        TaskUnlockDialog task = TaskUnlockDialog.newInstance(info, false, new SharePresenter(host), power -> { });
        task.show(host.getSupportFragmentManager(), "task");
        idle();
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(task.getDialog().isShowing());
        // The buy button belongs to the SubscribeGroupComponent child fragment inside the purchase
        // dialog.
        View buy = dialog.getChildFragmentManager().findFragmentByTag("SubscribeGroupComponent").requireView()
                .findViewById(R.id.subscribe_btn);

        // While unpaid, buying leaves the flag false and BOKEH locked.
        tap(buy);
        assertFalse(unlocked[0]);
        assertFalse(PurchaseEntitlementKt.isTypeUnlocked(PurchaseInfo.PurchaseType.BOKEH));

        // Once billing holds the 12-month plan, the same button sets the flag to true and unlocks
        // BOKEH.
        OrderSdk.setPurchased(SUBS_12_MONTH, true);
        tap(buy);
        assertTrue(unlocked[0]);
        assertTrue(PurchaseEntitlementKt.isTypeUnlocked(PurchaseInfo.PurchaseType.BOKEH));
    }

    /** The pay screen turns to the holiday banner while the server's sale runs, and back after it. */
    @Test(timeout = 30000)
    public void holidayBannerFollowsTheSaleDates() throws Exception {
        // Seconds, the unit of the start, end and currentTimestamp fields that loadProducts
        // writes.
        long now = System.currentTimeMillis() / 1000;
        File answer = new File(folder.newFolder("server"), "iap/getSubscriptionProductByUserType");
        answer.getParentFile().mkdirs();
        try (LocalServer server = LocalServer.start(answer.getParentFile().getParentFile())) {
            OkHttpDataFetcher.setServerUrl(server.baseUrl());
            // The sale runs from now - 60 to three days ahead (now + 259200 s), so the checker
            // reports a holiday.
            loadProducts(answer, now, now + 3 * 24 * 3600, PLANS);
            assertTrue(HolidayChecker.isHoliday());
            // A new pay screen is built after each load so it reflects the product infos just
            // read.
            PayContainer container = Robolectric.buildActivity(PayActivity.class).setup().get().getContainer();
            idle();
            assertNotNull(container.getComponent(HolidayBannerComponent.class));
            assertNotNull(container.getComponent(HolidaySubscribeGroupComponent.class));
            assertNull(container.getComponent(PayBannerComponent.class));

            // The end moves two days into the past (now - 172800 s), before the start at now - 60,
            // so no sale runs and the regular banner is back.
            loadProducts(answer, now, now - 2 * 24 * 3600, PLANS);
            assertFalse(HolidayChecker.isHoliday());
            container = Robolectric.buildActivity(PayActivity.class).setup().get().getContainer();
            idle();
            assertNotNull(container.getComponent(PayBannerComponent.class));
            assertNull(container.getComponent(HolidayBannerComponent.class));
        } finally {
            OkHttpDataFetcher.setServerUrl(null);
        }
    }

    /** While the sale runs, the holiday rows show the sale plans' store prices and buy orders the plan shown. */
    @Test(timeout = 30000)
    public void holidayRowsShowAndBuyTheSalePlans() throws Exception {
        // Sale SKUs use the subscription prefix and get prices apart from the regular $4.99, so
        // each row shows which plan it reads.
        String sale3 = SUBS_PREFIX + "3mo_sale";
        String sale12 = SUBS_PREFIX + "12mo_sale";
        OrderSdk.setPrice(sale3, "$3.49");
        OrderSdk.setPrice(sale12, "$9.99");
        long now = System.currentTimeMillis() / 1000;
        File answer = new File(folder.newFolder("server"), "iap/getSubscriptionProductByUserType");
        answer.getParentFile().mkdirs();
        try (LocalServer server = LocalServer.start(answer.getParentFile().getParentFile())) {
            OkHttpDataFetcher.setServerUrl(server.baseUrl());
            try {
                // The sale offers only three months and a year; the one-month row keeps the
                // regular plan's $4.99.
                loadProducts(answer, now, now + 3 * 24 * 3600, "{\"three_months\":{\"productId\":\"" + sale3
                        + "\"},\"year\":{\"productId\":\"" + sale12 + "\"}}");
                PayContainer container = Robolectric.buildActivity(PayActivity.class).setup().get().getContainer();
                idle();
                View rows = container.getComponent(HolidaySubscribeGroupComponent.class).requireView();
                assertEquals("$4.99 per month", ((TextView) rows.findViewById(R.id.subscribe_1_month_tv)).getText().toString());
                assertEquals("$3.49 per 3 months", ((TextView) rows.findViewById(R.id.subscribe_3_month_tv)).getText().toString());
                assertEquals("$9.99 per year", ((TextView) rows.findViewById(R.id.subscribe_12_month_tv)).getText().toString());

                // The first buy with the default selection orders sale12; ticking the three-month
                // box makes the second buy order sale3, giving the list [sale12, sale3].
                tap(rows.findViewById(R.id.subscribe_btn));
                tap(rows.findViewById(R.id.subscribe_3_month_cb));
                tap(rows.findViewById(R.id.subscribe_btn));
                assertEquals(Arrays.asList(sale12, sale3), OrderSdk.getOrders());
                assertFalse(PurchaseStatus.isSubscribed());
            } finally {
                // The other tests' screens sell the regular plans again.
                loadProducts(answer, now, now - 2 * 24 * 3600, PLANS);
            }
        } finally {
            // Cleared after the regular plans are served again, so the last load still reached the
            // local server.
            OkHttpDataFetcher.setServerUrl(null);
        }
    }

    /** The server answers the regular plans with a sale activity of salePlans ending at end (seconds); billing reads it. */
    private void loadProducts(File answer, long now, long end, String salePlans) throws Exception {
        // The answer puts PLANS as the regular products and an activityInfo named sale that starts
        // a minute before now, ends at end and carries salePlans as its own products.
        Files.write(answer.toPath(), ("{\"code\":\"0\",\"message\":\"ok\",\"data\":{\"productInfo\":" + PLANS
                + ",\"activityInfo\":{\"name\":\"sale\",\"start\":" + (now - 60) + ",\"end\":" + end
                + ",\"currentTimestamp\":" + now + ",\"productInfo\":" + salePlans + "}}}").getBytes(StandardCharsets.UTF_8));
        // The loop below compares references, not contents, so it ends once init has put a new
        // object in place of this one.
        Object before = SkuDurations.getProductInfos();
        SkuDurations.init(app);
        // Polls every 50 ms; only the test timeout bounds it.
        while (SkuDurations.getProductInfos() == before) {
            Thread.sleep(50);
        }
        idle();
    }

    private boolean[] restore() {
        // Both flags start false; the idle after the call lets the callback run before they are
        // read.
        boolean[] result = {false, false};
        RestorePurchasePresenter.restorePurchase(new PurchaseActionCallback() {
            @Override
            public void onSuccess() {
                result[0] = true;
            }

            @Override
            public void onFailure() {
                result[1] = true;
            }
        });
        idle();
        return result;
    }

    /** A user's tap: taps closer together than the app's repeat guard are ignored. */
    private static void tap(View view) {
        // Moves the shadowed system clock one second ahead and also waits 600 ms of real time, so
        // both clocks pass the gap the app requires between taps.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The click only counts when the view is on screen and enabled, as a user's tap would.
        assertTrue(view.isShown());
        assertTrue(view.isEnabled());
        view.performClick();
        idle();
    }

    /**
     * Runs all main-looper work that is due, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
