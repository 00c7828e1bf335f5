/*
 * Runs a countdown screen: the user picks a length in minutes from a list dialog, and the
 * countdown then ticks once per second while a bell sound and a piano sound loop, with both sounds
 * stopped when the count ends or is cancelled. Clicks on the four image buttons drive the flow:
 * select-time stops any run and opens TimeListDialog, start/stop toggles timerStatus, reset
 * cancels and restarts the countdown, and volume opens SetSoundVolumeDialog. The dialogs hand
 * values back through onSelectTime, onSetTimer and onSetVolume, which change
 * timeCountInMilliSeconds, timerMode or the player volumes. onCreate must set timerStatus and
 * timerMode, and onCreateView must bind the views, before any click handler runs.
 */
package ict.twenty.jharmwat.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import ict.twenty.jharmwat.R
import ict.twenty.jharmwat.view.SetSoundVolumeDialog
import ict.twenty.jharmwat.view.TimeListDialog
import java.util.concurrent.TimeUnit

/**
 * TimerFragment: Fragment showing the countdown timer
 *
 */
class TimerFragment : Fragment(),
    TimeListDialog.TimeListDialogListener, SetSoundVolumeDialog.SetSoundDialogListener {

    private lateinit var imageViewReset: ImageView
    private lateinit var ivStartStop: ImageView
    private lateinit var ivSelectTime: ImageView
    private lateinit var ivVolume: ImageView
    private lateinit var progressBarCircle: ProgressBar
    private lateinit var textViewTimeLabel: TextView

    private var countDownTimer: CountDownTimer? = null
    private lateinit var audioManager: AudioManager
    /**
     * Starts at 9 hours, which is 32,400,000 ms; startStop sets the same value again (540 minutes)
     * when no time has been chosen.
     */
    private var timeCountInMilliSeconds:Long = 9 * 60 * 60 * 1000
    /**
     * STARTED while a countdown runs; the icons and the reset button's visibility follow this
     * status.
     */
    private lateinit var timerStatus:TimerStatus
    /**
     * In SET mode the label counts down to zero; in NOSET mode it shows the elapsed time instead.
     */
    private lateinit var timerMode:TimerMode
    /**
     * Holds the player most recently made by playSound, which after startCountDownTimer is the
     * same object as pianoSound.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var bellSound: MediaPlayer? = null
    private var pianoSound: MediaPlayer? = null


    private enum class TimerStatus {
        STARTED,
        STOPPED
    }

    private enum class TimerMode {
        SET,
        NOSET
    }

    companion object {
        private const val TAG: String = "TimerFragment"

        fun newInstance(): TimerFragment {
            val fragment = TimerFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initial state: nothing is running and the user has not chosen a time.
        timerStatus = TimerStatus.STOPPED
        timerMode = TimerMode.NOSET
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_timer, container, false)
        initInstances(rootView)
        return rootView
    }

    private fun initInstances(rootView: View) {
        progressBarCircle = rootView.findViewById(R.id.progressBarCircle)
        textViewTimeLabel = rootView.findViewById(R.id.textViewTime)
        imageViewReset = rootView.findViewById(R.id.imageViewReset)
        ivSelectTime = rootView.findViewById(R.id.ivSelectTime)
        ivStartStop = rootView.findViewById(R.id.ivStartStop)
        ivVolume = rootView.findViewById(R.id.ivVolume)

        // setVolume needs this to change the music stream; context!! throws if the fragment is not
        // attached.
        audioManager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        initListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the countdown and stops the sounds, so that no tick or sound continues once the
        // views are gone.
        stopCountDownTimer()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Set listeners for the views
     */
    private fun initListeners() {
        imageViewReset.setOnClickListener {
            resetTimer()
        }

        ivSelectTime.setOnClickListener {
            if (countDownTimer != null) { //for stopping the timer if its running and opening the dialog again
                stopTimer()
                stopCountDownTimer()
            }
            showDialogTimeList()
        }

        ivStartStop.setOnClickListener {
            startStop()
        }

        ivVolume.setOnClickListener {
            showDialogSetSoundVolume()
        }
    }

    /**
     * Show the dialog from where user can select the time for which the Timer needs to run
     */
    private fun showDialogTimeList() {
        // Removes any earlier dialog that has the same tag, so a second click does not stack a
        // second list dialog; request code 123 and the target fragment give the dialog a reference
        // back to this fragment.
        val fragmentManager = fragmentManager!!
        val ft = fragmentManager.beginTransaction()
        val prev = fragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)

        val timeListDialog = TimeListDialog()
        timeListDialog.setTargetFragment(this@TimerFragment, 123)
        timeListDialog.show(ft, "dialog")
    }

    /**
     * Show the dialog from where user can set the volume for the music stream as well as the bell and piano
     * sounds played while the Timer runs
     */
    private fun showDialogSetSoundVolume() {
        // Uses its own tag and request code 124, so it never removes the time list dialog.
        val fragmentManager = fragmentManager!!
        val ft = fragmentManager.beginTransaction()
        val prev = fragmentManager.findFragmentByTag("dialog_set_volume_sound")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)

        val setSoundVolumeDialog = SetSoundVolumeDialog()
        setSoundVolumeDialog.setTargetFragment(this@TimerFragment, 124)
        setSoundVolumeDialog.show(ft, "dialog_set_volume_sound")
    }

    /**
     * Set the sound volume as requested
     */
    private fun setVolume(key: String, volume: Float) {
        // Keys that match none of the branches are ignored. For "sound_music", volume is a 0..1
        // fraction scaled to an integer index: 0.5 becomes 50, set with no flags.
        when (key) {
            "sound_music" -> {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (volume * 100).toInt(), 0)
            }

            "bell" -> {
                try {
                    // The volume is changed only while the player is playing; a player whose state
                    // rejects these calls throws IllegalStateException, which is caught and
                    // printed.
                    if (bellSound?.isPlaying == true) bellSound?.setVolume(volume, volume)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }

            "piano" -> {
                try {
                    if (pianoSound?.isPlaying == true) pianoSound?.setVolume(volume, volume)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Called from the Dialog when a specific minute is selected
     */
    override fun onSelectTime(timeMinute: Int) {
        setTimerValues(timeMinute)
    }

    override fun onSetTimer(setTime: Boolean) {
        // true selects the countdown display and false selects the elapsed-time display; the label
        // is not redrawn here.
        timerMode = if (setTime) TimerMode.SET else TimerMode.NOSET
    }

    override fun onSetVolume(key: String, volume: Float) {
        setVolume(key, volume)
    }

    /**
     * Reset the timer
     */
    private fun resetTimer() {
        //start or reset the timer
        stopCountDownTimer()
        // Restarts from the full timeCountInMilliSeconds and leaves timerStatus, the icons and the
        // progress bar as they are.
        startCountDownTimer()
    }

    /**
     * start or stop the timer
     */
    private fun startStop() {
        //start or stop the timer
        if (timerStatus == TimerStatus.STOPPED) {
            if (timerMode == TimerMode.NOSET) {
                setTimerValues(9 * 60)   //default if timer value not set
            }

            // Fills the circle before the first tick, for example 540 minutes gives a max and
            // progress of 32,400 seconds.
            setProgressBarCircularValues()
            imageViewReset.visibility = View.VISIBLE
            ivStartStop.setImageResource(R.drawable.ic_stop) //change button icon
            timerStatus = TimerStatus.STARTED

            startCountDownTimer()
        } else { //runs when button is clicked while the timer is running
            stopTimer()
        }
    }

    private fun stopTimer() {
        imageViewReset.visibility = View.GONE
        ivStartStop.setImageResource(R.drawable.ic_play) //change button icon

        timerStatus = TimerStatus.STOPPED

        stopCountDownTimer()

        // After a stop, SET mode shows the chosen length again, while NOSET mode shows 00:00.
        textViewTimeLabel.text = if (timerMode == TimerMode.SET) hmsTimeFormatter(timeCountInMilliSeconds) else hmsTimeFormatter(
            0
        )
    }

    /**
     * method to set the time to the timer :  minute
     */
    private fun setTimerValues(time: Int) {
        // Converts minutes to ms: 25 gives 1,500,000 ms and the label "25:00".
        timeCountInMilliSeconds = (time * 60 * 1000).toLong()
        textViewTimeLabel.text = hmsTimeFormatter(timeCountInMilliSeconds)
    }

    //method to start count down timer
    private fun startCountDownTimer() {
        // Stops the sounds of an earlier run before new players replace the bellSound and
        // pianoSound references.
        if (mediaPlayer != null) {
            stopIfPlaying()
        }

        bellSound = playSound(context, R.raw.sound_bell) //play sound when timer starts
        pianoSound = playSound(context, R.raw.sound_piano) //play sound in background (stops when the timer ends)
        val sharedPreferences = context!!.getSharedPreferences("PREF_SOUND", Context.MODE_PRIVATE)
        // The stored percentages (0..100, default 100) become fractions, for example 40 gives 0.4;
        // the players have just been started, so setVolume applies the value.
        setVolume("bell", sharedPreferences.getInt("bell", 100) / 100.toFloat()) //volumes saved by SetSoundVolumeDialog
        setVolume("piano", sharedPreferences.getInt("piano", 100) / 100.toFloat())

        // Ticks every 1000 ms until timeCountInMilliSeconds has passed; onTick receives the
        // remaining ms.
        countDownTimer = object : CountDownTimer(timeCountInMilliSeconds, 1000) {
            override fun onTick(milliSeconds: Long) {
                if (timerMode == TimerMode.SET) {
                    textViewTimeLabel.text = hmsTimeFormatter(milliSeconds)
                    progressBarCircle.progress = (milliSeconds / 1000).toInt()
                } else {
                    // Shows elapsed time as total minus remaining: with a total of 32,400,000 and
                    // 32,399,000 remaining, this gives 1,000 ms, shown as "00:01". The progress
                    // bar is not moved in this mode.
                    textViewTimeLabel.text = hmsTimeFormatter(timeCountInMilliSeconds - milliSeconds)
                }
            }

            override fun onFinish() {
                // At the end the screen returns to the stopped state with the full length on the
                // label and a full circle, and the sounds are stopped.
                textViewTimeLabel.text = hmsTimeFormatter(timeCountInMilliSeconds)
                setProgressBarCircularValues()

                imageViewReset.visibility = View.GONE
                ivStartStop.setImageResource(R.drawable.ic_play)
                timerStatus = TimerStatus.STOPPED
                stopIfPlaying()
            }
        }.start()
        countDownTimer?.start()
    }

    //method to stop count down timer
    private fun stopCountDownTimer() {
        // cancel is skipped when no countdown has been created yet; the sounds are stopped either
        // way.
        countDownTimer?.cancel()
        stopIfPlaying()
    }

    //method to set circular progress bar values
    private fun setProgressBarCircularValues() {
        // The progress bar works in whole seconds: 1,500,000 ms gives 1500.
        progressBarCircle.max = timeCountInMilliSeconds.toInt() / 1000
        progressBarCircle.progress = timeCountInMilliSeconds.toInt() / 1000
    }

    @SuppressLint("DefaultLocale")
    private fun hmsTimeFormatter(milliSeconds: Long): String {
        // Prints minutes within the hour and seconds within the minute as "MM:SS", so hours are
        // not shown: 3,725,000 ms (1 h 2 min 5 s) prints "02:05", and 32,400,000 ms prints
        // "00:00".
        val hms = String.format(
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                    TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(milliSeconds)
                    ),
            TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                    TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(milliSeconds)
                    )
        )

        return hms
    }

    /**
     *  Creates, starts and returns a looping player for the given sound
     */
    private fun playSound(context: Context?, soundRes: Int) : MediaPlayer {
        // MediaPlayer.create returns null when the player cannot be created, and the !! on return
        // then throws a NullPointerException.
        mediaPlayer = MediaPlayer.create(context, soundRes)
        mediaPlayer?.apply {
            // Looping keeps the sound repeating until stopIfPlaying stops it.
            this.isLooping = true
            this.start()

            setOnCompletionListener { mediaPlayer->
                mediaPlayer.release()
            }
        }
        return mediaPlayer!!
    }

    private fun stopIfPlaying() {
        try {
            // Only mediaPlayer is checked: when it is not playing, neither bellSound nor
            // pianoSound is stopped. Calls on a player that has already been released can throw
            // IllegalStateException, which is caught here.
            if (mediaPlayer != null && mediaPlayer?.isPlaying!!) {
                bellSound?.apply {
                    this.stop()
                    this.release()
                }

                pianoSound?.apply {
                    this.stop()
                    this.release()
                }
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
