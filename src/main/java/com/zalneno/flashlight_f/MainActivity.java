/*
 * A single-screen torch: a checkbox switches the camera flash between torch and off through the
 * legacy Camera API, and each switch plays one randomly picked bundled sound. The activity also
 * loads a banner ad, posts a persistent notification on every start and shows a welcome dialog
 * until it is acknowledged once. The camera is opened by getCamera from onCreate and onStart and
 * released in onDestroy or onBackPressed. The toggle handler reads that shared camera field, and
 * onBackPressed relies on notificationManager having been set by onStart.
 */
package com.zalneno.flashlight_f;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class MainActivity extends AppCompatActivity {

    private boolean isFlashOn;
    private boolean hasFlash;
    /**
     * Shared with getCamera, but the checkbox handler fetches fresh parameters from the camera
     * before every flash-mode change instead of reusing this value.
     */
    Camera.Parameters params;
    /**
     * Null until getCamera succeeds, and set back to null after release, so every user checks it
     * before touching the hardware.
     */
    private Camera camera;
    private ToggleButton toggle;
    private ToggleButton toggle2;
    /**
     * Holds only the most recently created player; each player releases itself when its clip
     * finishes.
     */
    private MediaPlayer mp;
    ImageButton btnSwitch;
    ToggleButton ampelbutton;
    /**
     * Assigned in onStart, which always runs before the user can press back, so onBackPressed can
     * cancel notification 0 through it.
     */
    NotificationManager notificationManager;
    private InterstitialAd mInterstitialAd;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set Layout
        //--------------------------------------------------------------------------------------------------
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The banner is requested before the flash check, so it loads even when the app is about
        // to show the unsupported-device dialog.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_DEVICE_HASH")
                .build();
        mAdView.loadAd(adRequest);

// check whether Mobile has Light
        //--------------------------------------------------------------------------------------------------
        hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // Without a flash the checkbox listener is never attached, and the only way forward is the
        // dialog's OK button, which finishes the activity.
        if (!hasFlash) {
            // device doesn't support flash
            // Show alert message and close the application
            AlertDialog alert = new AlertDialog.Builder(MainActivity.this).create();
            alert.setTitle("Error");
            alert.setMessage("Sorry, your phone is not supported !");
            alert.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // closing the application
                    finish();
                }
            });
            alert.show();
        } else {
            // Opens the camera early so it is usually available by the time the user taps the
            // switch; onStart calls getCamera again.
            getCamera();



            // This local checkbox hides the toggle field of the same name, and the listener
            // captures the local one.
            final CheckBox toggle = findViewById(R.id.checkBox);
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                /**
                 * Switches the flashlight, plays a random sound and updates the switch icon.
                 */
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The camera was busy or unavailable when opened: the switch stays off.
                    if (camera == null) {
                        // The call fires this listener again with isChecked false; camera is still
                        // null, and the second setChecked(false) changes nothing, so the listener
                        // is not notified again and the loop stops after one extra pass.
                        toggle.setChecked(false);
                        return;
                    }
                    // If the button is toggled ON (Light is ON)

                    if (isChecked) {
                                           // Turn on the flashlight
                        params = camera.getParameters();
                        // Torch mode keeps the LED lit continuously, unlike a flash mode that
                        // fires only when a picture is taken.
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(params);

                        // The sound plays after the flash is already on, so a slow or failed
                        // player creation does not delay the light.
                        playSound();
                        // Change the button icon to switch ON
                        toggle.setButtonDrawable(R.drawable.schalteron);

                    } else {

                        toggle.setButtonDrawable(R.drawable.schalteroff);

                        // The icon is switched to off before the hardware change, so the picture
                        // updates even while the parameters are being applied.
                        params = camera.getParameters();
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(params);
                        playSound();
                        // Change the button icon to switch OFF
                    }
                }

            });

        }
    }



    private void playSound(){

        Random r = new Random();
        // nextInt(50) returns 0 to 49, so adding 1 gives 1 to 50, which matches the case labels
        // exactly.
        int mySounds = r.nextInt(50) + 1;


        switch (mySounds){
            case 1:
                mp = MediaPlayer.create(this, R.raw.buttonclick);
                break;
            case 2:
                mp = MediaPlayer.create(this, R.raw.caralarm);
                break;
            case 3:
                mp = MediaPlayer.create(this, R.raw.rotton);
                break;
            case 4:
                mp = MediaPlayer.create(this, R.raw.hammering);
                break;
            case 5:
                mp = MediaPlayer.create(this, R.raw.pool);
                break;
            case 6:
                mp = MediaPlayer.create(this, R.raw.spin);
                break;
            case 7:
                mp = MediaPlayer.create(this, R.raw.snapnack);
                break;
            case 8:
                mp = MediaPlayer.create(this, R.raw.punch);
                break;
            case 9:
                mp = MediaPlayer.create(this, R.raw.slap);
                break;
            case 10:
                mp = MediaPlayer.create(this, R.raw.cal);
                break;

            case 11:
                mp = MediaPlayer.create(this, R.raw.mhh);
                break;

            case 12:
                mp = MediaPlayer.create(this, R.raw.zug);
                break;
            case 13:
                mp = MediaPlayer.create(this, R.raw.pew);
                break;
            case 14:
                mp = MediaPlayer.create(this, R.raw.powerup);
                break;
            case 15:
                mp = MediaPlayer.create(this, R.raw.firepager);
                break;
            case 16:
                mp = MediaPlayer.create(this, R.raw.ton);
                break;
            case 17:
                mp = MediaPlayer.create(this, R.raw.ala);
                break;
            // Cases 17 and 18 both pick the same clip, so that clip has a 2 in 50 chance while
            // most others have 1 in 50.
            case 18:
                mp = MediaPlayer.create(this, R.raw.ala);
                break;
            case 19:
                mp = MediaPlayer.create(this, R.raw.df);
                break;
            case 20:
                mp = MediaPlayer.create(this, R.raw.turkey);
                break;
            case 21:
                mp = MediaPlayer.create(this, R.raw.bee);
                break;
            case 22:
                mp = MediaPlayer.create(this, R.raw.uhr);
                break;
            case 23:
                mp = MediaPlayer.create(this, R.raw.uhrr);
                break;
            case 24:
                mp = MediaPlayer.create(this, R.raw.vogel);
                break;
            case 25:
                mp = MediaPlayer.create(this, R.raw.water);
                break;
            case 26:
                mp = MediaPlayer.create(this, R.raw.r);
                break;
            case 27:
                mp = MediaPlayer.create(this, R.raw.aq);
                break;
            case 28:
                mp = MediaPlayer.create(this, R.raw.si);
                break;
            case 29:
                mp = MediaPlayer.create(this, R.raw.hup);
                break;
            case 30:
                mp = MediaPlayer.create(this, R.raw.wec);
                break;
            case 31:
                mp = MediaPlayer.create(this, R.raw.fountain);
                break;
            case 32:
                mp = MediaPlayer.create(this, R.raw.cricket);
                break;
            case 33:
                mp = MediaPlayer.create(this, R.raw.soda);
                break;
            case 34:
                mp = MediaPlayer.create(this, R.raw.knife);
                break;
            case 35:
                mp = MediaPlayer.create(this, R.raw.sdd);
                break;
            case 36:
                mp = MediaPlayer.create(this, R.raw.alien);
                break;
            case 37:
                mp = MediaPlayer.create(this, R.raw.modem);
                break;
            case 38:
                mp = MediaPlayer.create(this, R.raw.wer);
                break;
            case 39:
                mp = MediaPlayer.create(this, R.raw.doo);
                break;
            case 40:
                mp = MediaPlayer.create(this, R.raw.ddddd);
                break;
            case 41:
                mp = MediaPlayer.create(this, R.raw.ufo);
                break;
            case 42:
                mp = MediaPlayer.create(this, R.raw.j);
                break;
            case 43:
                mp = MediaPlayer.create(this, R.raw.baby);
                break;
            case 44:
                mp = MediaPlayer.create(this, R.raw.vv);
                break;
            case 45:
                mp = MediaPlayer.create(this, R.raw.deo);
                break;
            case 46:
                mp = MediaPlayer.create(this, R.raw.cuckoo);
                break;
            case 47:
                mp = MediaPlayer.create(this, R.raw.hahn);
                break;
            case 48:
                mp = MediaPlayer.create(this, R.raw.musicbox);
                break;
            case 49:
                mp = MediaPlayer.create(this, R.raw.icecubes);
                break;

            // Cases 49 and 50 share a clip as well, so it also has a 2 in 50 chance of being
            // picked.
            case 50:
                mp = MediaPlayer.create(this, R.raw.icecubes);
                break;

            // Never reached, because every value from 1 to 50 has its own case.
            default:
                break;
        }

        // The callback releases the player passed to it, which is the one that finished. It is not
        // necessarily the current mp field, so a clip that is still playing when the switch is
        // toggled again still frees itself.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

        mp.start();

    }



    // Get the camera
    private void getCamera() {
        // Returns at once when a camera is already held, so repeated calls from onCreate and
        // onStart do not try to open it twice.
        if (camera == null) {
            try {
                // Camera.open() takes the first back-facing camera and throws RuntimeException if
                // it is busy or unavailable; the exception is swallowed, leaving camera null, and
                // the checkbox handler then keeps the switch off.
                camera = Camera.open();
                params = camera.getParameters();
                // The preview is started once, right after opening, before any flash mode is
                // applied by the checkbox handler.
                camera.startPreview();
            } catch (RuntimeException e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing the camera lets other apps use it after this activity is gone; nulling the
        // field keeps later checks from using a released object.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }



    @Override
    public final void onBackPressed()
    {
        // The camera is released on back press here, and in onDestroy on other exits.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        finish();
        // Only this exit path removes the ongoing notification; on other exits it stays posted.
        notificationManager.cancel(0);
        super.onBackPressed ();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        getCamera();
        // ACTION_MAIN with CATEGORY_LAUNCHER makes a tap on the notification bring the app forward
        // the way the launcher icon would.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each start and
        // refreshes its extras instead of creating a new one.
        PendingIntent resultPendingIntent =PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        getResources();
        // Setting auto-cancel to false keeps the notification in place after it is tapped.
        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setTicker("")
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle("Yeah Flashlight ")
                .setContentIntent(resultPendingIntent)
                        // Not removed when touched
                .setAutoCancel(false)
                .build();
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with the fixed id 0 replaces the previous notification on each start, so they
        // never stack.
        notificationManager.notify(0, notification);

        // This call returns immediately if the earlier call in this method already opened the
        // camera; otherwise it tries again.
        getCamera();


        // Private preferences file whose isFirstRun flag defaults to true, so the welcome dialog
        // appears until the flag is written.
        final SharedPreferences settings = getSharedPreferences("localPreferences", MODE_PRIVATE);


//Detect that the application runs for the first time
        //---------------------------------------------------------------------------------------------------

        if(settings.getBoolean("isFirstRun", true))
        {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.Willkommen)
                    .setMessage(R.string.text)
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The flag is cleared only when Ok is pressed, so a dialog dismissed
                            // with back appears again on the next start. commit writes the value
                            // synchronously.
                            settings.edit().putBoolean("isFirstRun", false).commit();
                            return;
                        }
                    }).show();
        }

    }

}
