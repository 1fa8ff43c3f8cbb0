/*
 * Builds a number-picker dialog in one of two layouts chosen by mode: mode 0 lists exposure steps
 * from 2 down to -2, and mode 1 lists volume levels from 7 (or 5 on ALTEK devices) down to 0. The
 * constructor fills labels and range, then creates the dialog and attaches a styled NumberPicker
 * through setupPicker. Callers then use showAt, which shows the dialog and moves the picker to a
 * clamped index. Subclasses supply onSelected.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import app.picker.PickerBase
import app.browser.DialogClickListener
import app.device.DeviceConfig
import app.settings.SettingsDialogClickListener
import com.evlatra.cvr.R
import com.evlatra.cvr.data.Colors
import com.evlatra.cvr.utility.NumberPickerUtils
import java.util.ArrayList

abstract class NumberPickerDialog2 (var context: Context, val mode: Int) : PickerBase(11) {
    var dialog: AlertDialog? = null
    /**
     * Listed from the highest value to the lowest. The picker index is a position in this list,
     * not the value it shows.
     */
    var labels: ArrayList<String>
    @JvmField var value: Int = 0
    var picker: NumberPicker? = null
    /**
     * Always labels.indices, so it is reassigned whenever labels is replaced.
     */
    var range: IntRange
    var style: Colors? = null
    init {
        if (mode != 1) {
            // labels from 2 down to -2 in steps of 0.5
            labels = ArrayList<String>()
            // Nine entries (2.0, 1.5, …, -2.0). Steps of 0.5 are exact in binary floating point,
            // so the loop ends on -2.0 without drift.
            var step = 2.0f
            do {
                labels.add(step.toString().replace("\\.0", ""))
                step -= 0.5f
            } while (step >= -2.0f)

            range = labels.indices
            when (mode) {
                // `ExpoSure` dialog is 0
                0 -> {
                    style = Colors(context.getColor(R.color.dialogPrimaryColor), Color.LTGRAY)
                    val created: AlertDialog = AlertDialog.Builder(context).create()
                    dialog = created

                    DialogUtils.setDialogTitle(context, R.string.exposure_value, created)
                    dialog?.setButton(DialogInterface.BUTTON_POSITIVE, context.resources.getString(R.string.ok), SettingsDialogClickListener(this) )
                    dialog?.setButton(DialogInterface.BUTTON_NEGATIVE, context.resources.getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_8)
                    dialog?.setCanceledOnTouchOutside(false)
                    dialog?.setCancelable(true)
                    // The exposure path sets style before this call because setupPicker
                    // dereferences it with !!.
                    setupPicker(dialog)
                }
                else -> initViews()
            }
        } else {
            // `Volume` dialog is 1
            labels = makeLabels(0, 7, 1)
            range = labels.indices
            initViews()
        }
    }

    fun setupPicker(dialog2: AlertDialog?) {
        val padding = dpToPx(context, 20)
        val halfPadding = padding / 2

        val newPicker = NumberPicker(context)
        picker = newPicker
        // The listener takes an extra null argument outside exposure mode, so a different
        // constructor is used.
        newPicker.setOnValueChangedListener(if (mode == 0) ValueChangeListener(this) else ValueChangeListener(this, null))
        this.picker?.minValue = range.first
        this.picker?.maxValue = range.last

        var index = 0
        val count = labels.size
        while (index < count) {
            // This appends a trailing space to every label in place, so each further call to
            // setupPicker adds another space.
            labels[index] = labels[index] + " "
            index += 1
        }

        picker?.displayedValues = labels.toTypedArray()

        // Throws if picker or style is still null. In the code shown, both are always assigned
        // before this line.
        NumberPickerUtils.setAppStyle(picker!!, style!!)
        dialog2?.setView(picker, padding, halfPadding, padding, halfPadding)
    }

    /**
     * Replaces the dialog field with a new dialog each time it is called. Only the title and the
     * button listeners differ by mode.
     */
    fun createDialog(): AlertDialog? {
        when (mode) {
            0 -> {
                val created: AlertDialog = AlertDialog.Builder(context).create()
                dialog = created
                created.setTitle(context.resources.getString(R.string.exposure_value))
                dialog?.setButton(DialogInterface.BUTTON_POSITIVE, context.resources.getString(R.string.ok), SettingsDialogClickListener(this) )
                dialog?.setButton(DialogInterface.BUTTON_NEGATIVE, context.resources.getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_8)
                dialog?.setCanceledOnTouchOutside(false)
                dialog?.setCancelable(true)
            }
            else -> {
                val created: AlertDialog = AlertDialog.Builder(context).create()
                dialog = created
                created.setTitle(context.resources.getString(R.string.volume))
                dialog?.setButton(DialogInterface.BUTTON_POSITIVE, context.resources.getString(R.string.ok), SettingsDialogClickListener(this, null) )
                dialog?.setButton(DialogInterface.BUTTON_NEGATIVE, context.resources.getString(R.string.cancel), DialogCancelListener.NO_OP_4)
                dialog?.setCanceledOnTouchOutside(false)
                dialog?.setCancelable(true)
            }
        }
        return dialog
    }

    abstract fun onSelected(index: Int)

    fun clamp(v: Int): Int {
        // Out-of-range input falls to the midpoint index. With range 0..7, clamp(9) returns 3.
        return if (range.first <= v && v <= range.last) v else (range.first + range.last) / 2
    }

    fun initViews() {
        // ALTEK devices offer a shorter volume range
        if (mode != 0 && DeviceConfig.vendor == "ALTEK") {
            // This runs before style and the picker are built, so the shorter list becomes the
            // picker's bounds and labels.
            labels = makeLabels(0, 5, 1)
            range = labels.indices
        }
        style = Colors(context.getColor(R.color.dialogPrimaryColor), Color.LTGRAY)
        dialog = createDialog()
        setupPicker(dialog)
    }

    /**
     * Shows the dialog first, then stores the chosen index in both value and the picker.
     */
    open fun showAt(cur_: Int) {
        when (mode) {
            0 -> {
                dialog?.show()

                var cur2 = cur_
                if (!(range.first <= cur2)) {
                    // With the nine exposure labels, an out-of-range index becomes (0+8)/2 = 4,
                    // which is the 0.0 entry.
                    cur2 = (range.first + range.last) / 2
                } else if (!(cur_ <= range.last)) {
                    cur2 = (range.first + range.last) / 2
                }
                value = cur2
                picker?.value = cur2
            }
            else -> {
                dialog?.show()

                // labels are listed from highest to lowest
                val selected = clamp(labels.size - 1 - cur_)
                value = selected
                picker?.value = selected
            }
        }
    }

    open fun makeLabels(min: Int, max: Int, step: Int): ArrayList<String> {
        val result = ArrayList<String>()
        var current = max

        // The do-while adds max even when max < min, so the result always has at least one entry.
        do {
            result.add(current.toString())
            current -= step
        } while (current >= min)
        return result
    }
}
