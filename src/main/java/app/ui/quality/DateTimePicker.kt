/*
 * Builds a two-column picker of tap-to-select buttons. The left column holds three date buttons.
 * The right column holds two time buttons and has twice the layout weight. Transparent spacer
 * views separate the columns and the buttons. A tap on a button passes its view id to
 * setCurrentDate or setCurrentTime. That method stores the value and runs updateSelection over the
 * column's list, so only the button whose UID matches is enabled. getCurrentPosition and
 * setCurrentPosition read and write both stored values at once as a ClockFormat. Nothing selects a
 * button during construction, so the shown state comes only from a tap or from setCurrentPosition.
 */
package app.ui.quality

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.evlatra.cvr.view.LabelButton as LabelView
import app.media.ClockFormat
import options.OptionMapper
import java.util.ArrayList
import kotlin.math.roundToInt

class DateTimePicker(context: Context) : LinearLayout(context) {

    /**
     * Both selections start at 0 and change only through setCurrentTime and setCurrentDate, so
     * getCurrentPosition returns 0 for a column nobody has set.
     */
    private var currentTime = 0
    private var currentDate = 0
    /**
     * Filled by createTimeButton and createDateButton during init. updateSelection walks only
     * these lists, so a button added any other way is never toggled.
     */
    val timeButtons = ArrayList<LabelView>()
    val dateButtons = ArrayList<LabelView>()

    @JvmField var monthButton: LabelView? = null
    @JvmField var dayButton: LabelView? = null
    @JvmField var yearButton: LabelView? = null
    @JvmField var hourButton: LabelView? = null
    @JvmField var minuteButton: LabelView? = null

    /**
     * The order of the addView calls fixes the visual order: date column, column spacer, time
     * column, with a spacer between consecutive buttons inside each column.
     */
    init {
        val dateColumn = addColumn(this, 1)
        monthButton = createDateButton(dateColumn, 1)
        addSpacer(dateColumn)
        dayButton = createDateButton(dateColumn, 2)
        addSpacer(dateColumn)
        yearButton = createDateButton(dateColumn, 3)

        addColumnSpacer()
        
        // Gets layout weight 2 against the date column's 1.
        val timeColumn = addColumn(this, 2)
        hourButton = createTimeButton(timeColumn, 1)
        addSpacer(timeColumn)
        minuteButton = createTimeButton(timeColumn, 2)
    }

    private fun addColumnSpacer() {
        View(context).also {
            it.setBackgroundColor(Color.TRANSPARENT)
            // This adds a 1px wide, MATCH_PARENT tall spacer between the columns.
            addView(it, 1, ViewGroup.LayoutParams.MATCH_PARENT)
            (it.layoutParams as LayoutParams).apply {
                // 2 dp converted to pixels and rounded. At density 2.625, 2 × 2.625 = 5.25 gives 5
                // px on each side.
                this.leftMargin = (2 * context.resources.displayMetrics.density).roundToInt()
                this.rightMargin = (2 * context.resources.displayMetrics.density).roundToInt()
            }
        }
    }

    private fun addSpacer(column: LinearLayout): View {
        return View(context).also {
            it.setBackgroundColor(Color.TRANSPARENT)
            // This adds a MATCH_PARENT wide, 1px tall gap between buttons in a column.
            column.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, 1)
            (it.layoutParams as LayoutParams).apply {
                // Uses the same 2 dp rounding as the column spacer, applied above and below the
                // gap.
                this.topMargin = (2 * context.resources.displayMetrics.density).roundToInt()
                this.bottomMargin = (2 * context.resources.displayMetrics.density).roundToInt()
            }
        }
    }

    /**
     * Passes the date value first and the time value second, the same order setCurrentPosition
     * reads them back.
     */
    fun getCurrentPosition(): ClockFormat {
        return ClockFormat(currentDate, currentTime)
    }

    fun setCurrentPosition(clockFormat: ClockFormat) {
        // Updates the date column before the time column. Each call also refreshes that column's
        // button states.
        setCurrentDate(clockFormat.dateFormat)
        setCurrentTime(clockFormat.timeFormat)
    }

    private fun setCurrentTime(time: Int) {
        currentTime = time

        updateSelection(time, timeButtons)
    }

    private fun setCurrentDate(date: Int) {
        currentDate = date

        updateSelection(date, dateButtons)
    }

    /**
     * Enables every button whose UID equals id and disables the rest. An id that matches no UID
     * leaves the whole list disabled, and two buttons sharing the UID would both be enabled.
     */
    private fun updateSelection(id: Int, buttons: List<LabelView>) {
        buttons.forEach { button ->
            if (button.getUID() != id) {
                button.setDisabled()
            } else {
                button.setEnabled()
            }
        }
    }

    private fun createTimeButton(column: LinearLayout, id: Int): LabelView {
        return LabelView(context).also {
            // A tap routes through setCurrentTime, so the stored time and the column's enabled
            // states change together.
            it.setOnTapListener { center ->
                setCurrentTime(center.id)
            }
            // updateSelection compares this UID against the stored time.
            it.setUID(OptionMapper.idFor(id))
            it.setText(OptionMapper.timeText(id))

            // The button is added with wrap-content height. Its weight of 1 then shares the
            // column's extra height equally among the buttons.
            column.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            (it.layoutParams as LinearLayout.LayoutParams).apply {
                weight = 1f
            }

            timeButtons.add(it)
        }
    }

    /**
     * Works like createTimeButton, except the text comes from OptionMapper.dateText, the button
     * goes into dateButtons and taps go to setCurrentDate.
     */
    private fun createDateButton(column: LinearLayout, id: Int): LabelView {
        return LabelView(context).also {
            it.setOnTapListener { center ->
                setCurrentDate(center.id)
            }
            it.setUID(OptionMapper.idFor(id))
            it.setText(OptionMapper.dateText(id))

            column.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            (it.layoutParams as LinearLayout.LayoutParams).apply {
                weight = 1f
            }

            dateButtons.add(it)
        }
    }

    /**
     * Appends a vertical LinearLayout to container with the given weight as a float. Buttons and
     * spacers are then stacked inside it.
     */
    private fun addColumn(container: LinearLayout, weight: Int): LinearLayout {
        return LinearLayout(context).also {
            it.orientation = VERTICAL
            container.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            (it.layoutParams as LinearLayout.LayoutParams).apply {
                this.weight = weight.toFloat()
            }
        }
    }

}
