/*
 * Collects a Wi-Fi SSID and password in two stacked rows. Each row is a RelativeLayout with a
 * tappable icon and a text field to its right. Each row has a flag that becomes true when its
 * field holds non-empty text free of the characters hasUnsafeChars rejects, and tapping the icon
 * toggles that flag by hand. After any such change, applyEnabledState tints both icons from the
 * flags and tells the OnEditListener whether both flags are true. setSsid and setPass prefill the
 * fields, and getSsid and getPass return the trimmed text.
 */
package app.ui.quality

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.InputType
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.wifi.dialog.FilteredEditText
import com.evlatra.cvr.R
import com.evlatra.cvr.data.Colors
import kotlin.math.roundToInt

class WifiCredentialsView(context: Context, val vendor: String) : LinearLayout(context) {

    private val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT
    private val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
    /**
     * primary tints an icon whose flag is set, and secondary tints one whose flag is clear.
     */
    private val colors = Colors(
        context.getColor(R.color.dialogPrimaryColor),
        Color.LTGRAY
    )

    /**
     * Optional. When it is null, applyEnabledState still retints the icons but reports to no one.
     */
    private var editListener: OnEditListener? = null
    /**
     * Both flags start false, but init never calls applyEnabledState, so the icons keep their
     * starting tints until the first edit or tap.
     */
    private var ssidEnabled = false
    @JvmField
    var passEnabled = false
    var ssidIcon: ImageView? = null
    var passIcon: ImageView? = null
    var ssidEdit: FilteredEditText? = null
    var passEdit: FilteredEditText? = null

    init {
        orientation = VERTICAL

        val container1 = RelativeLayout(context)
        addView(container1, matchParent, wrapContent)
        (container1.layoutParams as LinearLayout.LayoutParams).weight = 1f

        val padding1 = context.resources.getDimension(R.dimen.layout_margin).roundToInt()
        ssidIcon = ImageView(context).also {
            // The icon needs an id so the text field can be placed RIGHT_OF it.
            it.id = it.hashCode()

            it.setImageDrawable(context.resources!!.getDrawable(R.drawable.ic_action_wifi_ssid, null))

            // Flips the flag regardless of the field's text. The next text change recomputes the
            // flag from the text.
            it.setOnClickListener {
                ssidEnabled = !ssidEnabled

                applyEnabledState(this@WifiCredentialsView)
            }
            // The starting tint for the SSID icon. applyEnabledState later replaces it with an
            // SRC_IN filter, and the password icon gets no starting tint.
            it.setColorFilter(
                context.getColor(R.color.dialogPrimaryColor),
                PorterDuff.Mode.SRC_ATOP
            )

            container1.addView(it, wrapContent, wrapContent)

            (it.layoutParams as RelativeLayout.LayoutParams).apply {
                rightMargin = padding1 / 3
                leftMargin = rightMargin
            }
        }

        ssidEdit = FilteredEditText(context, true).also {
            it.setHint(R.string.title_edit_ssid)

            it.inputType = InputType.TYPE_CLASS_TEXT

            it.setOnTextListener(object : FilteredEditText.OnTextListener {
                override fun onTextChanged(text: CharSequence) {
                    val value = text.toString()
                    // Checks the untrimmed text, so a value of only spaces counts as non-empty
                    // even though getSsid trims it to empty.
                    ssidEnabled = value.isNotEmpty() && !hasUnsafeChars(value)

                    applyEnabledState(this@WifiCredentialsView)
                }
            })

            container1.addView(it, matchParent, wrapContent)

            (it.layoutParams as RelativeLayout.LayoutParams).apply {
                // ssidIcon is assigned above, so its id is already set when this rule reads it.
                this.addRule(RelativeLayout.RIGHT_OF, ssidIcon!!.id)
                this.addRule(RelativeLayout.CENTER_VERTICAL)
            }
        }

        val container2 = RelativeLayout(context)
        addView(container2, matchParent, wrapContent)
        (container2.layoutParams as LinearLayout.LayoutParams).weight = 1f

        val padding2 = context.resources.getDimension(R.dimen.layout_margin).roundToInt()
        passIcon = ImageView(context).also {
            it.id = it.hashCode()

            it.setImageDrawable(context.resources?.getDrawable(R.drawable.ic_action_wifi_pass, null))

            it.setOnClickListener {
                passEnabled = !passEnabled

                applyEnabledState(this@WifiCredentialsView)
            }

            container2.addView(it, wrapContent, wrapContent)

            (it.layoutParams as RelativeLayout.LayoutParams).apply {
                rightMargin = padding2 / 3
                leftMargin = rightMargin
            }
        }

        passEdit = FilteredEditText(context, false).also {
            it.setHint(R.string.title_edit_pass)

            // The visible-password variation shows the typed characters instead of masking them.
            it.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

            it.setOnTextListener(object : FilteredEditText.OnTextListener {
                override fun onTextChanged(text: CharSequence) {
                    val value = text.toString()
                    // Follows the same rule as the SSID field: non-empty text without unsafe
                    // characters.
                    passEnabled = value.isNotEmpty() && !hasUnsafeChars(value)

                    applyEnabledState(this@WifiCredentialsView)
                }
            })

            container2.addView(it, matchParent, wrapContent)

            (it.layoutParams as RelativeLayout.LayoutParams).apply {
                this.addRule(RelativeLayout.RIGHT_OF, passIcon!!.id)
                this.addRule(RelativeLayout.CENTER_VERTICAL)
            }
        }
    }

