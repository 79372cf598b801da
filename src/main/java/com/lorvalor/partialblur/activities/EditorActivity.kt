/*
 * Runs the partial-blur editing screen. onCreate inflates and checks the layout, builds the
 * binding, wires the buttons and creates the PartialBlurEditor. It then restores a draft saved in
 * shared preferences, or starts a new project from a video passed in the intent. The GL preview is
 * attached once the video container is about to draw, and the timeline is handed to the editor and
 * its handler only when the timeline view reports init. Pause and resume stop and reseek playback,
 * and every touch event reaches the editor's timeline manager before normal dispatch.
 */
package com.lorvalor.partialblur.activities

import editor.core.AdvancedEditorHost
import editor.core.Session
import android.content.ContentUris
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import ab.ActivityEditorBinding
import app.timeline.Timeline
import androidx.core.content.ContextCompat
import com.dalrelio.blurvideoeditor.R
import com.dalrelio.lseditor.components.MediaComponent
import com.dalrelio.lseditor.data.EditorProject
import com.lorvalor.editor.ui.TimePlaner
import com.lorvalor.media.objects.MediaObjectBase
import com.lorvalor.media.objects.VideoObject
import com.lorvalor.partialblur.editor.PartialBlurEditor
import com.lorvalor.partialblur.editor.TimelineManager
import com.lorvalor.partialblur.editor.VideoEdit
import com.lorvalor.partialblur.editortools.PaintTab
import com.google.gson.Gson
import androidx.appcompat.app.AppCompatActivity
import b8.ItemInfo
import app.callback.BillingManager
import app.editor.tasks.EditorBase
import app.editor.tasks.Logger
import app.editor.listeners.ActionClickListener
import app.editor.listeners.EditorProgressListener
import app.editor.listeners.ExitDialogListener
import app.editor.listeners.GoBackDialogListener
import app.editor.listeners.LogAndExitDialogListener
import app.editor.listeners.LogDialogListener
import app.editor.listeners.PlayPauseClickListener
import app.editor.listeners.SeekStartClickListener
import app.editor.listeners.ToolClickListener
import app.playback.PlaybackState
import o6.ClickHandler
import app.editor.tasks.PreDrawListener
import app.media.MediaUtils
import app.render2.EditorGlView

/**
 * Acts as the editor's Session, receiving playback state callbacks, and as the timeline's init
 * listener.
 */
class EditorActivity : AppCompatActivity(), Session, Timeline.OnInitListener {
	/**
	 * All lateinit fields are assigned during onCreate, so any method below that runs before that
	 * point throws an UninitializedPropertyAccessException.
	 */
	lateinit var editor: PartialBlurEditor
	lateinit var timeline: TimelineManager;
	lateinit var playButton: ImageView;
	lateinit var seekStartButton: ImageView;
	lateinit var doneButton: View;
	lateinit var videoCont: ConstraintLayout;
	lateinit var faceTrackView: View
	lateinit var binding: ActivityEditorBinding;
	lateinit var menuView: View;
	lateinit var timePlaner: TimePlaner
	internal lateinit var paintTab : PaintTab
	/** The play bar below the preview (seek-start, play and tutorial buttons). */
	lateinit var bottomBar: View

	/**
	 * A play value of true shows the play-to-pause animation and false shows pause-to-play. A
	 * fresh drawable is fetched on each call so the animation starts from its first frame, and the
	 * cast requires both resources to be animated vectors.
	 */
	fun updatePlayButton(play: Boolean) {
		Logger.LogHelper.logInfo(
			"EditorActivity",
			"playButtonAnim play:${play} animate:true"
		)
		val res = if (!play) R.drawable.ic_anim_pausetoplay else R.drawable.ic_anim_playtopause
		val drawable = ContextCompat.getDrawable(this, res)
		playButton.setImageDrawable(drawable)
		(drawable as AnimatedVectorDrawable).start()
	}

	/**
	 * GONE hides both side menus without reserving their space in the layout.
	 */
	fun updateMenuVisibility(visible: Boolean) {
		val vis = if (visible) View.VISIBLE else View.GONE
		binding.editorRightmenu.visibility = vis
		binding.editorMenuleft.visibility = vis
	}

	/** While a timeline item is dragged, playback can't be started. */
	fun setTimelineDragging(dragging: Boolean) {
		playButton.isEnabled = !dragging
	}

