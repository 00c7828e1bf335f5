/*
 * Lets the user pick a timer length in minutes, or no timer, from a dialog of radio buttons and a
 * text field. Each button's click handler reports to the target fragment through
 * TimeListDialogListener. It first calls onSetTimer with whether a timer is set, then, when one
 * is, calls onSelectTime with the minutes, and then closes the dialog. The title comes from the
 * Bundle built in newInstance. The target fragment must implement the listener interface, or the
 * cast in the handlers throws.
 */
package ict.twenty.jharmwat.view

import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import ict.twenty.jharmwat.R

class TimeListDialog: DialogFragment() {

    lateinit var editTextInputTime: EditText
    lateinit var radioGroup: RadioGroup
    /**
     * Starts at 9 * 60 = 540; each selection overwrites it, and it is reset to 0 when manual input
     * fails to parse.
     */
    private var timeMinute          = 9 * 60

    /**
     * SET is reported as onSetTimer(true) and NOT_SET as onSetTimer(false).
     */
    enum class TimerMode {
        SET, NOT_SET
    }

    companion object {
        /**
         * Stores the title under the key that onCreateView reads back, so the dialog shows it as
         * its title.
         */
        fun newInstance(title: String): TimeListDialog {
            val frag = TimeListDialog()
            val args = Bundle()
            args.putString("title_dialog_time_list", title)
            frag.arguments = args
            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The resource title is replaced two lines later by the argument, which is null when no
        // argument was stored.
        dialog!!.setTitle(getString(R.string.titelDialogTimeList))
        val view = inflater.inflate(R.layout.layout_dialog_time_list, container, false)
        val title = arguments?.getString("title_dialog_time_list")
        dialog!!.setTitle(title)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initInstance(view)
    }

    /**
     * Sizes the window to 90% of the display width, so a 1080 px display gives 972 px; the height
     * wraps the content and the dialog is centered.
     */
    override fun onResume() {
        val window = dialog!!.window!!
        val size = Point()
        val display = window.windowManager
        display.defaultDisplay.getSize(size)
        val width = size.x
        window.setLayout((width *0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        super.onResume()
    }

    private fun initInstance(rootView: View) {

        radioGroup                      = rootView.findViewById(R.id.radio_group)
        val radioButtonNotSetTime       = rootView.findViewById<RadioButton>(R.id.notSetTime)
        val radioButtonSetTime          = rootView.findViewById<RadioButton>(R.id.ManualSetTime)
        val radioButtonMin5             = rootView.findViewById<RadioButton>(R.id.min5)
        val radioButtonMin10            = rootView.findViewById<RadioButton>(R.id.min10)
        val radioButtonMin20            = rootView.findViewById<RadioButton>(R.id.min20)
        val radioButtonMin30            = rootView.findViewById<RadioButton>(R.id.min30)
        val radioButtonMin45            = rootView.findViewById<RadioButton>(R.id.min45)
        val radioButtonH1               = rootView.findViewById<RadioButton>(R.id.h1)
        editTextInputTime               = rootView.findViewById(R.id.edtManualSetTime)

        // Reports no timer and closes the dialog; onSelectTime is not called on this path.
        radioButtonNotSetTime.setOnClickListener{
            radioButtonNotSetTime.setChecked(true)
            setTimeMode(TimerMode.NOT_SET)
            dismiss()
        }

        // Reads the typed minutes when the button is tapped: "15" gives 15, while "", "1.5" or a
        // number beyond Int range gives null.
        radioButtonSetTime.setOnClickListener {
            radioButtonSetTime.setChecked(true)
            val s = editTextInputTime.text
            if (s.toString().toIntOrNull() == null) {
                // On bad input the user is prompted, the button is unchecked and the dialog stays
                // open for another try.
                Toast.makeText(context, getString(R.string.label_please_input_minute), Toast.LENGTH_SHORT).show()
                radioButtonSetTime.setChecked(false)
                timeMinute = 0
            } else {
                timeMinute = editTextInputTime.text.toString().toInt()
                // onSetTimer(true) goes out before onSelectTime, the same order the preset buttons
                // use.
                setTimeMode(TimerMode.SET)
                setTimerValues(timeMinute)
                dismiss()
            }
        }

        // Each preset sends a fixed minute count: 5, 10, 20, 30, 45, or 60 for the one-hour
        // button.
        radioButtonMin5.setOnClickListener {
            radioButtonMin5.setChecked(true)
            setTimeMode(TimerMode.SET)
            setTimerValues(5)
            dismiss()
        }

        radioButtonMin10.setOnClickListener {
            radioButtonMin10.setChecked(true)
            setTimeMode(TimerMode.SET)
            setTimerValues(10)
            dismiss()
        }

        radioButtonMin20.setOnClickListener {
            radioButtonMin20.setChecked(true)
            setTimeMode(TimerMode.SET)
            setTimerValues(20)
            dismiss()
        }

        radioButtonMin30.setOnClickListener {
            radioButtonMin30.setChecked(true)
            setTimeMode(TimerMode.SET)
            setTimerValues(30)
            dismiss()
        }
        radioButtonMin45.setOnClickListener {
            radioButtonMin45.setChecked(true)
            setTimeMode(TimerMode.SET)
            setTimerValues(45)
            dismiss()
        }

        radioButtonH1.setOnClickListener {
            radioButtonH1.setChecked(true)
            setTimeMode(TimerMode.SET)
            setTimerValues(60)
            dismiss()
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Keeps the chosen value in timeMinute and forwards it unchanged to the target fragment.
     */
    private fun setTimerValues(time: Int) {
        timeMinute = time
        (targetFragment as TimeListDialogListener).onSelectTime(timeMinute)
    }

    private fun setTimeMode(timerMode: TimerMode) {
        when (timerMode) {
            TimerMode.SET -> (targetFragment as TimeListDialogListener).onSetTimer(true)
            TimerMode.NOT_SET -> (targetFragment as TimeListDialogListener).onSetTimer(false)
        }
    }

    private fun onRestoreInstanceState(saveInstanceState: Bundle) {

    }

    // Interface
    interface TimeListDialogListener {
        /**
         * Called with whole minutes, after onSetTimer(true), in every click handler that calls it.
         */
        fun onSelectTime(timeMinute: Int)
        fun onSetTimer(setTime: Boolean)
    }

}
