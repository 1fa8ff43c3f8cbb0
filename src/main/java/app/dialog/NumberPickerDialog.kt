/*
 * Shows a modal dialog that wraps a NumberPicker listing the given option strings. OK is routed to
 * SettingsDialogClickListener(this), Cancel to DIALOG_CANCEL_1, and each scroll of the wheel to
 * ValueChangeListener(this). The init block must create the dialog before the picker, because the
 * picker is attached to that dialog last.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import app.browser.DialogClickListener
import app.picker.PickerBase
import app.settings.SettingsDialogClickListener
import com.evlatra.cvr.R
import com.evlatra.cvr.data.Colors
import com.evlatra.cvr.utility.NumberPickerUtils

abstract class NumberPickerDialog(
	context: Context,
	title: String,
	options: ArrayList<String>,
) : PickerBase(11) {
	@JvmField var selectedIndex = 0
	protected var context: Context
	protected var title: String
	protected var options: ArrayList<String>
	protected val fixedOptions: ArrayList<String>
	@JvmField val optionRange: IntRange
	protected var pickerStyle: Colors?
	@JvmField var dialog: AlertDialog?
	@JvmField var picker: NumberPicker?

	init {
		this.context = context
		this.title = title
		this.options = options
		// Holds the same list object that was passed in, so it keeps pointing at that list even if
		// options is later reassigned.
		this.fixedOptions = options
		// Holds the list's indices, for example 0..2 for three options.
		optionRange = options.indices
		pickerStyle = Colors(
			context.getColor(R.color.dialogPrimaryColor),
			Color.LTGRAY
		)

		dialog = AlertDialog.Builder(this.context).create().also { it.setTitle(this.title) }
		dialog?.setButton(AlertDialog.BUTTON_POSITIVE, this.context.resources.getString(R.string.ok), SettingsDialogClickListener(this))
		dialog?.setButton(AlertDialog.BUTTON_NEGATIVE, this.context.resources.getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_1)
		dialog?.setCanceledOnTouchOutside(false)
		dialog?.setCancelable(true)
		val dialog = dialog
		this.dialog = dialog

		// Converts 20 dp to pixels for the side padding, and the top and bottom padding is half of
		// that.
		val padding = dpToPx(this.context, 20)
		val verticalPadding = padding / 2

		picker = NumberPicker(
			this.context
		).also { it.setOnValueChangedListener(ValueChangeListener(this)) }
		// The picker's bounds match the displayedValues indices, so the picker value is an index
		// into options.
		picker?.minValue = optionRange.first
		picker?.maxValue = optionRange.last
		picker?.displayedValues = options.toTypedArray()
		NumberPickerUtils.setAppStyle(picker!!, pickerStyle!!)
		dialog?.setView(picker, padding, verticalPadding, padding, verticalPadding)
	}
}
