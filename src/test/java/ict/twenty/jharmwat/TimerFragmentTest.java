/*
 * Robolectric tests for the timer tab. Setup declares sixty-second bell and piano sounds for the
 * shadow media player, switches MainActivity to the timer, and keeps the timer fragment so its
 * private players can be read by reflection. The tests pick durations in the time dialog and
 * start, reset and stop the countdown while advancing the main looper. They check the
 * manual-minutes input and the count-up mode. They also check that the volume dialog sets the
 * music stream volume and both players' volumes.
 */
package ict.twenty.jharmwat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import ict.twenty.jharmwat.activity.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TimerFragmentTest {

    private MainActivity activity;
    private Fragment timer;

    @Before
    public void openTimerTab() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Both raw sounds get declared media info so the shadow players can prepare and play them.
        for (int sound : new int[]{R.raw.sound_bell, R.raw.sound_piano}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigationTimer);
        // Drains pending work so the fragment transaction completes before the container is read.
        idle(0);
        timer = activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String time() {
        return ((TextView) activity.findViewById(R.id.textViewTime)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Each click drains the looper, so dialogs and posted updates are in place before the next
        // check.
        idle(0);
    }

    private void chooseTime(int radioButton) {
        click(R.id.ivSelectTime);
        // The time dialog is found by the fragment tag "dialog", so this string must match the tag
        // the fragment shows it with.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(radioButton).performClick();
        idle(0);
    }

    private ShadowMediaPlayer sound(String name) throws Exception {
        Field field = timer.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // Shadow.extract returns the Robolectric shadow of the player, whose state and volume can
        // be asserted.
        return Shadow.extract((MediaPlayer) field.get(timer));
    }

    @Test
    public void chosenTimeCountsDownWithSoundsUntilStopped() throws Exception {
        chooseTime(R.id.min5);
        assertEquals("05:00", time());

        click(R.id.ivStartStop);
        // After 3 seconds the display reads 04:55 to 04:57. The progress counts remaining seconds:
        // 300 - 3 = 297, with two seconds of slack.
        idle(3);
        assertTrue(time().matches("04:5[5-7]"));
        int progress = ((ProgressBar) activity.findViewById(R.id.progressBarCircle)).getProgress();
        assertTrue(progress >= 295 && progress <= 297);
        assertTrue(sound("bellSound").isReallyPlaying() && sound("pianoSound").isReallyPlaying());

        // Reset puts the chosen length back while the countdown keeps running, so a tick may
        // already show 04:59.
        click(R.id.imageViewReset);
        assertTrue(time().matches("05:00|04:59"));

        // Pressing start-stop while running stops the countdown: the time returns to 05:00, both
        // players reach END, and idling no longer changes the time.
        click(R.id.ivStartStop);
        assertEquals("05:00", time());
        assertEquals(ShadowMediaPlayer.State.END, sound("bellSound").getState());
        assertEquals(ShadowMediaPlayer.State.END, sound("pianoSound").getState());
        idle(3);
        assertEquals("05:00", time());

        // After starting again and leaving the tab, the old label must stop changing.
        click(R.id.ivStartStop);
        TextView label = activity.findViewById(R.id.textViewTime);
        String shown = label.getText().toString();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigationHome);
        idle(3);
        assertEquals(shown, label.getText().toString());
    }

    @Test
    public void ownMinutesNeedANumberAndNotSetCountsUp() {
        // Starting from 10 minutes shows that a rejected manual entry keeps the previous choice.
        chooseTime(R.id.min10);
        // Choosing manual with an empty field shows the please-input toast.
        chooseTime(R.id.ManualSetTime);
        assertEquals(activity.getString(R.string.label_please_input_minute), ShadowToast.getTextOfLatestToast());
        assertEquals("10:00", time());

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) dialog.getDialog().findViewById(R.id.edtManualSetTime)).setText("99999999999");
        dialog.getDialog().findViewById(R.id.ManualSetTime).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("10:00", time());
        ((EditText) dialog.getDialog().findViewById(R.id.edtManualSetTime)).setText("7");
        // A valid 7 is accepted and shows as 07:00.
        dialog.getDialog().findViewById(R.id.ManualSetTime).performClick();
        idle(0);
        assertEquals("07:00", time());

        // notSetTime starts at 00:00 and counts up, reading 00:02 to 00:04 after 3 seconds.
        chooseTime(R.id.notSetTime);
        click(R.id.ivStartStop);
        assertEquals("00:00", time());
        idle(3);
        assertTrue(time().matches("00:0[2-4]"));
    }

    @Test
    public void volumeDialogSetsMusicBellAndPianoAndShowsThemAgain() throws Exception {
        click(R.id.ivVolume);
        // The volume dialog is found by its own tag, separate from the time dialog's.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_set_volume_sound");
        ((SeekBar) dialog.getDialog().findViewById(R.id.seekBarVolumeMusic)).setProgress(7);
        ((SeekBar) dialog.getDialog().findViewById(R.id.seekBarVolumeBell)).setProgress(40);
        ((SeekBar) dialog.getDialog().findViewById(R.id.seekBarVolumePiano)).setProgress(20);
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The music seek bar writes straight to the STREAM_MUSIC volume.
        assertEquals(7, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        dialog.dismiss();
        click(R.id.ivStartStop);
        // Player volume is the seek progress divided by 100, applied when playback starts: 40
        // gives 0.4 and 20 gives 0.2.
        assertEquals(0.4f, sound("bellSound").getLeftVolume(), 0.001f);
        assertEquals(0.2f, sound("pianoSound").getLeftVolume(), 0.001f);

        click(R.id.ivVolume);
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_set_volume_sound");
        // Reopening the dialog shows the levels that were set.
        assertEquals(7, ((SeekBar) dialog.getDialog().findViewById(R.id.seekBarVolumeMusic)).getProgress());
        assertEquals(40, ((SeekBar) dialog.getDialog().findViewById(R.id.seekBarVolumeBell)).getProgress());
        assertEquals(20, ((SeekBar) dialog.getDialog().findViewById(R.id.seekBarVolumePiano)).getProgress());
        ((SeekBar) dialog.getDialog().findViewById(R.id.seekBarVolumeBell)).setProgress(60);
        assertEquals(0.6f, sound("bellSound").getLeftVolume(), 0.001f);
    }
}