	/**
	 * Creates the GL preview once the video container is laid out: the editor's renderer callback
	 * and native library, sized to the project's canvas inside the container.
	 */
	fun initGLSurface() {
		// The renderer callback and native library are attached before the view is added, so the
		// view has them from its first layout.
		val glView = EditorGlView(this)
		glView.listener = editor.renderCallback
		glView.nativeLib = editor.nativeLib
		editor.glView = glView
		// Fits the project canvas into the laid-out container. The result is used as width at
		// index 0 and height at index 1, and the parent constraints on all four sides centre it.
		val size = MediaUtils.fitSize(editor.project.canvasWidth, editor.project.canvasHeight, videoCont.width, videoCont.height)
		val params = ConstraintLayout.LayoutParams(size[0], size[1])
		params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
		params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
		params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
		params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
		// Index 0 puts the GL view first among the container's children, so views added later draw
		// above the preview.
		videoCont.addView(glView, 0, params)
	}

	/**
	 * The dialog offers three choices: save and exit, no, and discard. Each button is handled by
	 * its own listener class, with this activity passed to those that must act on it.
	 */
	fun showExitDialog() {
		val builder = AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
		builder.setTitle(getString(R.string.goback))
		builder.setMessage(getString(R.string.sure_leave_project))
		builder.setPositiveButton(R.string.save_exit, GoBackDialogListener(this))
		builder.setNegativeButton(android.R.string.no, LogDialogListener())
		builder.setNeutralButton(
			R.string.discard,
			LogAndExitDialogListener(this)
		)
		builder.setIcon(android.R.drawable.ic_dialog_alert)
		builder.show()
	}

	/**
	 * The dialog cannot be cancelled, so the only way out is OK, which goes to ExitDialogListener.
	 */
	fun showVideoErrorPopup() {
		Logger.LogHelper.logInfo("EditorActivity", "showVideoErrorPopup()")
		val builder = AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
		builder.setTitle("Video is not found or corrupted!")
		builder.setCancelable(false)
		builder.setPositiveButton("OK", ExitDialogListener(this))
		builder.setIcon(android.R.drawable.ic_dialog_alert)
		builder.show()
	}

	/**
	 * The editor's timeline manager sees every touch, even ones a child view consumes. The null
	 * check skips forwarding until a manager is set, as onInit does.
	 */
	override fun dispatchTouchEvent(event: MotionEvent): Boolean {
		val touchListener = editor.timelineManager
		if (touchListener != null) {
			touchListener.onTouch(event)
		}
		// The return value comes only from normal dispatch, whatever the timeline manager did with
		// the event.
		return super.dispatchTouchEvent(event)
	}

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		Logger.LogHelper.logInfo("EditorActivity", "onCreate: SIS:" + (savedInstanceState != null))
		// The layout is inflated without a parent, so the root is added by setContentView below.
		val root = layoutInflater.inflate(R.layout.activity_editor, null, false)

		// Looks up a view of the layout; a missing one stops the activity with its resource name
		fun <T : View> requireView(id: Int): T =
			root.findViewById<T>(id)
				?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

		// These lookups only check that the views exist; a missing id stops onCreate here.
		requireView<TextView>(R.id.back_text)
		requireView<RelativeLayout>(R.id.editor_frame)
		val editorMenu = requireView<RelativeLayout>(R.id.editor_menu)
		val editorMenuExitbut = requireView<LinearLayout>(R.id.editor_menu_exitbut)
		val editorMenuOk = requireView<LinearLayout>(R.id.editor_menu_ok)
		val editorMenuleft = requireView<LinearLayout>(R.id.editor_menuleft)
		val editorRightmenu = requireView<LinearLayout>(R.id.editor_rightmenu)
		requireView<Button>(R.id.facetrack_stop_button)
		requireView<TextView>(R.id.facetrack_text)
		val facetrackView = requireView<LinearLayout>(R.id.facetrack_view)
		requireView<ImageView>(R.id.ic_back)
		val paintTabView = requireView<PaintTab>(R.id.paint_tab)
		val playButtonView = requireView<ImageView>(R.id.playButton)
		val seekStartButtonView = requireView<ImageView>(R.id.seek_start_button)
		val timelineCont = requireView<TimelineManager>(R.id.timeline_cont)
		val timeplanerView = requireView<TimePlaner>(R.id.timeplaner)
		val tutButton = requireView<ImageView>(R.id.tut_button)
		val videoContainer = requireView<ConstraintLayout>(R.id.video_container)
		// The cast requires the layout's root to be a LinearLayout.
		val rootLayout = root as LinearLayout
		binding = ActivityEditorBinding(
			rootLayout, editorMenu, editorMenuExitbut, editorMenuOk, editorMenuleft,
			editorRightmenu, facetrackView, paintTabView, playButtonView, seekStartButtonView,
			timelineCont, timeplanerView, tutButton, videoContainer
		)
		setContentView(rootLayout)
		videoCont = binding.videoContainer
		playButton = binding.playButton
		seekStartButton = binding.seekStartButton
		doneButton = binding.editorMenuOk
		faceTrackView = binding.facetrackView
		paintTab = binding.paintTab
		timePlaner = binding.timeplaner
		menuView = binding.editorMenu
		// The play bar is taken as the parent of the left menu.
		bottomBar = binding.editorMenuleft.parent as View

