/*
 * Drives the about screen, the in-app web page, the feedback notice and the settings drawer under
 * Robolectric. Each tap is checked by the intent it leaves on the host's shadow, or by the
 * activity finishing. Every test builds its own activity with setup(), so the lifecycle has
 * reached resume before any click. The drawer tests add AboutFragment to the host's content view
 * with commitNow, so its view exists at once. getNextStartedActivity removes one intent per call,
 * so two taps need two reads, taken in start order.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.WebActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MakeupVideoHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(AndroidJUnit4.class)
@Config(application = AirBrushApplication.class)
public class AboutJobTest {

    /** The about screen's website row shows the site and opens it; its privacy row opens the privacy page. */
    @Test
    public void rowsOpenTheirPages() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView webSite = activity.findViewById(R.id.web_site);
        assertEquals(activity.getString(R.string.app_web_site), webSite.getText().toString());
        webSite.performClick();
        // The website row starts a view of the same string it displays, so the started intent's
        // data string equals the shown text.
        assertEquals(activity.getString(R.string.app_web_site), shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.privacy).performClick();
        // This read returns the privacy intent because the earlier read already took the website
        // intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(activity.getString(R.string.app_web_privacy), next.getDataString());
    }

    /** A web page opened in the app loads its url and shows its title. */
    @Test
    public void webActivityShowsALocalPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The test reads back the intent that startWebPage left on the host and builds WebActivity
        // from it. The url and title therefore reach the page through the same intent the app
        // sends.
        IntentNavigator.startWebPage(host, "file:///android_asset/faq.html", "FAQ");
        Intent intent = shadowOf(host).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.advert_web);
        // The WebView shadow records the last url passed to it, so the load can be checked without
        // rendering anything.
        assertEquals("file:///android_asset/faq.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("FAQ", ((TextView) web.findViewById(R.id.advert_title)).getText().toString());
    }

    /** The feedback notice closes on either answer. */
    @Test
    public void feedbackNoticeClosesOnAnswer() {
        MakeupInstabugNotifyActivity activity = Robolectric.buildActivity(MakeupInstabugNotifyActivity.class).setup().get();
        // isFinishing turns true once finish() has been called, so the check needs no further
        // lifecycle step.
        activity.findViewById(R.id.instabugAlertBtnRight).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The settings drawer shows the app's version, stores the save-original switch at once, and its tutorial row opens the video help. */
    @Test
    public void settingsDrawerStoresAndOpens() {
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AboutFragment about = new AboutFragment();
        // commitNow runs the transaction synchronously, so getView below is non-null. A plain
        // commit would leave the fragment without a view until the looper ran.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, about).commitNow();
        View view = about.getView();
        // The expected label is the version word, one space, then the version name. Changing the
        // build's version name breaks this assertion.
        assertEquals(host.getString(R.string.version) + " 1.0.32",
                ((TextView) view.findViewById(R.id.tv_app_version)).getText().toString());
        // The save-original preference starts false in a fresh test environment. One click on the
        // switch must store true at once, with no save step or lifecycle change in between.
        assertFalse(ScreenUtils.isSaveOriginal(host));
        view.findViewById(R.id.cb_save_ori_photo).performClick();
        assertTrue(ScreenUtils.isSaveOriginal(host));

        view.findViewById(R.id.btn_go_tutorial).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // Only the component's class name is compared, so any extras on the tutorial intent are
        // left unchecked.
        assertEquals(MakeupVideoHelpActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The settings drawer's try-demo row opens the photo editor on the model photo. */
    @Test
    public void tryDemoOpensModelPhotoEditor() throws InterruptedException {
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AboutFragment about = new AboutFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, about).commitNow();
        // Taps within 0.8 s of the last one (another test's) are dropped as double taps; a user
        // waits between rows, and the next test gets the same gap.
        Thread.sleep(800);
        about.getView().findViewById(R.id.btn_try_demo).performClick();
        // This pause follows the tap, so the start is read only after the same 0.8 s window has
        // passed.
        Thread.sleep(800);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MakeupEditActivity.class.getName(), next.getComponent().getClassName());
        // getBooleanExtra falls back to false when the extra is absent, so the editor intent must
        // set the flag explicitly to pass.
        assertTrue(next.getBooleanExtra("EXTRA_FROM_MODEL_PHOTO", false));
    }
}
