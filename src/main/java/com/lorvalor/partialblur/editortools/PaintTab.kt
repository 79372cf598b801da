/*
 * A ConstraintLayout panel for brush painting. It inflates its layout, wires the brush, eraser and
 * done buttons, and connects three seekbars to one shared listener. Level changes go to the
 * PaintPrivacyComponent. Size and hardness changes update the brush fields and resend them through
 * applyBrush. Because nativeLib and paintEdit are lateinit, setEditor and setPaintEdit must run
 * before any seekbar or brush call, or access throws.
 */
package com.lorvalor.partialblur.editortools

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import click.DoneClickListener
import app.editor.tools.BrushClickListener
import app.editor.tools.EraserClickListener
import com.dalrelio.blurvideoeditor.R
import com.lorvalor.partialblur.components.PaintPrivacyComponent
import com.lorvalor.partialblur.editor.PBNativeLib
import com.lorvalor.partialblur.editor.PartialBlurEditor

class PaintTab(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs)  {

    fun interface PaintTabListener {
        fun onDone()
    }

    private lateinit var paintEdit: PaintPrivacyComponent
    lateinit var nativeLib: PBNativeLib
    lateinit var levelSeekbar: SeekBar
    lateinit var brushButton: View
    lateinit var eraserButton: View
    lateinit var size_sb: SeekBar
    lateinit var hardness_sb: SeekBar
    var listener: PaintTabListener? = null

    @JvmField var brush_type = 1
    var brush_size = 1f
    var brush_hardness = 0.5f

    /**
     * Sends type, size and hardness together, so each change resends all three values.
     */
    fun applyBrush() {
        nativeLib.setBrushType(brush_type, brush_size, brush_hardness)
    }

    init {
        // Shared by the level, size and hardness seekbars
        val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The seekbar is chosen by identity. Any seekbar that is neither the level nor the
                // size bar is treated as the hardness bar.
                if(seekBar == levelSeekbar) {
                    paintEdit.setLevel(progress);
                } else {
                    if(seekBar == size_sb) {
                        // For example, progress 50 gives brush size 2.0.
                        brush_size = progress / 25f
                    } else {
                        // For example, progress 75 gives hardness 0.75.
                        brush_hardness = progress / 100f
                    }

                    applyBrush()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // The brush is shown only while a seekbar is being dragged and hidden again when
                // the drag ends.
                nativeLib.showBrush(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                nativeLib.showBrush(false)
            }
        }

        // Inflation must come before the findViewById calls below, which look up views from this
        // layout.
        View.inflate(context, R.layout.layout_paint, this)

        brushButton = findViewById(R.id.brush_button)
        brushButton.isSelected = true
        eraserButton = findViewById(R.id.eraser_button)

        brushButton.setOnClickListener(BrushClickListener(this))
        eraserButton.setOnClickListener(EraserClickListener(this))

        findViewById<View>(R.id.done_button).setOnClickListener(DoneClickListener(2, this))

        levelSeekbar = findViewById(R.id.level_seekbar)
        levelSeekbar.setOnSeekBarChangeListener(seekBarListener)

        size_sb = findViewById(R.id.brush_size_seekbar)
        size_sb.setOnSeekBarChangeListener(seekBarListener)

        hardness_sb = findViewById(R.id.brush_hardness_seekbar)
        hardness_sb.setOnSeekBarChangeListener(seekBarListener)
    }

    fun setEditor(editor: PartialBlurEditor) {
        nativeLib = editor.getRenderer() as PBNativeLib
    }

    fun setPaintEdit(privacyEdit: PaintPrivacyComponent) {
        // paintEdit is assigned before the progress is set because setting it can fire
        // onProgressChanged, which calls paintEdit.setLevel.
        paintEdit = privacyEdit
        val level = privacyEdit.getLevel()
        levelSeekbar.progress = level
    }
}
