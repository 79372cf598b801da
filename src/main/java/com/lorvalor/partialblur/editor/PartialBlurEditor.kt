/*
 * Runs the partial-blur video editor. Construction builds the playback, audio, native-library,
 * clock and message-handler helpers, and the editor then answers timeline events itself. Adding a
 * layer happens in order: onAddLayer shows a menu, onLayerMenuItem maps the chosen item to a layer
 * type and calls openTimePlaner, and the picker's listener builds a face-tracked, plain or painted
 * layer on confirm. Seeks from the timeline pass through a time and position throttle, while the
 * picker's scrubbing seeks directly. The companion object registers the editor's component and
 * edit-object subtypes with EditorBase when the class is first initialized.
 */
package com.lorvalor.partialblur.editor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.opengl.GLSurfaceView
import android.os.Looper
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.blur.ui.ViewActionsPopup
import app.editor.tasks.EditorBase
import app.editor.tasks.Logger
import app.editor.tools.FaceTrackController
import app.editor.tools.FaceTrackingProcessor
import app.editor.tools.PaintPrivacyRunnable
import app.editor.tools.VideoTimelineInitTask
import app.media.MediaUtils
import app.playback.PlayerHost
import app.playback.RealtimeClock
import app.timeline.LayerMenuItemListener
import app.timeline.TimelineListener
import com.google.android.gms.internal.ads.kg
import editor.core.AudioHolder
import com.dalrelio.blurvideoeditor.R
import com.dalrelio.lseditor.components.MediaComponent
import com.dalrelio.lseditor.components.TransformAnimation
import com.lorvalor.editor.ui.TimePlaner
import com.lorvalor.editor.ui.VideoThumbsInitializer
import com.lorvalor.partialblur.activities.EditorActivity
import com.lorvalor.partialblur.components.PBVideoViewComponent
import com.lorvalor.partialblur.components.PaintPrivacyComponent
import com.lorvalor.partialblur.components.PrivacyComponent
import com.lorvalor.partialblur.components.VideoPlayer
import com.lorvalor.partialblur.editortools.EditorToolHost
import com.lorvalor.partialblur.editortools.PaintTab
import editor.core.AdvancedEditorHost
import editor.core.TimelineItem
import ui.popup.ItemPopupWindow
import kotlin.math.max
import kotlin.math.min

/**
 * The editor is its own TimelineListener, so timeline callbacks arrive here directly. videoEdit is
 * lateinit and must be assigned before openTimePlaner or the picker's onPositionChanged runs, or
 * the access throws.
 */
