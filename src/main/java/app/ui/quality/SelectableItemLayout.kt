/*
 * Builds a ripple-wrapped item that shows up to three centred lines of black text inside a
 * RelativeLayout. The item's UID is stored as the inner RelativeLayout's view id: setUID writes it
 * and getUID reads it back. Clicks are registered on the label rather than on the whole layout.
 */
package app.ui.quality

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.balysv.materialripple.MaterialRippleLayout
import com.evlatra.cvr.R
import com.evlatra.cvr.data.Colors
import kotlin.math.roundToInt

class SelectableItemLayout(context: Context) : MaterialRippleLayout(context, null, 0) {

    private val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
    private val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT
    private val colors = Colors(
        Color.BLACK
    )

    var container: RelativeLayout? = null
    var label: TextView? = null

    /**
     * Returns null only if container is null. After init it is the id last given to setUID, or the
     * container's default id if setUID was never called.
     */
    fun getUID(): Int? = container?.id

    init {
        container = RelativeLayout(context).also {
            addView(it, matchParent, wrapContent)
            // The vertical margins are two thirds of the rounded layout_margin. With 24 px, that
            // is 48 / 3 = 16 px above and below.
            val padding = context.resources.getDimension(R.dimen.layout_margin).roundToInt()
            (it.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = padding * 2 / 3
                bottomMargin = padding * 2 / 3
            }
        }

        label = TextView(context).also {
            // The label's id comes from its hash code, separate from the container id that carries
            // the UID.
            it.id = it.hashCode()
            it.setTextAppearance(context, R.style.Base_TextAppearance_AppCompat_Small)
            it.ellipsize = TextUtils.TruncateAt.MARQUEE
            it.gravity = Gravity.CENTER
            it.setTextColor(colors.primary)
            it.maxLines = 3
            container!!.addView(it, matchParent, wrapContent)
        }
    }

    fun setUID(uid: Int) {
        container?.id = uid
    }

    fun setListener(listener: View.OnClickListener) {
        // Only the label receives clicks, so taps in the container's top and bottom margins reach
        // the ripple layout but not this listener.
        label?.setOnClickListener(listener)
    }

    fun setText(text: CharSequence) {
        label?.text = text
    }
}
