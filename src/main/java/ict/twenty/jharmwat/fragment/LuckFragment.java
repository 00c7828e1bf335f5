/*
 * Runs a shake-to-draw fortune-stick game. Stick meanings are loaded from
 * chichi_sticks_meaning.json into a freshly wiped default Realm, and their count sets the highest
 * stick number. The accelerometer is registered in onResume and released in onPause.
 * onSensorChanged turns readings into a shake speed; a strong shake rotates the image, vibrates
 * and plays a sound, and once per round it starts a countdown of five to nine seconds. When the
 * countdown ends a random stick number appears with an open button, which queries Realm for that
 * stick and shows its meaning in a dialog whose close button begins the next round.
 */
package ict.twenty.jharmwat.fragment;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import ict.twenty.jharmwat.R;
import ict.twenty.jharmwat.dao.ChiChiSticksMeaning;
import ict.twenty.jharmwat.manager.Contextor;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class LuckFragment extends Fragment implements SensorEventListener {
    //Debug
    private static final String TAG = LuckFragment.class.getSimpleName();

    //Declare Sensor
    private SensorManager sensorMgr;
    /**
     * Previous sampled accelerometer reading, subtracted from the next sample to measure how
     * quickly the readings change.
     */
    private float last_x, last_y, last_z;
    private float x, y, z;
    /**
     * Time of the last sampled reading; the starting value of -1 lets the first reading pass the
     * 200 ms gate.
     */
    private long lastUpdate = -1;

    /**
     * Gates the animation, vibration and sound; cleared when a stick is drawn and set again only
     * when the meaning dialog is closed.
     */
    private boolean canShake = true;

    //Setting Sensor Constants
    private static final int UPDATE_EVERY = 200;
    /**
     * Compared with the scaled speed in onSensorChanged; a sample must exceed it strictly to count
     * as a shake.
     */
    private static final int SHAKE_THRESHOLD = 800;

    private CountDownTimer countDownTimer;
    /**
     * Allows one countdown per round: cleared when a countdown starts and set again when the open
     * button is pressed.
     */
    private boolean runTimer = true;

    private ImageView ivChiChiSticks;
    private TextView tvTitle, tvNumCCS;
    private Button btnOpenChiChiStick, btnCloseDialogChiChiStick;

    //Dialog
    private Dialog dialog;

    /**
     * numCCS holds the drawn stick, from 1 to NUMBER_CHICHISTICKS, which is the number of meanings
     * copied into Realm.
     */
    private int numCCS, NUMBER_CHICHISTICKS;

    RealmConfiguration realmConfiguration;
    List<ChiChiSticksMeaning> chiChiSticksMeaningList;
    private Realm realm;

    private MediaPlayer sound;

    public static LuckFragment newInstance() {
        LuckFragment fragment = new LuckFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_luck, container, false);
        initInstances(view);
        return view;
    }

    private void initInstances(View view) {
        //Realm init
        realmConfiguration = new RealmConfiguration.Builder().build();
        // Wiping the default Realm before opening it means the copy in loadChiChiSticksMeaning
        // starts from an empty database.
        Realm.deleteRealm(realmConfiguration);
        realm = Realm.getInstance(realmConfiguration);
        // Needs realm to be open already; it also sets NUMBER_CHICHISTICKS, which the countdown's
        // draw depends on.
        chiChiSticksMeaningList = loadChiChiSticksMeaning();

        ivChiChiSticks = view.findViewById(R.id.ivChiChiSticks);
        tvNumCCS = view.findViewById(R.id.tvNumChiChiStick);
        tvTitle = view.findViewById(R.id.tvTitleChiChiSticks);

        btnOpenChiChiStick = view.findViewById(R.id.btnOpenChiChiSticks);
        btnOpenChiChiStick.setOnClickListener(openDetail);

    }

    @Override
    public void onStart() {
        super.onStart();
        stopIfPlaying();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopIfPlaying();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check keeps a resume from registering the listener twice; onPause nulls the
        // manager so the next resume registers again.
        if (sensorMgr == null) {
            sensorMgr = (SensorManager) Contextor.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
            // registerListener returns false when the device reports no default accelerometer.
            boolean accelSupported = sensorMgr.registerListener(this, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);

            if (!accelSupported) {
                // no accelerometer on this device
                sensorMgr.unregisterListener(this,
                        sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops sensor callbacks while the fragment is paused, so shaking in the background has no
        // effect.
        sensorMgr.unregisterListener(this);
        sensorMgr = null;
    }

    //Dialog onClick Function
    View.OnClickListener openDetail = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shows the meaning for the stick drawn by the last countdown.
            getDetail(numCCS);
            btnOpenChiChiStick.setVisibility(View.GONE);
            tvNumCCS.setVisibility(View.INVISIBLE);
            // Re-arms the countdown for the next round, while the shake cue stays off until the
            // dialog is closed.
            runTimer = true;
        }
    };

    //Dialog onClick CLose
    View.OnClickListener closeDetail = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            tvTitle.setVisibility(View.VISIBLE);
            // The dialog is not cancelable, so this button is the only way out of it and the only
            // place shaking cues are re-enabled.
            dialog.dismiss();
            canShake = true;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No timer exists if no shake has happened yet; cancelling one stops onFinish from
        // touching views after the fragment is destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
        stopIfPlaying();
        realm.close();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Opens a Realm instance from the shared configuration, finds the meaning whose id string
     * equals the stick number in decimal, for example "7" for stick 7, shows the first match and
     * then closes the instance. At least one matching record is assumed.
     */
    private void getDetail(int idCCS) {
        realm = Realm.getInstance(realmConfiguration);
        RealmResults<ChiChiSticksMeaning> query = realm.where(ChiChiSticksMeaning.class).equalTo("id", Integer.toString(idCCS)).findAll();
        // showDialog copies the id and detail into the dialog views before the instance is closed
        // on the next line.
        showDialog(query.get(0));
        realm.close();
    }

    private void showDialog(final ChiChiSticksMeaning data) {
        // custom dialog
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_custom_dialog_chichisticks);
        dialog.show();
        // Not cancelable, so back presses and outside touches leave the dialog open.
        dialog.setCancelable(false);

        TextView tvTitleCCS = dialog.findViewById(R.id.tvChiChiStickTitle);
        TextView tvDetailCCS = dialog.findViewById(R.id.tvChiChiStickDetail);

        btnCloseDialogChiChiStick = dialog.findViewById(R.id.btnCloseDialogChiChiStick);

        // The title is the no_prediction string followed directly by the stick id.
        tvTitleCCS.setText(getString(R.string.no_prediction) + data.getId());
        tvDetailCCS.setText(data.getDetail());

        btnCloseDialogChiChiStick.setOnClickListener(closeDetail);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        //รับค่า Sensor
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long curTime = System.currentTimeMillis();
            // Samples at most one reading per 200 ms; readings in between are dropped without
            // updating the stored values.
            if ((curTime - lastUpdate) > UPDATE_EVERY) {
                // On the very first sample lastUpdate is -1, so diffTime is the whole current
                // epoch time plus one and the speed comes out near zero; that sample only seeds
                // the stored values.
                long diffTime = (curTime - lastUpdate);
                lastUpdate = curTime;

                x = sensorEvent.values[0];
                y = sensorEvent.values[1];
                z = sensorEvent.values[2];

                // Speed is the change in the summed axes per millisecond, scaled by 10000.
                // Example: the sum rising by 25 over 250 ms gives 25 / 250 * 10000 = 1000, above
                // 800, while a change of 20 over the same time gives exactly 800 and is ignored.
                float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;

                if (speed > SHAKE_THRESHOLD) { //เมือมีการเขย่า ค่าSesor จะเกินจาก SHAKE_THRESHOLD ที่ตั้งไว้ จะเข้า if

                    // The shake cue fires on every strong sample, before and during the countdown,
                    // until a stick is drawn.
                    if (canShake) {
                        //ส่ั่น Shaking Animation
                        shakingImage();
                        //เรียกใช้ฟังก์ชั่น playSound เพื่อเล่นเสียง
                        playSound(getContext(), R.raw.sound_shaking);
                    }

                    // Only the first strong shake of a round starts a countdown; further shakes
                    // during it do not restart it.
                    if (runTimer) { //ทำงานเมือเปนจริง
                        createCountDownTimer(); //เรียกฟังชั้น CountDownTimer (ประกาศตัวแป)
                        countDownTimer.start(); //เริ่ม CountDownTimer
                        runTimer = false;
                    }
                }
                last_x = x;
                last_y = y;
                last_z = z;
            }
        }
    }

    /**
     * Builds a countdown of 5 to 9 whole seconds: nextInt(5) gives 0 to 4 and 5 is added, so a
     * draw of 2 becomes a 7000 ms countdown. Ticks do nothing; only onFinish acts.
     */
    private void createCountDownTimer() {
        //CountDownTimer
        Random rVibrate = new Random();
        int secondsVibrate = rVibrate.nextInt(5) + 5;

        countDownTimer = new CountDownTimer(secondsVibrate * 1000, 1000) {
            @Override
            public void onTick(long milliUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Blocks the shake cue until the dialog for this draw is closed.
                canShake = false;
                Random r = new Random();
                // nextInt(N + 1) yields 0 to N and the loop redraws any 0, so the result is 1 to
                // N; with 10 meanings the stick is 1 to 10.
                numCCS = r.nextInt(NUMBER_CHICHISTICKS + 1);

                while (numCCS == 0) {
                    numCCS = r.nextInt(NUMBER_CHICHISTICKS + 1);
                }
                tvTitle.setVisibility(View.INVISIBLE);
                // Shows the page_no string followed by the drawn number.
                tvNumCCS.setText(String.format("%s%s", getString(R.string.page_no), String.valueOf(numCCS)));
                tvNumCCS.setVisibility(View.VISIBLE);
                btnOpenChiChiStick.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * API 26 and above use a one-shot VibrationEffect at default amplitude; older versions use
     * vibrate(long). Both vibrate for 200 ms.
     */
    private void VibratorActive() {
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        //Android 8.0 Oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(200);
        }
    }

    public void shakingImage() {
        Animation.AnimationListener rotateListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Each rotate animation starts a vibration at the same moment.
                VibratorActive();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        // The animation is skipped when the fragment has no context.
        if (getContext() != null) {
            Animation mAnimate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
            mAnimate.setAnimationListener(rotateListener);
            ivChiChiSticks.startAnimation(mAnimate);
        }
    }

    /**
     * Parses the JSON array, copies the records into Realm in one transaction, stores their count
     * in NUMBER_CHICHISTICKS and returns the managed copies; returns null, leaving the count
     * unchanged, when the asset cannot be opened.
     */
    private ArrayList<ChiChiSticksMeaning> loadChiChiSticksMeaning() {
        String filename = "chichi_sticks_meaning.json";
        InputStream is;
        try {
            is = Contextor.getInstance().getContext().getAssets().open(filename);
        } catch (IOException e) {
            return null;
        }
        Gson gson = new GsonBuilder().create();
        List<ChiChiSticksMeaning> chiChiSticksMeaningList = gson.fromJson(
                new JsonParser().parse(new InputStreamReader(is)),
                new TypeToken<List<ChiChiSticksMeaning>>() {
                }.getType());

        //Realm
        realm.beginTransaction();
        Collection<ChiChiSticksMeaning> chiChiSticksMeaningCollection = realm.copyToRealm(chiChiSticksMeaningList);
        realm.commitTransaction();

        NUMBER_CHICHISTICKS = chiChiSticksMeaningCollection.size();

        return new ArrayList<>(chiChiSticksMeaningCollection);
    }

    /**
     * Each call creates a new player and keeps it in sound; the player releases itself when
     * playback completes. MediaPlayer.create returns null on failure, and the NullPointerException
     * that follows is logged.
     */
    private void playSound(Context context, int soundResId) { //เล่นเสียง
        try {
            sound = MediaPlayer.create(context, soundResId);
            sound.start();
            sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release(); //คําสั่งเมทธอด หยุดเล่นเสียง
                }

            });
        } catch (NullPointerException e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Stops and releases the current player only while it is playing. A player already released by
     * its completion listener makes isPlaying throw IllegalStateException, which is caught and
     * printed here.
     */
    private void stopIfPlaying() {
        try {
            if (sound != null) {
                if (sound.isPlaying()) {
                    sound.stop(); //หยุดเล่นเสียง
                    sound.release();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