class PartialBlurEditor(val activity: EditorActivity
): EditorBase(activity), TimelineListener
{
  // Opens the privacy editor for plain layers, and supplies the paint listener and the host for
  // PaintPrivacyRunnable for painted layers.
  private val toolManager: EditorToolHost
  // One popup state object is shared across all touches. Its isShowing flag stops onObjectTouched
  // from opening a second action popup.
  private val viewActions: ViewActionsPopup
  lateinit var videoEdit: VideoEdit

  // lastPosition and lastSeekMillis both start at 0, so a first onSeek to position 0 is dropped as
  // a repeat. The time check still passes, because now minus 0 is far above 100.
  private var lastPosition: Long = 0
  private var lastSeekMillis: Long = 0

  // SetAssetManager is called before the PBNativeLib instance is built. Looper.myLooper()!! throws
  // unless the editor is constructed on a thread that has a Looper.
  init {
    toolManager = EditorToolHost(this.activity)
    viewActions = ViewActionsPopup(this)
    // If Log.d throws, the message is printed to standard output instead. It is also sent to
    // Logger.logger whenever a logger is set.
    try {
      Log.d("PBEditor", "EditorCreated: ")
    } catch (e: Exception) {
      println("PBEditor EditorCreated: ")
    }
    Logger.logger?.log("PBEditor", "EditorCreated: ")
    PBNativeLib.SetAssetManager(activity.assets)
    movieManager = PlayerHost(this)
    audioManager = AudioHolder()
    nativeLib = PBNativeLib(this)
    frameTimer = RealtimeClock()
    handler = EditorBase.MessageHandler(this.activity, Looper.myLooper()!!)
  }

  // withFaceTrackRange is stored as the picker's layerType; onLayerMenuItem passes 0 or 1. The
  // selection is reset to cover the whole video, from 0 to duration, and the timeline and bottom
  // bar are hidden while the picker is shown.
  fun openTimePlaner(withFaceTrackRange: Int, index: Int) {
    try {
      Log.d("PBEditor", "openTimePlaner: ")
    } catch (e: Exception) {
      println("PBEditor openTimePlaner: ")
    }
    Logger.logger?.log("PBEditor", "openTimePlaner: ")
    val timePlaner = this.activity.timePlaner
    val video = this.videoEdit
    // A component whose class is exactly MediaComponent is preferred, with any subclass as the
    // fallback. The !! throws if the video has neither.
    val track: MediaComponent = (video.components.firstOrNull { it.javaClass == MediaComponent::class.java } as? MediaComponent
      ?: video.components.firstOrNull { it is MediaComponent } as? MediaComponent)!!
    val videoId: Long = track.dataId
    val duration: Long = videoEdit.getDuration()

    Log.d("TimePlaner", "init: ")
    timePlaner.videoId = videoId
    timePlaner.durationUs = duration
    timePlaner.layerIndex = index
    timePlaner.layerType = withFaceTrackRange
    timePlaner.listener = timePlanerListener
    timePlaner.startTimeUs = 0L
    timePlaner.endTimeUs = duration
    timePlaner.selectionTimeText.text = MediaUtils.formatDuration(duration)
    // Both ends get a 10dp inset, which is 20px each at density 2.
    timePlaner.startOffset = MediaUtils.dpToPx(10f, timePlaner.context)
    timePlaner.endOffset = MediaUtils.dpToPx(10f, timePlaner.context)
    MediaUtils.onNextPreDraw(timePlaner, VideoThumbsInitializer(timePlaner))

    (timelineManager as TimelineManager).visibility = View.GONE
    this.activity.bottomBar.visibility = View.GONE
    this.activity.timePlaner.visibility = View.VISIBLE
  }

  /**
   * The new or restored project is complete (canvas, length): it is saved as the draft.
   */
  fun onProjectLoaded() {
    saveProject()
  }

  // Clearing the selection saves the draft, just as onProjectLoaded does.
  override fun onSelectionCleared() {
    saveProject()
  }

  // The menu is anchored to the timeline's add-layer button and themed as a material alert dialog.
  // Item clicks go to a LayerMenuItemListener that wraps the timeline manager.
  override fun onAddLayer() {
    val manager = timelineManager as TimelineManager
    val context = manager.context
    val themedContext = ContextThemeWrapper(context, android.R.style.Theme_Material_Dialog_Alert)
    val popupMenu = PopupMenu(themedContext, manager.addNewLayerButton)
    // Force the popup helper to show the item icons
    try{
      // If the field or the method cannot be found, the exception is caught and printed. The menu
      // still shows, only without the forced icons.
      val fields = popupMenu.javaClass.declaredFields
      for (field in fields) {
        if ("mPopup" == field.name) {
          field.isAccessible = true
          val menuPopupHelper = field[popupMenu]
          val classPopupHelper = Class.forName(menuPopupHelper.javaClass.name)
          val setForceIcons =
            classPopupHelper.getMethod("setForceShowIcon", java.lang.Boolean.TYPE)
          setForceIcons.invoke(menuPopupHelper, java.lang.Boolean.TRUE)
          break
        }
      }
    }
    catch (e: Exception){
      e.printStackTrace()
    }
    popupMenu.menuInflater.inflate(manager.addMenu, popupMenu.menu)
    popupMenu.setOnMenuItemClickListener(LayerMenuItemListener(manager))
    popupMenu.show()
  }
  override fun onKeyframeSnapped() = Unit

  // popup.editObject is replaced before the type check, so touching a non-privacy object also
  // overwrites it, even though no popup opens.
  override fun onObjectTouched(item: TimelineItem, e: MotionEvent) {
    val editObject = item.timeline.editObject
    val popup = viewActions
    if (popup.isShowing) return

    kg.f("ViewActions","OpenViewPop")
    popup.editObject = editObject

    val editor = popup.editor
    val actionPopup = ItemPopupWindow(editor.activity, editObject)

    if (editObject is PrivacyEdit)
    {
      kg.h("ViewActions","PrivayEditPopup")
      actionPopup.addButton(R.drawable.ic_edit, R.string.edit, popup.privacyAction)
      actionPopup.addButton(R.drawable.ic_move2, R.string.move, popup.moveAction)
      // The animation button appears only when a component's class is exactly TransformAnimation;
      // subclasses do not count.
      if ( editObject.components.any { it.javaClass == TransformAnimation::class.java })
        actionPopup.addButton(R.drawable.ic_animation, R.string.anim, popup.transformAction)
    }
    else {
      return
    }

    actionPopup.listener = popup.actionListener
    actionPopup.setOnDismissListener(popup)
    actionPopup.isFocusable = true
    val activity = editor.activity
    actionPopup.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, android.R.color.transparent)))
    // The popup's top-left sits 130dp
    // left of and 190dp above the touch point. At density 2 that is 260px left and 380px up.
    val offsetYDp = 190f
    val offsetXDp = 130f
    val pdy = MediaUtils.dpToPx(offsetYDp, activity).toInt()
    val pdx = MediaUtils.dpToPx(offsetXDp, activity).toInt()
    actionPopup.animationStyle = R.style.AppTheme_PopupWindowAnim
    actionPopup.showAtLocation(
      activity.window.decorView, Gravity.NO_GRAVITY,
      e.rawX.toInt()-pdx, e.rawY.toInt()-pdy)
    popup.isShowing = true
  }

  // Starting a drag sets the dragging flag and cancels any transform in progress. The flag is
  // cleared in onLayoutChanged, not in onDragEnded, which does nothing.
  override fun onDragStarted() {
    activity.setTimelineDragging(true)
    getRenderer().cancelTransform()
  }

  override fun onDragEnded(){}

  // Any other id is ignored. Painted layers, type 2, are never requested from this menu.
  override fun onLayerMenuItem(itemId: Int, index: Int) {
    when (itemId) {
      R.id.add_shape ->
        openTimePlaner(0, index)
      R.id.add_facetrack ->
        openTimePlaner(1, index)
    }
  }

  override fun onSeek(pos: Long) {
    val now = System.currentTimeMillis()
    // Seeks are throttled. Any call within 100 ms of the last completed seek is dropped, not
    // deferred, and so is a repeat of the last position. The window counts from when seek
    // returns.
    if (now-lastSeekMillis<=100/*ms*/) return
    if (lastPosition==pos) {
      return
    }
    seek(pos, false)
    lastPosition=pos
    lastSeekMillis = System.currentTimeMillis()
  }


  override fun onLayoutChanged() {
    activity.setTimelineDragging(false)
  }

  override fun onScrollChanged() = Unit
  // Playback is paused once the timeline reports that it is ready.
  override fun onTimelineReady() = pause()

  // onConfirm builds the layer for the chosen range, onPositionChanged scrubs the preview, and
  // onCancel restores the normal editor without adding anything.
  private val timePlanerListener: TimePlaner.TimePlanerListener = object : TimePlaner.TimePlanerListener{
    override
    fun onConfirm(index: Int, withTrack: Int, startUs: Long, endUs: Long)
    {
      val activity2: EditorActivity
      val trackStart: Long = startUs
      val trackEnd: Long = endUs
      // startFrame is in microseconds. A plain layer confirmed at startUs 2,000,000 is previewed
      // at 2,016,000.
      val startFrame: Long = startUs

      // 1: face tracked privacy layer
      if (withTrack == 1)
      {
        (timelineManager as TimelineManager).addLayer(index, 1, false)
        // Each branch first adds a timeline layer at index with the same arguments, then opens a
        // default edit object spanning startUs to endUs.
        val privacyEdit = AdvancedEditorHost.Defaults.openWithDefaults(this@PartialBlurEditor, PrivacyEdit::class.java, trackStart, trackEnd, index, true) as PrivacyEdit
        privacyEdit.setFaceTracking(true)

        // The !! throws if the new privacy edit has no TransformAnimation component.
        val anim = (privacyEdit.components.firstOrNull { it.javaClass == TransformAnimation::class.java } as? TransformAnimation
          ?: privacyEdit.components.firstOrNull { it is TransformAnimation } as? TransformAnimation)!!

        val faceTrackController = FaceTrackController(anim, this@PartialBlurEditor)

        anim.deleteAllKeyframes()

        activity2 = activity
        faceTrackController.faceTrackingProcessor = FaceTrackingProcessor(activity2, faceTrackController.faceTrackListener)

        val videoWidth = activity2.videoCont.width
        val videoHeight = activity2.videoCont.height

        // The overlay ImageView takes the full size of the video container, is centered
        // horizontally, and is added on top of the video.
        faceTrackController.faceRectView = ImageView(activity2)
        val params = RelativeLayout.LayoutParams(
          videoWidth,
          videoHeight
        ).apply {
          addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        }
        activity2.videoCont.addView(faceTrackController.faceRectView, params)

        val processor = faceTrackController.faceTrackingProcessor
        val scale = processor.scale
        // The processor's scaled size is the container size divided by its scale, so a 1080-wide
        // container at scale 4 gives 270.
        processor.scaledHeight = videoHeight / scale
        processor.scaledWidth = videoWidth / scale
        processor.canvasView = faceTrackController.faceRectView
        processor.canvas = Canvas()
        // The bitmap is full container size in ARGB_8888, at 4 bytes per pixel, so a 1080x1920
        // container takes 8,294,400 bytes.
        processor.bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888)
        processor.canvas.setBitmap(processor.bitmap)

        // Boxes are drawn with a white paint and a red paint, both stroke-only and 2px wide.
        processor.boxPaint.color = Color.WHITE
        processor.boxPaint.style = Paint.Style.STROKE
        processor.boxPaint.strokeWidth = 2f

        processor.redPaint.color = Color.RED
        processor.redPaint.style = Paint.Style.STROKE
        processor.redPaint.strokeWidth = 2f

        // The timeline init task is posted first, then the preview jumps to the layer's start time
        // with the second argument set to true.
        post(VideoTimelineInitTask(0, faceTrackController))
        seek(anim.editObject.timeline.startTime, true)
        val faceTrackView = activity2.faceTrackView
        faceTrackView.visibility = View.VISIBLE

        (timelineManager as TimelineManager).setVisibility(View.GONE)
        activity2.bottomBar.setVisibility(View.GONE)
        // The GL view switches to rendering on demand, and the controller's drawListener is added
        // to frameCallbacks.
        glView!!.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        this@PartialBlurEditor.frameCallbacks.add(faceTrackController.drawListener)
      }
      // 0: plain privacy layer
      else if (withTrack == 0)
      {
        (timelineManager as TimelineManager).addLayer(index, 1, false)

        val edit = AdvancedEditorHost.Defaults.openWithDefaults(
          this@PartialBlurEditor,
          PrivacyEdit::class.java, trackStart, trackEnd, index, true) as PrivacyEdit

        // The exact PrivacyComponent is preferred, with any subclass as the fallback. The !!
        // throws if neither exists.
        val privacyComp = (edit.components.firstOrNull { it.javaClass == PrivacyComponent::class.java } as? PrivacyComponent
          ?: edit.components.firstOrNull { it is PrivacyComponent } as? PrivacyComponent)!!
        toolManager.showPrivacyEditor(privacyComp)
        (timelineManager as TimelineManager).setVisibility(View.VISIBLE)
        activity2 = this@PartialBlurEditor.activity
        activity2.bottomBar.setVisibility(View.VISIBLE)
        // The privacy editor stays open with the timeline and bottom bar visible, while the
        // editor_menu view is hidden.
        activity.findViewById<View>(R.id.editor_menu).visibility = View.GONE
        seek(startFrame + 16000L, true)
      }
      // 2: painted privacy layer
      else if (withTrack == 2)
      {
        (timelineManager as TimelineManager).addLayer(index, 1, false)

        // The PaintTab is shown and wired to the new component, to the editor and to the tools'
        // paint listener. PaintPrivacyRunnable is then posted on the editor.
        val paintPrivacy: PaintPrivacyComponent = (AdvancedEditorHost.Defaults.openWithDefaults(
          this@PartialBlurEditor,
          PaintEdit::class.java, trackStart, trackEnd, index, true) as PaintEdit).paintPrivacyComponent
        val tools = toolManager
        val toolActivity = tools.activity
        val paintTab: PaintTab = toolActivity.paintTab
        paintTab.visibility = View.VISIBLE
        paintTab.setPaintEdit(paintPrivacy)
        paintTab.setEditor(toolActivity.editor)
        paintTab.listener = tools.paintListener
        val toolEditor = toolActivity.editor
        toolEditor.post(PaintPrivacyRunnable(tools, paintPrivacy))
      }
      // The picker hides after every confirm, including a withTrack value outside 0 to 2, which
      // adds no layer.
      activity.timePlaner.visibility = View.GONE
    }

    override
    fun onPositionChanged(startTimeUs: Long)
    {
      // Clamping example: -500 becomes 0, and a value past the duration becomes the duration. This
      // path skips onSeek's throttle.
      val max : Long = max(0L, startTimeUs)
      seek(min(max, videoEdit.getDuration()), false)
    }

    override fun onCancel()
    {
      (timelineManager as TimelineManager).setVisibility(View.VISIBLE)
      activity.bottomBar.setVisibility(View.VISIBLE)
      activity.timePlaner.visibility = View.GONE
    }
  }

  companion object {
    /**
     * A companion initializer runs when the class is first initialized, so these registrations
     * exist before any editor instance is constructed.
     */
    init {
      try {
        Log.d("PBEditor", "companionInit")
      } catch (e: Exception) {
        println("PBEditor companionInit")
      }
      Logger.logger?.log("PBEditor", "companionInit")
      EditorBase.frameTimerType.registerSubtype(RealtimeClock::class.java, "FrameTimer")
      EditorBase.registerSubtype(EditorBase.componentType, PBVideoViewComponent::class.java)
      EditorBase.registerSubtype(EditorBase.componentType, PrivacyComponent::class.java)
      EditorBase.registerSubtype(EditorBase.componentType, VideoPlayer::class.java)
      EditorBase.registerSubtype(EditorBase.componentType, PrivacyEdit.PrivacyTLView::class.java)
      EditorBase.registerSubtype(EditorBase.editObjectType, VideoEdit::class.java)
      EditorBase.registerSubtype(EditorBase.editObjectType, PrivacyEdit::class.java)
      EditorBase.registerSubtype(EditorBase.editObjectType, PaintEdit::class.java)
      EditorBase.registerSubtype(EditorBase.componentType, PaintEdit.PaintPrivacyTLView::class.java)
      EditorBase.registerSubtype(EditorBase.componentType, PaintPrivacyComponent::class.java)
    }
  }
}
