package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.AirBrushApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupHomeActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(AndroidJUnit4.class)
@Config(application = AirBrushApplication.class)
public class GdprConsentJobTest {

    /** Refusing on the data notice records the refusal and goes on to home. */
    @Test
    public void refusalIsRecordedAndHomeOpens() {
        GdprSettings.getInstance().setProductSwitch(true);
        ActivityGDPRNotify2 activity = Robolectric.buildActivity(ActivityGDPRNotify2.class).setup().get();
        activity.findViewById(R.id.gdprAlert2BtnLeft).performClick();

        assertFalse(GdprSettings.getInstance().isProductSwitch());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeupHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Confirming the protocol page (as the server sends it) stores its version and goes on to home. */
    @Test
    public void confirmingTheProtocolStoresItsVersion() {
        GdprSettings.getInstance().setProductSwitch(true);
        ProtocolData protocol = new Gson().fromJson(
                "{\"state\":1,\"info\":{\"url\":\"file:///android_asset/web/p.html\",\"version\":7}}", ProtocolData.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.startGdprProtocol(host, protocol);
        ActivityGDPRNotify1 activity = Robolectric
                .buildActivity(ActivityGDPRNotify1.class, shadowOf(host).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.gdprAlert1Btn).performClick();

        assertEquals(7, GdprSettings.getInstance().getProtocolVersion());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeupHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Other data requests go out as a mail to the privacy address. */
    @Test
    public void otherRequestsWriteToThePrivacyAddress() {
        MakeupGDPRMoreOptionsActivity activity = Robolectric.buildActivity(MakeupGDPRMoreOptionsActivity.class).setup().get();
        activity.findViewById(R.id.otherRequests).performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.gdpr_feedback_email_to)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
