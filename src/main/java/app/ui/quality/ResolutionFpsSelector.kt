/*
 * Builds a two-column picker with resolution buttons in the left column (weight 1) and two FPS
 * buttons in the right column (weight 2), separated by a 1 px-wide transparent spacer. Resolution
 * UIDs are assigned from 0 in top-down order, so resolution 0 means 1440P when has1440p is true
 * and 1080P otherwise. State lives in mCurrentResolution, mCurrentFps and hdrMode: applyPosition
 * sets them from an IndexItem and getCurrentPosition reads them back. On the two listed models
 * with supportsNewResolution, resolution 0 or 2 hides the 60FPS button. HDR mode at resolution 0
 * forces the other FPS button.
 */
package app.ui.quality

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.evlatra.cvr.view.LabelButton as LabelView
import app.device.DeviceConfig
import app.media.IndexItem
import options.OptionMapper
import kotlin.math.roundToInt

class ResolutionFpsSelector(context: Context, has1440p: Boolean, private val hdrAvailable: Boolean) : LinearLayout(context) {
    private var button1080: LabelView? = null
    private var button1440: LabelView? = null
    private var button720: LabelView? = null
    private var fps60Button: LabelView? = null
    private val hasOption1440p: Boolean
    /**
     * Set only by applyPosition, so taps never change it. setCurrentFps and setCurrentResolution
     * read it to force the second FPS button at resolution 0.
     */
    private var hdrMode = false
    private var hdrOrFps30Button: LabelView? = null
    private var mCurrentFps = 0
    private var mCurrentResolution = 0
    private val matchParent: Int
    private val wrapContent: Int
    private val fpsButtons: ArrayList<LabelView>
    private val resolutionButtons: ArrayList<LabelView>

    init {
        this.matchParent = ViewGroup.LayoutParams.MATCH_PARENT
        this.wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT
        this.resolutionButtons = ArrayList()
        this.fpsButtons = ArrayList()
        this.hasOption1440p = has1440p
        val column1 = createColumn(this, 1)
        // With has1440p the UIDs are 1440P=0, 1080P=1 and 720P=2. Without it, index stays 0, so
        // 1080P=0 and 720P=1, because v is index + 1.
        var index = 0
        if (has1440p) {
            this.button1440 = createResolutionButton(column1, 0)
            addDivider(column1)
            index = 1
        }
        val v = index + 1
        this.button1080 = createResolutionButton(column1, index)
        addDivider(column1)
        this.button720 = createResolutionButton(column1, v)
        val divider = View(getContext())
        divider.setBackgroundColor(0)
        addView(divider, 1, ViewGroup.LayoutParams.MATCH_PARENT)
        val params = divider.layoutParams as LayoutParams
        val dpi = getContext().resources.displayMetrics.density * 2f
        val dividerMargin = dpi.roundToInt()
        params.leftMargin = dividerMargin
        val rightMargin = dpi.roundToInt()
        params.rightMargin = rightMargin
        // Weight 2, against the resolution column's weight 1.
        val column2 = createColumn(this, 2)
        // On DP5540/DP5541 devices with the new resolution support the second FPS option is created first
        val isSupportedModel = "DP5540" == DeviceConfig.model || "DP5541" == DeviceConfig.model
        if (isSupportedModel && DeviceConfig.supportsNewResolution()) {
            // Only the creation order changes here, and with it the top-down position and the
            // order in fpsButtons. The UIDs still come from idFor(2) and idFor(1).
            this.hdrOrFps30Button = createFpsButton(column2, 2)
            this.fps60Button = createFpsButton(column2, 1)
        } else {
            this.fps60Button = createFpsButton(column2, 1)
            this.hdrOrFps30Button = createFpsButton(column2, 2)
        }
        // This spacer comes after both FPS buttons, so it sits below the second one rather than
        // between them.
        addDivider(column2)
        // Overwrites the OptionMapper labels set in createFpsButton. button1440 is null and
        // skipped when has1440p is false, and hdrAvailable affects only the second FPS label.
        button1440?.setText("1440P")
        button1080?.setText("1080P")
        button720?.setText("720P")
        fps60Button?.setText("60FPS")
        hdrOrFps30Button?.setText(if (hdrAvailable) "HDR" else "30FPS")
    }

    fun createColumn(parent: LinearLayout, weight: Int): LinearLayout {
        val column = LinearLayout(getContext())
        column.orientation = VERTICAL
        parent.addView(column, matchParent, wrapContent)
        val params = column.layoutParams as LayoutParams
        params.weight = weight.toFloat()
        return column
    }

