/*
 * Builds a single-choice selector of four LabelView buttons laid out as two side-by-side vertical
 * columns. The first column holds one button and the second stacks three, separated by thin
 * transparent spacers. Every button shares one tap listener that passes the tapped view's id to
 * setCurrentButton, which stores it, calls setEnabled on the button whose getUID() matches and
 * calls setDisabled on the rest. Labels come from OptionMapper at construction and can be replaced
 * later in a three-button or a four-button form.
 */
package app.ui.quality

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.evlatra.cvr.view.LabelButton as LabelView
import options.OptionMapper
import kotlin.math.roundToInt

class ChoicePanel(context: Context) : LinearLayout(context) {
    /**
     * Holds every button made by createButton, in creation order; setCurrentButton scans this list
     * to decide which button is selected.
     */
    private val buttons = ArrayList<LabelView>()
    private var button1: LabelView? = null
    private var button2: LabelView? = null
    private var button3: LabelView? = null
    private var button4: LabelView? = null
    private val buttonClickListener: View.OnClickListener
    /**
     * Last index passed to setCurrentButton. It stays 0 until a tap or setCurrentPosition, and it
     * keeps whatever value was given even if no button's UID matches it.
     */
    private var currentIndex = 0
    /**
     * Only the spacer between the third and fourth buttons is kept, so setLabels can hide it
     * together with button4; the spacer between the second and third buttons is not stored and
     * stays visible.
     */
    private var divider: View? = null

    init {
        buttonClickListener = View.OnClickListener { v ->
            setCurrentButton(v.id)
        }

        val topRow = createColumn(this)
        button1 = createButton(topRow, 1)

        // Vertical spacer between the two columns: 1 px wide and full height, with 2 dp of margin
        // on each side; for example, density 2.75 gives 5.5, which rounds to 6 px.
        val divider1 = View(getContext())
        divider1.setBackgroundColor(Color.TRANSPARENT)
        addView(divider1, 1, LayoutParams.MATCH_PARENT)
        val params1 = divider1.layoutParams as LayoutParams
        val margin1 = (getContext().resources.displayMetrics.density * 2.0f).roundToInt()
        params1.leftMargin = margin1
        val margin2 = (getContext().resources.displayMetrics.density * 2.0f).roundToInt()
        params1.rightMargin = margin2

        val bottomRow = createColumn(this)
        button2 = createButton(bottomRow, 2)
        createDivider(bottomRow)
        button3 = createButton(bottomRow, 3)
        divider = createDivider(bottomRow)
        button4 = createButton(bottomRow, 4)
    }

    /**
     * Adds a vertical LinearLayout to parent with weight 1, so the two columns built in init get
     * equal weight.
     */
    fun createColumn(parent: LinearLayout): LinearLayout {
        val column = LinearLayout(getContext())
        column.orientation = VERTICAL
        parent.addView(column, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val params = column.layoutParams as LayoutParams
        params.weight = 1.0f
        return column
    }

    /**
     * The button's UID and its text both come from OptionMapper for the same index, and the button
     * is appended to buttons so the selection scan covers it.
     */
    fun createButton(parent: LinearLayout, index: Int): LabelView {
        val button = LabelView(getContext())
        button.setOnTapListener(buttonClickListener)
        button.setUID(OptionMapper.idFor(index))
        button.setText(OptionMapper.choiceLabel(index))
        parent.addView(button, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val params = button.layoutParams as LayoutParams
        params.weight = 1.0f
        buttons.add(button)
        return button
    }

    /**
     * Horizontal spacer: full width and 1 px high, with the same rounded 2 dp margin above and
     * below as the column spacer.
     */
    fun createDivider(parent: LinearLayout): View {
        val divider = View(getContext())
        divider.setBackgroundColor(Color.TRANSPARENT)
        parent.addView(divider, LayoutParams.MATCH_PARENT, 1)
        val params = divider.layoutParams as LayoutParams
        val margin = (getContext().resources.displayMetrics.density * 2.0f).roundToInt()
        params.topMargin = margin
        val bottomMargin = (getContext().resources.displayMetrics.density * 2.0f).roundToInt()
        params.bottomMargin = bottomMargin
        return divider
    }

    /**
     * If several buttons share a UID they are all enabled; if none matches, every button ends up
     * disabled.
     */
    private fun setCurrentButton(index: Int) {
        currentIndex = index
        for (current in buttons) {
            if (current.getUID() == index) {
                current.setEnabled()
            } else {
                current.setDisabled()
            }
        }
    }

    fun getCurrentPosition(): Int = currentIndex

    fun setCurrentPosition(position: Int) { setCurrentButton(position) }

    /**
     * Three-label form: button4 and the stored spacer are set to GONE so the second column
     * collapses to two buttons, and button4 keeps its old text.
     */
    fun setLabels(label1: CharSequence?, label2: CharSequence?, label3: CharSequence?) {
        button1?.setText(label1)
        button2?.setText(label2)
        button3?.setText(label3)
        button4?.setVisibility(GONE)
        divider?.setVisibility(GONE)
    }

    /**
     * Four-label form: sets all four texts and makes button4 and its spacer VISIBLE again, which
     * undoes setLabels.
     */
    fun setLabelsAndShow(label1: CharSequence?, label2: CharSequence?, label3: CharSequence?, label4: CharSequence?) {
        button1?.setText(label1)
        button2?.setText(label2)
        button3?.setText(label3)
        button4?.setText(label4)
        button4?.setVisibility(VISIBLE)
        divider?.setVisibility(VISIBLE)
    }
}