    /**
     * Always false unless vendor equals one specific string. For that vendor, text containing a
     * caret or a backslash, such as "ab^c", returns true.
     */
    fun hasUnsafeChars(value: CharSequence): Boolean {
        return vendor == "ALTEK" && (value.contains("^") || value.contains("\\"))
    }

    private fun applyTint(imageView: ImageView?, color: Int) {
        imageView?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    private fun setEnabledSsid(enabled: Boolean) {
        val color = when {
            enabled -> colors.primary
            else -> colors.secondary
        }

        applyTint(ssidIcon, color)
    }
    
    private fun setEnabledPass(enabled: Boolean) {
        val color = when {
            enabled -> colors.primary
            else -> colors.secondary
        }

        applyTint(passIcon, color)
    }

    /**
     * Moves the cursor to the end and switches to textColor only for non-empty text. Empty text
     * keeps the field's current color.
     */
    fun setSsid(ssid: CharSequence) {
        ssidEdit?.setText(ssid)

        // !! throws if ssidEdit is null. Init sets it before this can be called.
        val size = ssidEdit?.text?.length!!
        when {
            size > 0 -> {
                ssidEdit?.setSelection(size)
                ssidEdit?.setTextColor(context.getColor(R.color.textColor))
            }
        }
    }

    fun setPass(pass: CharSequence) {
        passEdit?.setText(pass)

        val length = passEdit?.text?.length!!
        when {
            length > 0 -> {
                passEdit?.setSelection(length)
                passEdit?.setTextColor(context.getColor(R.color.textColor))
            }
        }
    }

    fun getSsid(): String {
        // Leading and trailing whitespace are removed, so the returned value can be shorter than
        // the field's text.
        return ssidEdit?.text.toString().trim()
	}

    fun getPass(): String {
        return passEdit?.text.toString().trim()
	}

    fun setOnEditListener(editListener: OnEditListener) {
        this.editListener = editListener
    }

    companion object {

        @JvmStatic
        fun applyEnabledState(view: WifiCredentialsView) {
            view.setEnabledSsid(view.ssidEnabled)
            view.setEnabledPass(view.passEnabled)

            val enabled = when {
                view.ssidEnabled -> view.passEnabled
                else -> false
            }
            view.editListener?.onEnabledChanged(enabled)
        }

    }

    /**
     * Receives the combined state that applyEnabledState computes after each icon tap or text
     * change.
     */
    interface OnEditListener {

        fun onEnabledChanged(enabled: Boolean)

    }

}
