package options

/**
 * Choices of the option views, numbered from 1 in the order the views create them. A choice's UID
 * is its place from 0 and its placeholder text is its name, until the dialog sets the labels.
 */
object OptionMapper {

    /**
     * Index 1 gives UID 0.
     */
    fun idFor(index: Int): Int = index - 1

    /**
     * Driver fatigue alert positions.
     */
    fun segmentText(index: Int): String = arrayOf("LEFT", "LEFT_BOTTOM", "TOP", "CENTER", "BOTTOM")[index - 1]

    fun choiceLabel(index: Int): String = arrayOf("LEFT", "TOP", "CENTER", "BOTTOM")[index - 1]

    /**
     * An index outside 1 to the array's length throws ArrayIndexOutOfBoundsException, e.g. 3 here
     * or 0 anywhere.
     */
    fun fpsLabel(index: Int): String = arrayOf("SIXTY_FPS", "THIRTY_FPS")[index - 1]

    fun timeText(index: Int): String = arrayOf("HR24", "AMPM")[index - 1]

    fun dateText(index: Int): String = arrayOf("YMD", "MDY", "DMY")[index - 1]
}
