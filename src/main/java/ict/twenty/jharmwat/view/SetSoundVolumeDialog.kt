/*
 * Shows a dialog with three seek bars: two for instrument volumes kept in a private preferences
 * file, and one for the music stream volume. The view is inflated and the bars are filled from
 * stored and system values, and only then is the dialog registered as their listener. Each later
 * change is turned into a 0–1 float, sent to the target fragment through SetSoundDialogListener,
 * and stored under its key. The target fragment must implement that interface before any bar
 * moves, or the cast in setVolume throws.
 */
package ict.twenty.jharmwat.view

import android.content.Context
import android.graphics.Point
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar
import ict.twenty.jharmwat.R

class SetSoundVolumeDialog : DialogFragment(), SeekBar.OnSeekBarChangeListener {

    val TAG = "TimerFragment"
    private lateinit var audioManager: AudioManager
    private lateinit var seekBarVolumeSound: SeekBar
    private lateinit var seekBarSetVolumePiano: SeekBar
    private lateinit var seekBarSetVolumeBell: SeekBar
    /**
     * Name of the private preferences file that setSeekBarValue reads and setVolume writes.
     */
    val PREF_SOUND = "PREF_SOUND"

    companion object {
        fun newInstance(title: String): TimeListDialog {
            val frag = TimeListDialog()
            val args = Bundle()
            frag.arguments = args
            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_dialog_set_volume_sound, container,  false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initInstance(view)
    }

    /**
     * Sizes the window to 75% of the display width, so a 1080 px display gives 810 px; the height
     * wraps the content and the dialog is centered.
     */
    override fun onResume() {
        val window = dialog!!.window!!
        val size = Point()
        val display = window.windowManager
        display.defaultDisplay.getSize(size)
        val width = size.x
        window.setLayout((width *0.75).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        super.onResume()
    }

    private fun initInstance(rootView: View) {
        audioManager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        seekBarSetVolumeBell = rootView.findViewById(R.id.seekBarVolumeBell)
        seekBarSetVolumePiano = rootView.findViewById(R.id.seekBarVolumePiano)
        seekBarVolumeSound = rootView.findViewById(R.id.seekBarVolumeMusic)
        // Values are set before the listeners are attached, so filling the bars is neither
        // reported to the target fragment nor written back to preferences.
        setSeekBarValue()
        seekBarVolumeSound.setOnSeekBarChangeListener(this)
        seekBarSetVolumePiano.setOnSeekBarChangeListener(this)
        seekBarSetVolumeBell.setOnSeekBarChangeListener(this)
    }

    private fun setSeekBarValue() {
        val sharedPreferences = context!!.getSharedPreferences(PREF_SOUND, Context.MODE_PRIVATE)
        // Bell and piano start at 100 when nothing is stored yet.
        seekBarSetVolumeBell.progress = sharedPreferences.getInt("bell", 100)
        seekBarSetVolumePiano.progress = sharedPreferences.getInt("piano", 100)

        // The music bar is scaled to the stream's own range and starts at the current system
        // volume, not at any stored value.
        seekBarVolumeSound.max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        seekBarVolumeSound.progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }



    /**
     * The bar is matched by identity to pick its preference key, and a bar not listed here is
     * ignored.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (seekBar == seekBarVolumeSound) {
            setVolume("sound_music", progress)
        } else if (seekBar == seekBarSetVolumeBell) {
            setVolume("bell", progress)
        } else if (seekBar == seekBarSetVolumePiano) {
            setVolume("piano", progress)
        }
    }

    private fun setVolume(key: String, progress: Int) {
        // Progress is divided by 100, so 100 gives 1.0 and 35 gives 0.35; the raw progress, not
        // the float, is what gets saved.
        val volume              = progress / 100.toFloat()
        (targetFragment as SetSoundDialogListener).onSetVolume(key, volume)
        val sharedPreferences   = context!!.getSharedPreferences(PREF_SOUND, Context.MODE_PRIVATE)
        val editor              = sharedPreferences.edit()
        editor.putInt(key, progress)
        editor.apply()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    // Interface
    interface SetSoundDialogListener {
        fun onSetVolume(key: String, volume: Float)
    }

}