    fun createResolutionButton(parent: LinearLayout, resolutionIndex: Int): LabelView {
        val button = LabelView(getContext())
        button.setOnTapListener { v ->
            val view = v as View
            // Passes the tapped view's id to setCurrentResolution, which compares it with each
            // button's getUID().
            setCurrentResolution(view.id)
            val isSupportedModel = "DP5540" == DeviceConfig.model || "DP5541" == DeviceConfig.model
            if (isSupportedModel && DeviceConfig.supportsNewResolution()) {
                // Resolutions 0 and 2 hide the 60FPS button and switch to the second FPS option
                if (view.id != 0 && view.id != 2) {
                    fps60Button?.setVisibility(View.VISIBLE)
                } else {
                    // This runs after setCurrentResolution has already made fps60Button INVISIBLE,
                    // so a tap leaves it GONE and the column closes the gap. callOnClick then runs
                    // the OnClickListener registered on the other FPS button.
                    fps60Button?.setVisibility(View.GONE)
                    hdrOrFps30Button?.callOnClick()
                }
            }
        }
        button.setUID(resolutionIndex)
        parent.addView(button, matchParent, wrapContent)
        val params = button.layoutParams as LayoutParams
        params.weight = 1.0f
        resolutionButtons.add(button)
        return button
    }

    fun createFpsButton(parent: LinearLayout, fpsIndex: Int): LabelView {
        val button = LabelView(getContext())
        button.setOnTapListener { v -> setCurrentFps((v as View).id) }
        // The UID comes from OptionMapper.idFor rather than the raw fpsIndex, so setCurrentFps
        // must be given that mapped id to select this button.
        button.setUID(OptionMapper.idFor(fpsIndex))
        button.setText(OptionMapper.fpsLabel(fpsIndex))
        parent.addView(button, matchParent, wrapContent)
        val params = button.layoutParams as LayoutParams
        params.weight = 1.0f
        fpsButtons.add(button)
        return button
    }

    /**
     * Horizontal spacer between stacked buttons: full width and 1 px high, with rounded 2 dp
     * margins above and below.
     */
    fun addDivider(parent: LinearLayout): View {
        val divider = View(getContext())
        divider.setBackgroundColor(0)
        parent.addView(divider, matchParent, 1)
        val params = divider.layoutParams as LayoutParams
        val dpi = getContext().resources.displayMetrics.density * 2f
        val dividerMargin = dpi.roundToInt()
        params.topMargin = dividerMargin
        val bottomMargin = dpi.roundToInt()
        params.bottomMargin = bottomMargin
        return divider
    }

    /**
     * Order matters here: hdrMode and the resolution must be set before setCurrentFps, because it
     * reads both to decide whether to force the FPS choice.
     */
    fun applyPosition(position: IndexItem, hdr: Boolean) {
        this.hdrMode = hdr
        setCurrentResolution(position.resolutionIndex)
        setCurrentFps(position.fpsIndex)
    }

    /**
     * Built from the stored resolution and fps values, in that order. After an HDR override the
     * fps part is 1, whatever was requested.
     */
    fun getCurrentPosition(): IndexItem {
        return IndexItem(mCurrentResolution, mCurrentFps)
    }

    /**
     * Example: with hdrMode true and a position with resolutionIndex 0 and fpsIndex 2, fpsId is
     * stored first. The HDR check then holds on every pass, so the 60FPS button is disabled, the
     * other button is enabled and mCurrentFps becomes 1. In all other cases the button whose UID
     * equals fpsId is enabled and the rest are disabled.
     */
    private fun setCurrentFps(fpsId: Int) {
        this.mCurrentFps = fpsId
        val it = fpsButtons.iterator()
        while (it.hasNext()) {
            val button = it.next()
            // In HDR mode at resolution 0 only the second FPS option is allowed
            if (hdrMode && mCurrentResolution == 0) {
                fps60Button?.setDisabled()
                hdrOrFps30Button?.setEnabled()
                this.mCurrentFps = 1
                continue
            }
            if (button.getUID() == fpsId) {
                button.setEnabled()
            } else {
                button.setDisabled()
            }
        }
    }

    private fun setCurrentResolution(resolutionId: Int) {
        this.mCurrentResolution = resolutionId
        val isSupportedModel = "DP5540" == DeviceConfig.model || "DP5541" == DeviceConfig.model
        // On the two listed models, resolutions 0 and 2 make the 60FPS button INVISIBLE, keeping
        // its space, and enable the other FPS button. Any other resolution shows 60FPS again in
        // its disabled state and leaves the other button unchanged.
        if (isSupportedModel && DeviceConfig.supportsNewResolution()) {
            if (resolutionId == 0 || resolutionId == 2) {
                fps60Button?.setVisibility(View.INVISIBLE)
                hdrOrFps30Button?.setEnabled()
            } else {
                fps60Button?.setDisabled()
                fps60Button?.setVisibility(View.VISIBLE)
            }
        }
        // Each iteration also repeats the HDR check. resolutionButtons[0] always has UID 0, so the
        // check fires exactly when resolutionId is 0.
        val it = resolutionButtons.iterator()
        while (it.hasNext()) {
            val button = it.next()
            if (button.getUID() == resolutionId) {
                button.setEnabled()
            } else {
                button.setDisabled()
            }
            if (hdrMode && resolutionId == resolutionButtons[0].getUID()) {
                fps60Button?.setDisabled()
                hdrOrFps30Button?.setEnabled()
            }
        }
    }
}
