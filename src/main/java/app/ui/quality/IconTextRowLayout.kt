/*
 * Builds a tappable row with ripple feedback: a horizontal LinearLayout inside the
 * MaterialRippleLayout holds an icon on the left and a text label filling the rest. Margins come
 * from the layout_margin dimension, rounded to whole pixels and divided into thirds. setText
 * writes to the label and setOnTapListener puts the click listener on the whole row. setEnable
 * recolors the label text and the icon from the two-color palette.
 */
package app.ui.quality

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.balysv.materialripple.MaterialRippleLayout
import com.evlatra.cvr.R
import com.evlatra.cvr.data.Colors
import kotlin.math.roundToInt

class IconTextRowLayout(context: Context) : MaterialRippleLayout(context, null, 0) {

    private val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
    private val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Holds the same value passed as the second color of colors. Nothing else in this class reads
     * it.
     */
    val RED_LITE = -769226
    /**
     * The palette setEnable reads: primary tints the text and icon when disabled, secondary tints
     * the icon when enabled.
     */
    private val colors = Colors(
        Color.GRAY,
        -769226
    )
    
    var container: LinearLayout? = null
    var icon: ImageView? = null
    var label: TextView? = null

    init {
        container = LinearLayout(context).also {
            addView(it, matchParent, wrapContent)
            // Integer math on the rounded dimension. With padding 16, the top and bottom margins
            // are 32 / 3 = 10 and the right margin is 16 / 3 = 5.
            val padding = context.resources.getDimension(R.dimen.layout_margin).roundToInt()
            (it.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = padding * 2 / 3
                bottomMargin = padding * 2 / 3
                rightMargin = padding / 3
            }
        }

        val padding = context.resources.getDimension(R.dimen.layout_margin).roundToInt()
        // The container has no left margin, so the icon's left margin of padding / 3 provides the
        // row's left inset.
        icon = ImageView(context).also {
            it.setImageResource(R.drawable.ic_action_accept)
            container!!.addView(it, wrapContent, wrapContent)
            (it.layoutParams as LinearLayout.LayoutParams).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = padding / 3
                rightMargin = padding / 3
            }
        }

        label = TextView(context).also {
            // Gives the label a non-default id taken from the object's hash code.
            it.id = it.hashCode()
            it.setTextAppearance(context, R.style.Base_TextAppearance_AppCompat_Small)
            it.ellipsize = TextUtils.TruncateAt.MARQUEE
            // Added after the icon with MATCH_PARENT width, so it takes the remaining width of the
            // row.
            container?.addView(it, matchParent, wrapContent)
            (it.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER_VERTICAL
        }
    }

    fun setText(text: CharSequence) {
        label?.text = text
    }

    fun setOnTapListener(listener: View.OnClickListener) {
        // Registers on the ripple layout itself, so a tap anywhere in the row reaches the
        // listener.
        setOnClickListener(listener)
    }

    /**
     * Enabled shows black text and a red icon; disabled shows both in grey.
     */
    fun setEnable(enable: Boolean) {
        // Neither color is stored. The row shows whatever setEnable last applied, and the default
        // colors until it is first called.
        label?.setTextColor(if (enable) Color.BLACK else colors.primary)
        icon?.setColorFilter(if (enable) colors.secondary else colors.primary, PorterDuff.Mode.SRC_IN)
    }
}
