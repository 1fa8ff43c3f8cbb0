/*
 * Lays out five tap-to-select buttons in two side-by-side vertical stacks of equal weight: two on
 * the left and three on the right. Transparent spacer views sit between the stacks and between the
 * buttons. Every button is appended to buttons. A tap passes the tapped view's id to
 * setCurrentButton, which stores it, enables the button whose UID matches and disables the rest.
 * currentPosition reads and writes that stored id, so setting it from outside updates the buttons
 * the same way a tap does.
 */
package app.ui.quality

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.evlatra.cvr.view.LabelButton as LabelView
import options.OptionMapper
import kotlin.math.roundToInt

class SegmentedButtons(context: Context) : LinearLayout(context) {

    private val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
    private val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Starts at 0. Init sets no button state, so buttons keep their initial state until
     * currentPosition is assigned or a button is tapped.
     */
    private var currentButton = 0
    val buttons = arrayListOf<LabelView>()

    @JvmField var firstButton: LabelView? = null
    @JvmField var secondButton: LabelView? = null
    @JvmField var thirdButton: LabelView? = null
    @JvmField var fourthButton: LabelView? = null
    @JvmField var fifthButton: LabelView? = null
    /**
     * Holds only the spacer between the fourth and fifth buttons. The other spacers are not kept.
     */
    @JvmField var divider: View? = null

    init {
        // addRow returns a vertical LinearLayout, so each of these containers stacks its buttons
        // top to bottom.
        val row1 = addRow(this)
        firstButton = createButton(row1, 1)
        addDivider(row1)
        secondButton = createButton(row1, 2)

        // A transparent view 1 px wide and full height between the two stacks, with 2 dp rounded
        // to pixels as its left and right margins.
        View(context).also {
            it.setBackgroundColor(Color.TRANSPARENT)
            addView(it, 1, matchParent)
            (it.layoutParams as LayoutParams).apply {
                this.leftMargin = (2 * context.resources.displayMetrics.density).roundToInt()
                this.rightMargin = (2 * context.resources.displayMetrics.density).roundToInt()
            }
        }

        val row2 = addRow(this)
        thirdButton = createButton(row2, 3)
        addDivider(row2)
        fourthButton = createButton(row2, 4)
        divider = addDivider(row2)
        fifthButton = createButton(row2, 5)
    }

    var currentPosition: Int
        get() = currentButton
        set(value) {
            setCurrentButton(value)
        }

    /**
     * A buttonId that matches no UID leaves every button disabled. Several buttons with equal UIDs
     * would all be enabled.
     */
    private fun setCurrentButton(buttonId: Int) {
        currentButton = buttonId

        buttons.forEach {
            if (buttonId != it.getUID()) {
                it.setDisabled()
            } else {
                it.setEnabled()
            }
        }
    }

    /**
     * OptionMapper turns the same index into both the UID and the label text. Weight 1 gives the
     * buttons of one stack equal shares of its extra height.
     */
    private fun createButton(parent: LinearLayout, index: Int): LabelView {
        val button = LabelView(context)
        button.setOnTapListener { view ->
            setCurrentButton(view.id)
        }
        button.setUID(OptionMapper.idFor(index))
        button.setText(OptionMapper.segmentText(index))
        parent.addView(button, matchParent, wrapContent)
        (button.layoutParams as LinearLayout.LayoutParams).weight = 1f
        buttons.add(button)
        return button
    }

    /**
     * A transparent gap 1 px tall with 2 dp vertical margins. At density 3, each margin is 6 px.
     */
    private fun addDivider(row: LinearLayout): View {
        return View(context).also {
            it.setBackgroundColor(Color.TRANSPARENT)
            row.addView(it, matchParent, 1)
            (it.layoutParams as LayoutParams).apply {
                this.topMargin = (2 * context.resources.displayMetrics.density).roundToInt()
                this.bottomMargin = (2 * context.resources.displayMetrics.density).roundToInt()
            }
        }
    }

    /**
     * Each stack gets weight 1, so both stacks receive equal shares of the extra width.
     */
    private fun addRow(container: LinearLayout): LinearLayout {
        return LinearLayout(context).also {
            it.orientation = VERTICAL
            container.addView(it, matchParent, wrapContent)
            (it.layoutParams as LinearLayout.LayoutParams).apply {
                weight = 1f
            }
        }
    }

}
