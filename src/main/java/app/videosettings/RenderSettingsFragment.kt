/*
 * Builds the render options screen. On a fresh creation it turns the device limit, screen size,
 * video size and the resolutions list into sorted spinner entries, marks each as pro or
 * unsupported, and preselects a default. It also wires the quality bar that sets targetBitrate and
 * the size estimate, and the continue, buy and watermark controls. The host must set
 * durationMicros, the size fields, resolutions and listener before onViewCreated.
 * ResolutionSelectedListener writes each spinner choice back into selectedResolution.
 */
package app.videosettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.common.WatermarkToggleListener
import app.editor.listeners.ActionClickListener
import app.editor.listeners.ToolClickListener
import app.editor.tasks.Logger
import app.ui.ResolutionSpinnerAdapter
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dalrelio.blurvideoeditor.R
import java.util.Collections

class RenderSettingsFragment : Fragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }


    /**
     * Height in pixels of the chosen spinner entry; ResolutionSelectedListener updates it, and it
     * stays 0 until a selection is delivered.
     */
    @JvmField var selectedResolution = 0

    /**
     * Read in microseconds; the size estimate divides it by 1,000,000 to get seconds.
     */
    var durationMicros: Long = 0L
    /**
     * Bits per second, derived from the quality bar as Mbps × 1024 × 1024, so it ranges from
     * 1,048,576 to 33,554,432.
     */
    @JvmField var targetBitrate: Int = 0


    lateinit var videoSettingLayout: ConstraintLayout
    lateinit var advancedTab: LinearLayout
    lateinit var resolutionSpinner: Spinner
    lateinit var qualitySeekBar: SeekBar
    lateinit var fileSizeText: TextView
    lateinit var proWarning: View

    lateinit var originalVideoCheckBox: CheckBox
    var advancedTabHeight = 0

    lateinit var watermarkImageView: ImageView
    @JvmField var watermarkSwitchOff = false
    /** Set when the remove-watermark purchase is owned (RenderReadyListener). */
    @JvmField var ready = false
    lateinit var removeWatermarkSwitch: SwitchMaterial

    lateinit var listener: ResolutionListener

    lateinit var resolutionItems: ArrayList<ResolutionSpinnerAdapter.ResolutionItem>
    /**
     * Must be non-null before onViewCreated runs without saved state, because the loop below
     * dereferences it with !!.
     */
    var resolutions: ArrayList<Int>? = null

    var  screenMax = 0
    var deviceMaxResolution = 0
    var videoWidth = 0
    var videoHeight = 0

    /**
     * The video's short side, scaled so the long side fits the device limit, then rounded up to an
     * even number.
     */
    @JvmField var maxSupportedResolution = 0

    interface ResolutionListener {
        fun onResolutionSelected(resolution: Int)

        fun onContinue(resolution: Int, bitrate: Int, originalResolution: Boolean)

        fun onBuyProClicked()
    }

    init {
        Logger.LogHelper.logInfo("RenderSettingsFrag", "init()")

    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        Logger.LogHelper.logInfo("RenderProgressFrag", ("onViewCreated() savedState:" + (bundle != null)))
        videoSettingLayout = view.findViewById(R.id.video_setting_layout)

        advancedTab = view.findViewById(R.id.advanced_tab)
        resolutionSpinner = view.findViewById(R.id.spinner)
        qualitySeekBar = view.findViewById(R.id.quality_seekbar)
        fileSizeText = view.findViewById(R.id.filesize_text)
        proWarning = view.findViewById(R.id.pro_warning)
        watermarkImageView = view.findViewById(R.id.watermark_imageview)

        // Setup runs only on a fresh creation; with a saved state, only the view references above
        // are assigned.
        if (bundle == null) {
            resolutionItems =  ArrayList()

            var deviceMax = Math.max(deviceMaxResolution, screenMax)

            val mediaMax = Math.max(videoHeight, videoWidth)
            val mediaMin = Math.min(videoHeight, videoWidth)


            Logger.LogHelper.logInfo("RenderSettingsFrag", "initSpinner: deviceMax$deviceMax mediaMax:$mediaMax mediaMin:$mediaMin")

            // Example: deviceMax 1080 and a 1280×720 video give ratio 0.84375 and 720 × 0.84375 =
            // 607.5, which truncates to 607 and rounds up to 608. A 0×0 video makes 0 × Infinity =
            // NaN, which toInt turns into 0.
            val ratio = deviceMax.toFloat() / mediaMax
            Logger.LogHelper.logInfo("RenderSettingsFrag", "initSpinner: rat$ratio")

            // Scale the short side to the device limit and keep it even
            maxSupportedResolution = (mediaMin * ratio).toInt()
            if (maxSupportedResolution % 2 != 0) {
                maxSupportedResolution++
            }
            Logger.LogHelper.logInfo("RenderSettingsFrag", "initSpinner: $maxSupportedResolution")


            // The scaled maximum gets its own entry only when it is 960 or less.
            if (maxSupportedResolution <= 960) {
                resolutionItems.add(
                    ResolutionSpinnerAdapter.ResolutionItem(
                        maxSupportedResolution, "(Max)${maxSupportedResolution}p"
                    )
                )
            }

            // The original height is offered only when it is at most 720 and strictly below both
            // the device and the scaled limits. Duplicates are detected through ResolutionItem
            // equality.
            if (videoHeight <= 720 && videoHeight < deviceMaxResolution && videoHeight < maxSupportedResolution) {
                val cur = ResolutionSpinnerAdapter.ResolutionItem(
                    videoHeight, "(Original)${videoHeight}p"
                )
                if (!resolutionItems.contains(cur)) {
                    resolutionItems.add(cur)
                }
            }

            if (deviceMaxResolution <= 1080) {

                val cur = ResolutionSpinnerAdapter.ResolutionItem(
                    deviceMaxResolution, "(Device Max)${deviceMaxResolution}p"
                )
                if (!resolutionItems.contains(cur)) {
                    // Here a device maximum of exactly 1050 counts as pro. In the list loop below,
                    // only values above 1050 are pro.
                    if (deviceMaxResolution >= 1050) {
                        cur.isPro = true
                    }
                    // Entries above the scaled maximum are greyed out only when that maximum is
                    // under 960. Otherwise every entry stays supported.
                    if (maxSupportedResolution < 960 && deviceMaxResolution > maxSupportedResolution) {
                        cur.isSupported = false
                    }

                    resolutionItems.add(cur)
                }
            }


            // Only listed resolutions up to deviceMaxResolution are kept; screenMax is not applied
            // here.
            for (i in 0 until resolutions!!.size) {
                val resolution = resolutions!![i]
                if (resolution <= deviceMaxResolution) {
                    val cur = ResolutionSpinnerAdapter.ResolutionItem(
                        resolution, "$resolution" + "p"
                    )
                    if (!resolutionItems.contains(cur)) {
                        if (resolution > 1050) {
                            cur.isPro = true
                        }

                        if (maxSupportedResolution < 960 && resolution > maxSupportedResolution) {
                            cur.isSupported = false
                        }
                        resolutionItems.add(cur)
                    }
                }
            }

            if (resolutionItems.size > 1) {
                // Sorting uses ResolutionItem's natural ordering, so entry positions depend on its
                // compareTo.
                Collections.sort(resolutionItems)
            }

            for (item in resolutionItems.indices) {
                Logger.LogHelper.logInfo(
                    "RenderSettingsFrag",
                    "onCreateView: ${resolutionItems[item].label}isSuported:${resolutionItems[item].isSupported} p:${resolutionItems[item].isPro}"
                )
            }
            val resolutionAdapter = ResolutionSpinnerAdapter(requireContext(), resolutionItems)

            // Preselect the highest supported non-pro resolution, else the first one
            var defaultIndex = 0
            // Scans from the last entry backwards and takes the first one that is supported and
            // not pro. For example, entries [480, 720, 1080 pro] select index 1. If nothing
            // qualifies, the first entry stays selected.
            for (index in resolutionItems.size - 1 downTo 0) {

                if (resolutionItems[index].isSupported) {
                    if (!resolutionItems[index].isPro) {
                        defaultIndex = index
                        break
                    }
                }

            }


            resolutionSpinner.adapter = resolutionAdapter
            resolutionSpinner.setSelection(defaultIndex)
            // The spinner still reports the initial selection to this listener once layout runs,
            // so listener must already be assigned by then.
            resolutionSpinner.onItemSelectedListener = ResolutionSelectedListener(this)



            view.findViewById<Button>(R.id.cont_button).setOnClickListener(ActionClickListener(1, this))
            val qualityListener = object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Maps progress linearly onto 1 to 32 Mbps. Progress 50 of 100 gives 16.5 Mbps
                    // and a targetBitrate of 17,301,504.
                    val qualityMbps = 1f + 31f * (progress.toFloat() / seekBar.max.toFloat())
                    targetBitrate = (qualityMbps * 1024f * 1024f).toInt()

                    Logger.LogHelper.logInfo("RenderSettingsFrag", "calculateFileSize: quality mbps$qualityMbps")
                    //re-calculate the estimated file size
                    val estSizeMB = (durationMicros / 1000L / 1000f * qualityMbps / 8f * 10f).toInt() / 10f
                    fileSizeText.text = "~ $estSizeMB MB"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            }
            qualitySeekBar.setOnSeekBarChangeListener(qualityListener)
            // The bitrate and size estimate start from the bar's initial position.
            qualityListener.onProgressChanged(qualitySeekBar, qualitySeekBar.progress, false)


            view.findViewById<Button>(R.id.buy_pro_button).setOnClickListener(ToolClickListener(1, this))
            originalVideoCheckBox = view.findViewById(R.id.original_video)
            advancedTabHeight = advancedTab.height
            originalVideoCheckBox.setOnCheckedChangeListener(OriginalVideoCheckedListener(this))

            removeWatermarkSwitch = view.findViewById(R.id.remove_watermark_checkbox)
            // The switch is cleared before its listener is attached, so this programmatic change
            // is not reported to WatermarkToggleListener.
            if (watermarkSwitchOff) {
                removeWatermarkSwitch.isChecked = false
            }

            removeWatermarkSwitch.setOnCheckedChangeListener(WatermarkToggleListener(1, this))
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        Logger.LogHelper.logInfo("RenderProgressFrag", "onCreate: SavedState:" + (bundle != null))
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        Logger.LogHelper.logInfo("RenderProgressFrag", "onCreateView() savedState:" + (bundle != null))
        // The view is inflated with attachToRoot false because the fragment manager inserts it
        // into the container itself.
        return layoutInflater.inflate(R.layout.fragment_video_settings, viewGroup, false)
    }

}
