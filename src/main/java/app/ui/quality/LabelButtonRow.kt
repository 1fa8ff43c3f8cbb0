/*
 * Builds a horizontal row with one LabelView per entry in labels, separated by 1 px-wide
 * transparent spacers that have 2 dp side margins. At most one button is in the setEnabled state
 * at a time. Each button's UID is its position in the list, and its tap listener passes that
 * captured position to setCurrentButton, which stores it and disables every other button.
 */
package app.ui.quality

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.evlatra.cvr.view.LabelButton as LabelView
import kotlin.math.roundToInt

class LabelButtonRow(context: Context, private val labels: ArrayList<String>) : LinearLayout(context) {
    private val matchParent: Int
    private val wrapContent: Int
    private val buttons: ArrayList<LabelView>
    private var currentIndex = 0
    @JvmField var pendingIndex: Int

    init {
        this.pendingIndex = -1
        // -1 and -2 are the values of the LayoutParams constants MATCH_PARENT and WRAP_CONTENT.
        this.matchParent = -1
        this.wrapContent = -2
        this.buttons = ArrayList()
        val count = labels.size
        for (i in 0 until count) {
            // A spacer goes before every button except the first, so three labels give two spacers
            // and an empty list builds nothing at all.
            if (i != 0) {
                val divider = View(getContext())
                divider.setBackgroundColor(Color.TRANSPARENT)
                addView(divider, 1, matchParent)
                val params = divider.layoutParams as LayoutParams
                val dpMargin = getContext().resources.displayMetrics.density * 2f
                val margin = dpMargin.roundToInt()
                val margin2 = dpMargin.roundToInt()
                params.leftMargin = margin
                params.rightMargin = margin2
            }
            val button = LabelView(getContext())
            // The listener captures the loop index i rather than reading the tapped view, so a tap
            // always selects that button's own position.
            button.setOnTapListener { setCurrentButton(i) }
            button.setUID(i)
            addView(button, matchParent, wrapContent)
            val params2 = button.layoutParams as LayoutParams
            params2.weight = 1.0f
            val label = this.labels[i]
            button.setText(label)
            buttons.add(button)
        }
    }

    /**
     * An index outside 0 until labels.size leaves every button disabled, but getCurrentPosition
     * still returns it.
     */
    private fun setCurrentButton(index: Int) {
        currentIndex = index
        for (button in buttons) {
            if (button.getUID() == index) {
                button.setEnabled()
            } else {
                button.setDisabled()
            }
        }
    }

    fun getCurrentPosition(): Int = currentIndex

    fun setCurrentPosition(position: Int) { setCurrentButton(position) }
}
