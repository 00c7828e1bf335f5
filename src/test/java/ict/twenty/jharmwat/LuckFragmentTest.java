/*
 * Robolectric tests for the stick-drawing screen. Before LuckActivity is built, setup registers a
 * shadow accelerometer and declares a length for the shaking sound, so the fragment finds both
 * when it starts. Each test feeds accelerometer readings through move and advances the main looper
 * with idle. The tests then check the animation, the sound, the vibration and the drawn number.
 * They also check the prediction dialog against the bundled JSON asset, and that the sensor
 * listener is removed and restored across pause and resume.
 */
package ict.twenty.jharmwat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import ict.twenty.jharmwat.activity.LuckActivity;
import ict.twenty.jharmwat.fragment.LuckFragment;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LuckFragmentTest {

    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private ActivityController<LuckActivity> controller;
    private LuckActivity activity;

    @Before
    public void openLuckScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow of the app's sensor manager lets the test add sensors and deliver events to
        // the registered listeners.
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // Declares the raw shaking sound as 1000 ms long, so the shadow media player has known
        // media to prepare and play for that resource URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.sound_shaking),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup runs the activity through create, start and resume, so the fragment's sensor
        // listener is registered before any test sends events.
        controller = Robolectric.buildActivity(LuckActivity.class).setup();
        activity = controller.get();
    }

    // two accelerometer readings a quarter of a second apart
    private void move(float from, float to) throws InterruptedException {
        // Sends two readings with the same value on all three axes, the second one 250 ms of real
        // time later. A jump from 0 to 30 counts as a shake and 0 to 0.5 does not.
        for (float value : new float[]{from, to}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{value, value, value}).build());
            Thread.sleep(250);
        }
    }

    private static void idle() {
        // Ten seconds of looper time lets the shake's delayed steps run, such as the vibration and
        // showing the drawn number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void shakeDrawsAStickWhosePredictionOpens() throws Exception {
        move(0, 30);
        // An animation attached to the sticks image shows that the shake started.
        assertNotNull(activity.findViewById(R.id.ivChiChiSticks).getAnimation());
        // Reads the fragment's private sound player by reflection because nothing else exposes it,
        // so renaming that field breaks this test.
        Field sound = LuckFragment.class.getDeclaredField("sound");
        sound.setAccessible(true);
        Fragment luck = activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        assertTrue(((MediaPlayer) sound.get(luck)).isPlaying());
        idle();
        // After idling, the last requested vibration lasted 200 ms.
        assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        String drawn = text(activity.getWindow().getDecorView(), R.id.tvNumChiChiStick);
        assertTrue(drawn.startsWith(activity.getString(R.string.page_no)));
        // The drawn number is whatever follows the page_no prefix. It is then used to find the
        // matching entry in the JSON asset.
        String number = drawn.substring(activity.getString(R.string.page_no).length());

        activity.findViewById(R.id.btnOpenChiChiSticks).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_prediction) + number, text(dialog.getWindow().getDecorView(), R.id.tvChiChiStickTitle));
        // Scans chichi_sticks_meaning.json for the entry whose id equals the drawn number and
        // compares its detail with the dialog's detail text. Entries with other ids are ignored.
        for (JsonElement stick : JsonParser.parseReader(new InputStreamReader(activity.getAssets().open("chichi_sticks_meaning.json"), "UTF-8")).getAsJsonArray()) {
            if (stick.getAsJsonObject().get("id").getAsString().equals(number)) {
                assertEquals(stick.getAsJsonObject().get("detail").getAsString(), text(dialog.getWindow().getDecorView(), R.id.tvChiChiStickDetail));
            }
        }

        // Closing the dialog dismisses it and hides the open button until the next shake.
        dialog.findViewById(R.id.btnCloseDialogChiChiStick).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.btnOpenChiChiSticks).getVisibility());
        // A drop from 30 to 0 is just as large a change, so it counts as a new shake and brings
        // the button back.
        move(30, 0);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnOpenChiChiSticks).getVisibility());
    }

    @Test
    public void gentleMovementDrawsNothing() throws Exception {
        // A change of 0.5 per axis stays under the shake threshold, so after idling the button is
        // still gone and the number still invisible.
        move(0, 0.5f);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.btnOpenChiChiSticks).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvNumChiChiStick).getVisibility());
    }

    @Test
    public void shakesAreListenedToOnlyWhileTheScreenIsShown() {
        // The fragment itself is the SensorEventListener, so it is cast directly.
        SensorEventListener luck = (SensorEventListener) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // Pausing removes the listener and resuming registers it again.
        controller.pause();
        assertFalse(sensors.hasListener(luck));
        controller.resume();
        assertTrue(sensors.hasListener(luck));
    }
}
