/*
 * Runs MainActivity under Robolectric with a faked flash feature and faked sound durations, then
 * checks its torch, switch drawable, click sound, dialogs, notification and shutdown. Each test
 * calls start to create and resume the activity, acts on it through tap or the back key, and reads
 * its private camera field and Robolectric's shadows. The @Before hook runs before start, so every
 * MediaPlayer the activity makes has a known duration and its shadow lands in players in creation
 * order.
 */
package com.zalneno.flashlight_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs MainActivity on Robolectric's phone, as Android's launcher starts it. {@link #launch} is the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Length given to every raw sound; soundIsReleasedOncePlayed advances the clock by exactly
     * this much so that playback completes.
     */
    private static final int SOUND_MILLIS = 100;

    /**
     * Filled by the create listener in creation order, so index 0 is the player behind the first
     * tap and index 1 the one behind the second.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** The phone's media decoder: each of the app's raw sounds plays for SOUND_MILLIS. */
    @Before
    public void setUpPhone() throws IllegalAccessException {
        // Each generated R.raw field is a static int resource id, so getInt(null) reads it, and
        // the sound is registered under the android.resource URI built from that id.
        for (Field sound : R.raw.class.getFields()) {
            // A MediaInfo of 100 ms with a preparation delay of 0, so preparing finishes at once
            // and only playback takes time.
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://com.zalneno.flashlight_f/" + sound.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(SOUND_MILLIS, 0));
        }
        // Fires for each MediaPlayer constructed during the test, including those the activity
        // creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private static MainActivity start(boolean hasFlash) {
        // Set before the activity is built, because the activity checks this feature during setup;
        // the no-flash test finds its error dialog right after start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
        // setup() drives create, start and resume, so the returned activity is already on screen.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Camera camera(MainActivity activity) {
        // Reads the activity's private field named camera; it is null when opening the camera
        // failed.
        return ReflectionHelpers.getField(activity, "camera");
    }

    private static void tap(MainActivity activity) {
        // performClick both toggles the check box and fires its click listener, as a user's tap
        // would.
        activity.findViewById(R.id.checkBox).performClick();
    }

    private static void idle() {
        // Runs every task that is due on the main looper; a dialog's button listener is delivered
        // through a posted message, so checks after a button click need this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launch() {
        MainActivity activity = start(true);

        assertTrue(activity.findViewById(R.id.checkBox) instanceof CheckBox);
        assertTrue(activity.findViewById(R.id.checkBox).isShown());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertTrue(activity.findViewById(R.id.adView).isShown());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Expects the camera preview to be running at startup, before any tap.
        assertTrue(shadowOf(camera(activity)).isPreviewing());
    }

    @Test
    public void tapTurnsLightOn() {
        MainActivity activity = start(true);
        tap(activity);

        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(activity).getParameters().getFlashMode());
        assertEquals(R.drawable.schalteron, shadowOf((CheckBox) activity.findViewById(R.id.checkBox)).getButtonDrawableId());
        // The first tap is expected to create and start exactly one sound, the shadow at index 0.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    /** Another app holds the camera: Android's Camera.open() then throws. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void tapWhileCameraIsBusyLeavesSwitchOff() {
        MainActivity activity = start(true);
        tap(activity);

        // Expects the activity to absorb the failure: camera stays null, the switch ends unchecked
        // even though performClick toggled it, and no sound player is created.
        assertNull(camera(activity));
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBox)).isChecked());
        assertTrue(players.isEmpty());
    }

    @Test
    public void secondTapTurnsLightOff() {
        MainActivity activity = start(true);
        tap(activity);
        tap(activity);

        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(activity).getParameters().getFlashMode());
        assertEquals(R.drawable.schalteroff, shadowOf((CheckBox) activity.findViewById(R.id.checkBox)).getButtonDrawableId());
        // The second tap is expected to create a new player (index 1) rather than restart the
        // first.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());

        // Further taps keep alternating between torch and off on the same camera.
        tap(activity);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(activity).getParameters().getFlashMode());
        tap(activity);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(activity).getParameters().getFlashMode());
    }

    @Test
    public void soundIsReleasedOncePlayed() {
        MainActivity activity = start(true);
        tap(activity);
        ShadowMediaPlayer player = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // Advancing by the sound's 100 ms lets the shadow player complete, and END is the state a
        // MediaPlayer reaches only after release().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SOUND_MILLIS));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void phoneWithoutFlashGetsErrorDialogWhoseOkFinishes() {
        MainActivity activity = start(false);
        // Expects the error dialog to be the first dialog the activity shows.
        AlertDialog error = (AlertDialog) ShadowDialog.getShownDialogs().get(0);

        assertEquals("Error", shadowOf(error).getTitle().toString());
        assertEquals("Sorry, your phone is not supported !", shadowOf(error).getMessage().toString());
        // Checked before the click to prove that finishing comes from the OK button and not from
        // startup.
        assertFalse(activity.isFinishing());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startPostsNotificationThatReopensApp() {
        MainActivity activity = start(true);
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(0);

        assertEquals("Yeah Flashlight ", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The shadow hands back the Intent inside the PendingIntent; a launcher-style MAIN intent
        // aimed at MainActivity brings the app forward as the home screen would.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void welcomeShowsOnFirstRunOnly() {
        MainActivity activity = start(true);
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();

        assertEquals(activity.getString(R.string.Willkommen), shadowOf(welcome).getTitle().toString());
        assertEquals(activity.getString(R.string.text), shadowOf(welcome).getMessage().toString());
        welcome.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // The default of true means this reads false only if the activity stored the flag after
        // the neutral click.
        assertFalse(activity.getSharedPreferences("localPreferences", 0).getBoolean("isFirstRun", true));

        start(true);
        // A second activity in the same test sees the stored flag, so no newer alert dialog is
        // made and the latest one is still the first welcome.
        assertSame(welcome, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backReleasesCameraFinishesAndCancelsNotification() {
        MainActivity activity = start(true);
        Camera camera = camera(activity);
        activity.onBackPressed();

        assertTrue(shadowOf(camera).isReleased());
        assertTrue(activity.isFinishing());
        // A null notification under id 0 means the activity cancelled the one it posted at start.
        assertNull(shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(0));
    }
}