		playButton.setOnClickListener(PlayPauseClickListener(this))
		doneButton.setOnClickListener(ActionClickListener(0, this))
		binding.editorMenuExitbut.setOnClickListener(ToolClickListener(0, this))
		binding.seekStartButton.setOnClickListener(SeekStartClickListener(this))
		binding.tutButton.setOnClickListener(ClickHandler(this, 2))
		editor = PartialBlurEditor(this)
		val pbEditor = editor
		Logger.LogHelper.logInfo("PBEditor", "initWithIntent")
		Logger.LogHelper.logInfo("EditorBase", "loadProject")
		val context = pbEditor.getContext()
		// Preferences are opened lazily in mode 0 (private), together with an editor for them.
		if (pbEditor.prefs == null) {
			pbEditor.prefs = context.getSharedPreferences("editorPref", 0)
			pbEditor.prefsEditor = pbEditor.prefs!!.edit()
		}
		val loaded: Boolean
		// A stored draft under this key takes priority over any video in the intent.
		if (pbEditor.prefs!!.contains("editorProject1")) {
			val data = pbEditor.prefs!!.getString("editorProject1", "")
			Logger.LogHelper.logInfo("EditorBase", "data:\n" + data)
			// projectGson registers the three adapters; without them the pooled objects,
			// components and resources in the draft cannot be restored.
			val project: EditorProject = EditorBase.projectGson().fromJson(data!!, EditorProject::class.java)
			pbEditor.projectRef.set(project)
			// Pooled objects are loaded only after the project reference is set, so each one is
			// loaded with the restored project in place.
			for (obj in pbEditor.project.objectPool) {
				obj.load(pbEditor)
			}
			loaded = true
		} else {
			loaded = false
		}
		val activity = pbEditor.activity
		// The labelled run lets each failure branch leave with return@loading. That skips the
		// canvas and duration setup, but the GL preview and timeline wiring after the block still
		// run.
		run loading@{
			if (!loaded) {
				// A new project needs the VideoObject extra; without it the activity finishes.
				if (!intent.hasExtra("VideoObject")) {
					activity.finish()
					return@loading
				}
				Logger.LogHelper.logInfo("PBEditor", "New Project!")
				pbEditor.videoEdit = AdvancedEditorHost.Defaults.openWithDefaults(pbEditor, VideoEdit::class.java) as VideoEdit
				val videoJson = intent.getStringExtra("VideoObject")
				val videoObject: MediaObjectBase =
					Gson().fromJson(videoJson!!, VideoObject::class.java)
				val contentUri = ContentUris.withAppendedId(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					videoObject.dataId
				)
				val media = contentUri.toString()
				val video = pbEditor.videoEdit
				// An exact MediaComponent is preferred over a subclass of it
				var component = video.components.firstOrNull { it.javaClass == MediaComponent::class.java } as? MediaComponent
				if (component == null) {
					component = video.components.firstOrNull { it is MediaComponent } as? MediaComponent
				}
				// The double-bang throws if the new VideoEdit has no MediaComponent of any kind.
				component!!.dataId = videoObject.dataId
				pbEditor.videoEdit.setMedia(media)
				// The error flag is read after setMedia, so a missing or unreadable video shows
				// the popup instead of continuing.
				if (pbEditor.videoEdit.error) {
					activity.showVideoErrorPopup()
					return@loading
				}
			} else {
				Logger.LogHelper.logInfo("PBEditor", "loading Draft!")
				try {
					// The draft's first pooled object must be the VideoEdit. An empty pool or a
					// different type throws, which shows the error popup.
					pbEditor.videoEdit = pbEditor.project.objectPool[0] as VideoEdit
				} catch (e: Exception) {
					activity.showVideoErrorPopup()
					return@loading
				}
				// A draft whose video fails is removed from the editor. When the activity is being
				// recreated from saved state, the stored draft is also deleted with commit, which
				// writes before returning, and the activity closes without a popup.
				if (pbEditor.videoEdit.error) {
					pbEditor.deleteEditObject(pbEditor.videoEdit.id)
					if (savedInstanceState != null) {
						val editorPrefs = context.getSharedPreferences("editorPref", 0)
						val prefsEditor = editorPrefs!!.edit()
						prefsEditor!!.remove("editorProject1")
						prefsEditor.commit()
						activity.finish()
						return@loading
					}
					activity.showVideoErrorPopup()
					return@loading
				}
			}
			// The canvas takes the video's dimensions, which initGLSurface later fits into the
			// container.
			pbEditor.project.setCanvasSize(pbEditor.videoEdit.getWidth(), pbEditor.videoEdit.getHeight())
			val duration = pbEditor.videoEdit.getDuration()
			pbEditor.project.totalTime = duration
			// The frame timer starts at the full duration.
			pbEditor.frameTimer.setPosition(duration)
			// The duration is posted to the editor's handler as MSG_END.
			pbEditor.handler!!.obtainMessage(EditorBase.MessageHandler.MSG_END, duration).sendToTarget()
			pbEditor.onProjectLoaded()
		}
		Logger.LogHelper.logInfo("EditorActivity", "initGLSurface")
		// Deferred to pre-draw so the container has real width and height when fitSize runs.
		binding.videoContainer.viewTreeObserver.addOnPreDrawListener(
			PreDrawListener(binding.videoContainer) { initGLSurface() }
		)
		timeline = binding.timelineCont
		// onInit runs when the timeline view finishes its own setup.
		timeline.onInitListener = this
		// Back presses always open the exit dialog instead of finishing the activity directly.
		onBackPressedDispatcher.addCallback(
			this,
			object : OnBackPressedCallback(true) {
				override fun handleOnBackPressed() {
					showExitDialog()
				}
			})
	}

	/**
	 * Marks a seek as pending, releases the engine's configuration and stops any active playback,
	 * so nothing plays while the screen is hidden.
	 */
	public override fun onPause() {
		Logger.LogHelper.logInfo("EditorActivity", "onPause")
		super.onPause()
		val ed: EditorBase = editor
		Logger.LogHelper.logInfo("EditorBase", "Pause")
		ed.seekPending = true
		ed.getEngine().unconfigure()
		val pbctrl = ed.audioManager.playback
		if (pbctrl != null) {
			pbctrl.stop()
		}
	}

	public override fun onResume() {
		Logger.LogHelper.logInfo("EditorActivity", "onResume")
		super.onResume()
		// Any previous billing listener is cleared before a new purchase check is started with
		// this activity's listener.
		BillingManager.listener = null
		BillingManager.checkPurchasedItem(
			this,
			"remove_ads_watermark",
			ItemInfo(),
			EditorProgressListener(this)
		)
		val ed: EditorBase = editor
		Logger.LogHelper.logInfo("EditorBase", "resume")
		// The pending flag is cleared before the forced seek, so the renderer redraws at the
		// stored frame position. This happens only once the renderer is initialised.
		ed.seekPending = false
		if (ed.getRenderer().isInited()) {
			ed.seek(ed.frameTimer.getPosition(), true)
		}
	}

	/**
	 * The timeline gets the editor as its handler and the project duration as its limit, and layer
	 * 0 is added before the editor and its handler receive the timeline.
	 */
	override fun onInit() {
		Logger.LogHelper.logInfo("EditorActivity", "initTimeline: Complete")
		timeline.timelineHandler = editor
		timeline.setLimit(editor.project.totalTime)
		timeline.addLayer(0, 0, true)
		val ed: EditorBase = editor
		val tl: Timeline = timeline
		Logger.LogHelper.logInfo("EditorBase", "initTimeline: timeline is set")
		ed.timelineManager = tl
		val handler = ed.handler
		if (handler != null) {
			handler.timelineManager = tl
		}
		// Each existing timeline component is replayed through addItemView so a loaded draft's items
		// appear on the new timeline.
		for (component in ed.timelineComponents) {
			tl.addItemView(component)
		}
	}

	override fun onPlaybackStateChanged(state: PlaybackState) {
		// Any state other than PLAYING shows the pause-to-play icon.
		if (state == PlaybackState.PLAYING) {
			updatePlayButton(true)
		} else {
			updatePlayButton(false)
		}
	}
	/**
	 * These two callbacks are intentionally empty.
	 */
	override fun onFinished() {}
	override fun onPositionChanged() {}
	/**
	 * Only logs; nothing beyond the superclass state is written to the bundle.
	 */
	public override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		Logger.LogHelper.logInfo("EditorActivity", "onSaveInstanceState()")
	}
}
