/*
 * Runs the export of an edited project from settings through progress to a share screen. onResume
 * binds to RenderService; onServiceConnected takes the service's engine or makes one, registers
 * this activity as a listener, decodes the project JSON from the intent and shows the settings
 * fragment. The settings callback sets size and bitrate on the engine, then checkNotfPermission
 * leads to startRender, which starts the foreground service and shows the progress fragment.
 * Engine callbacks move the screen to share on completion or back to settings after a reset, using
 * state, paused and notificationState.
 */
package com.lorvalor.partialblur.activities

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.util.Log
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction

import app.BillingListenerImpl
import app.CallbackBridge
import app.RewardedVideoAdLoader
import app.ShareFragment
import app.editor.tools.RenderReadyListener
import app.callback.BillingManager
import app.callback.RatePopupCallback
import app.editor.listeners.RenderMultiClickListener
import app.editor.listeners.RewardAdCallback
import app.editor.listeners.resolutionInitCoroutine
import app.editor.tasks.EditorBase
import app.editor.tasks.Logger
import app.media.MediaUtils
import app.playback.FrameClock
import app.render.ResolutionTable
import app.render.tasks.ViewResetTask
import app.videosettings.RenderSettingsFragment
import ui.dialog.UpgradeDialog
import ui.render.RenderProgressFragment

import com.google.android.gms.ads.AdView
import com.dalrelio.blurvideoeditor.databinding.ActivityRenderBinding
import com.google.android.gms.internal.ads.wq0
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.dalrelio.blurvideoeditor.R
import com.dalrelio.lseditor.components.VideoComponent
import com.dalrelio.lseditor.data.EditorProject
import com.dalrelio.lseditor.render.RenderBase
import com.dalrelio.lseditor.render.RenderService
import com.lorvalor.partialblur.editor.PBNativeLib
import com.lorvalor.partialblur.editor.VideoEdit
import app.EditorApplication as RenderManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Added to the engine's renderListeners in onServiceConnected and removed in onDestroy, so engine
 * callbacks reach only the instance that is currently bound.
 */
class RenderActivity : AppCompatActivity(), RenderBase.RenderListener {
    lateinit var binding: ActivityRenderBinding
    lateinit var renderManager:RenderManager
    var projectData:String? = null
    lateinit var toolbar:Toolbar
    /**
     * Stays null until onServiceConnected accepts a RenderBinder; onResume binds only while it is
     * null, and onDestroy unbinds only when it is set.
     */
    var renderService: RenderService<RenderManager>? = null
    /**
     * True between onPause and onResume; onRenderComplete reads it to choose between showing the
     * share screen now and setting state to 3 so onResume shows it later.
     */
    var paused = false
    /**
     * 0 for a normal launch, 2 when the intent carries "inprogress", 3 when it carries "complete";
     * any nonzero value skips project decoding in onServiceConnected, and 3 makes onResume go
     * straight to the share screen.
     */
    var notificationState = 0x0
    @JvmField var state = 0x0 //0:render settings 2:render progress 3:render done while paused 4:share
    @JvmField var permissionRequested = false
    /**
     * Only one of outputPath and outputUri is used, chosen by API level: the path below Q, the Uri
     * on Q and later, both in onRenderComplete and in showShareLayout.
     */
    var outputPath:String? = null
    var outputUri: Uri? = null
    /**
     * Filled only by the custom branch of onContinue, where each side is rounded up to an even
     * number.
     */
    var outputWidth = 0x0
    var outputHeight = 0x0

    @JvmField val resolutionFragment = RenderSettingsFragment()
    /**
     * A var because showProgressLayout makes a new fragment each time; onProgress and
     * onRenderComplete update whichever instance is current.
     */
    var progressFragment = RenderProgressFragment()
    val shareFragment = ShareFragment()
    /**
     * Must be assigned before onInit or the delayed coroutine reads it with the watermark switch
     * on, since reading an unassigned lateinit throws.
     */
    lateinit var suizi: Bitmap

    /**
     * Set as BillingManager.listener on every onResume.
     */
    val billingHelper = BillingListenerImpl(this)
    @JvmField var rewardedAdLoader: RewardedVideoAdLoader? = null

    /**
     * Single instances are kept so the same ServiceConnection passed to bindService is later
     * passed to unbindService.
     */
    val serviceConnection = ServiceConnectionImpl()
    val resolutionCallback = ResolutionCallback()
    val shareCallback = ShareCallback()

    /**
     * Builds the view by hand, keeps the project JSON, wires back and toolbar handling and reads
     * notification extras; binding to the service is left to onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.LogHelper.logInfo("RenderActivity", "onCreate() sis:${savedInstanceState != null}")

        super.onCreate(savedInstanceState)
        // A recreated instance finishes at once, so the fields, fragments and state below are only
        // set up on a fresh launch.
        if (savedInstanceState!=null) { finish()
            return}
        val view = layoutInflater.inflate(R.layout.activity_render, null, false)
        // Each required view is looked up in turn, and missingId is moved to the next ID only
        // after a view is found, so the exception names the first missing one: with adView present
        // but no frame_layout, the message names frame_layout.
        binding = run {
            var missingId = R.id.adView
            val adView = view.findViewById<AdView>(R.id.adView)
            if (adView != null) {
                missingId = R.id.frame_layout
                val frameLayout = view.findViewById<FrameLayout>(R.id.frame_layout)
                if (frameLayout != null) {
                    missingId = R.id.toolbar
                    val toolbarView = view.findViewById<Toolbar>(R.id.toolbar)
                    if (toolbarView != null) {
                        // The layout root is cast to LinearLayout, so the root of activity_render
                        // must be one.
                        return@run ActivityRenderBinding(view as LinearLayout, adView, frameLayout, toolbarView)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        setContentView(binding.root)

        // Holds the JSON form of an EditorProject; onServiceConnected decodes it with !! on a
        // fresh launch, so null is only logged here.
        projectData = intent.getStringExtra("EditorProject")
        if (projectData == null) {
            Logger.LogHelper.logInfo("RenderActivity", "onCreate: Project data is null")}

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {override fun handleOnBackPressed() {
            try { Log.d("RenderActivity", "handleOnBackPressed: ") } catch (e:Exception) { println("RenderActivity handleOnBackPressed: ") }
            Logger.logger?.log("RenderActivity", "handleOnBackPressed: ")
            // Back is ignored while the progress screen is up (state 2); a running render is
            // stopped only through the progress fragment's onCancel.
            if (state!=0x2) { finish() }
        }})

        toolbar = binding.toolbar
        toolbar.subtitle = getString(R.string.render_subtitle)
        toolbar.title = getString(R.string.export)
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(Color.WHITE)
        toolbar.setSubtitleTextColor(Color.WHITE)


        toolbar.setNavigationIcon(R.drawable.ic_back)
        // Navigation clicks go to RenderMultiClickListener with 0 and this activity.
        toolbar.setNavigationOnClickListener(RenderMultiClickListener(0, this))

        // "inprogress" is checked first; for "complete", the "output" extra is parsed as a Uri on
        // Q and later and otherwise kept as a file path.
        if (intent.getBooleanExtra("inprogress", false)) {
            try { Log.d("RenderActivity", "Intent from notf s:in progress") } catch (e:Exception) { println("RenderActivity Intent from notf s:in progress") }
            Logger.logger?.log("RenderActivity", "Intent from notf s:in progress")
            notificationState = 0x2}
        else if (intent.getBooleanExtra("complete", false)) {
            Logger.LogHelper.logInfo("RenderActivity","Intent from notf state:complete")
            outputPath = intent.getStringExtra("output")
            Logger.LogHelper.logInfo("RenderActivity","onNewIntent: out:$outputPath")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {outputUri = Uri.parse(outputPath)}
            notificationState = 0x3} }

    /**
     * Re-registers billing, marks the activity visible to the service, then either shows the
     * finished result or binds to the service.
     */
    override fun onResume() {
        super.onResume()
        Logger.LogHelper.logInfo("RenderActivity","onResume: notfState:$notificationState state:$state")
        paused = false
        BillingManager.listener = billingHelper
        // The purchase check for "remove_ads_watermark" runs again on every resume.
        BillingManager.checkPurchasedItem(billingHelper.activity, "remove_ads_watermark",
            RenderReadyListener(billingHelper), CallbackBridge(billingHelper))
        // Paired with onPause, which sets it true, so the flag is true exactly while the activity
        // is paused.
        renderService?.notifyOnComplete = false
        // State 3 means the render finished while paused, and notificationState 3 means the app
        // was opened from the completion notification; either way the share screen is shown
        // without binding.
        if (notificationState == 0x3 || state == 0x3) {
            showShareLayout() }
        else if (state != 0x2 && state != 0x4) {
            Logger.LogHelper.logInfo("RenderActivity","bindService")
            if (renderService == null) {
                val intent = Intent(this, RenderService::class.java)
                // A failed bind is only logged, and the frame stays empty because the settings
                // fragment is added in onServiceConnected.
                if (!bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    Logger.LogHelper.logInfo("RenderActivity","SERVICE CONNECT FAILED!")} }
            else { Logger.LogHelper.logInfo("RenderActivity", "bindService:Already bind!") }
        }
    }

    override fun onDestroy() {
        // The engine outlives this activity in the service, so this instance stops listening.
        renderService?.let { it.engine?.renderListeners?.remove(this); unbindService(serviceConnection) }
        super.onDestroy()
    }

    /**
     * Sets paused before the service flag so a completion arriving after this point takes the
     * deferred path.
     */
    override fun onPause() {
        try { Log.d("RenderActivity", "onPause") } catch (e:Exception) { println("RenderActivity onPause") }
        Logger.logger?.log("RenderActivity", "onPause")
        paused = true
        renderService?.notifyOnComplete = true
        super.onPause()
    }

    /**
     * Makes a fresh progress fragment and sets state 2, which makes the back callback ignore back
     * presses.
     */
    fun showProgressLayout() {

        try { Log.d("RenderActivity", "initProgressLayout") } catch (e:Exception) { println("RenderActivity initProgressLayout") }
        Logger.logger?.log("RenderActivity", "initProgressLayout")
        progressFragment = RenderProgressFragment()
        state = 0x2
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.enter_right_to_left,
                R.anim.exit_right_to_left,
                R.anim.enter_left_to_right,
                R.anim.exit_left_to_right
            )
            replace(R.id.frame_layout, progressFragment, "Progress_Frag")
            // Adding to the back stack is what lets onPrepare's popBackStack return to the
            // settings fragment.
            addToBackStack(null)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        }.commit()
        // Stops the render; the engine posts ViewResetTask, so onPrepare returns to the settings.
        progressFragment.onCancel = {
            // stop the running render
            renderManager.stop()
        }
    }

    /**
     * Engine callback; unless the settings fragment has the watermark switch off, the suizi bitmap
     * is handed to the native renderer.
     */
    override fun onInit() {
        try { Log.d("RenderActivity", "onGLInit: ") } catch (e:Exception) { println("RenderActivity onGLInit: ") }
        Logger.logger?.log("RenderActivity", "onGLInit: ")
        if (!resolutionFragment.watermarkSwitchOff) {
            val lib = renderManager.getRenderer() as PBNativeLib
            lib.AddSuizi(suizi)
        }
    }

    /**
     * Forwarded unchanged to the current progress fragment; onRenderComplete sends 1.0f, so values
     * are read as a fraction of the whole.
     */
    override fun onProgress(progress: Float) {
        progressFragment.updateProgress(progress)
    }

    /**
     * Engine callback on completion: reads the output location matching the API level, clears the
     * keep-screen-on flag set by startRender, then shows share or defers it to onResume.
     */
    override fun onRenderComplete() {
        try { Log.d("RenderActivity", "onRenderComplete()") } catch (e:Exception) { println("RenderActivity onRenderComplete()") }
        Logger.logger?.log("RenderActivity", "onRenderComplete()")
        progressFragment.updateProgress(1.0f)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){ outputUri = renderManager.outputUri }
        else { outputPath = renderManager.filePath }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (!paused) {showShareLayout()}
        else { state = 0x3 }
    }

    /**
     * Engine callback after a reset: pops the progress fragment to reveal settings and returns
     * state to 0; if popping throws IllegalStateException the activity finishes instead.
     */
    override fun onPrepare() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        try {
            supportFragmentManager.popBackStack()
        }
        catch (e:IllegalStateException) { finish();return }
        state = 0x0
    }

    /**
     * State 4 lets back finish the activity, and this transaction is not added to the back stack,
     * so nothing returns to the progress screen.
     */
    fun showShareLayout() {

        try { Log.d("RenderActivity", "initShareLayout") } catch (e:Exception) { println("RenderActivity initShareLayout") }
        Logger.logger?.log("RenderActivity", "initShareLayout")
        state = 0x4
        // The fragment gets the Uri or the path to match what onRenderComplete stored for this API
        // level.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){ shareFragment.mediaUri = outputUri }
        else { shareFragment.mediaPath = outputPath }
        shareFragment.callbacks = shareCallback
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.enter_right_to_left,
                R.anim.exit_right_to_left,
                R.anim.enter_left_to_right,
                R.anim.exit_left_to_right
            )
            replace(R.id.frame_layout, shareFragment, "Share_Frag")
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        }.commit()
        //Rate
        val reviewManager = ReviewManagerFactory.create(this)
        // The review flow request runs asynchronously; RatePopupCallback receives the task result
        // with the manager and this activity.
        val reviewInfoTask = reviewManager.requestReviewFlow()
        reviewInfoTask.addOnCompleteListener(RatePopupCallback(reviewManager, this))
    }

    /**
     * On API 33 and later, if POST_NOTIFICATIONS is denied, the request is sent and startRender is
     * left to onRequestPermissionsResult; otherwise the render starts at once.
     */
    fun checkNotfPermission() {
        try { Log.d("RenderActivity", "checkNotfPermission") } catch (e:Exception) { println("RenderActivity checkNotfPermission") }
        Logger.logger?.log("RenderActivity", "checkNotfPermission")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED){
                val permissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
                ActivityCompat.requestPermissions(this, permissions, 0x1f4)
                permissionRequested = true
            }
            else{startRender()}
        }
        else {startRender()}
    }

    /**
     * The request code is not checked, and the render starts whether the permission was granted or
     * denied; only the log differs.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try { Log.d("RenderActivity", "onRequestPermissionsResult: GRANTED!") } catch (e:Exception) { println("RenderActivity onRequestPermissionsResult: GRANTED!") }
            Logger.logger?.log("RenderActivity", "onRequestPermissionsResult: GRANTED!")}
        else {
            try { Log.d("RenderActivity", "onRequestPermissionsResult: DENIED!") } catch (e:Exception) { println("RenderActivity onRequestPermissionsResult: DENIED!") }
            Logger.logger?.log("RenderActivity", "onRequestPermissionsResult: DENIED!")}
        startRender()
    }

    /**
     * Picks the output name, stores it in the engine, starts the service and switches to the
     * progress screen, in that order.
     */
    fun startRender() {
        try { Log.d("RenderActivity", "startRender") } catch (e:Exception) { println("RenderActivity startRender") }
        Logger.logger?.log("RenderActivity", "startRender")
        val outPath: String?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later only a bare file name is given: "vv" plus the ddMMyyyy_HHmmss
            // timestamp plus ".mp4", for example vv then a 15-character stamp then .mp4.
            val currentTime = Calendar.getInstance().time
            val dateFormat = SimpleDateFormat("ddMMyyyy_HHmmss")
            val dateObject = dateFormat.format(currentTime)
            val suffix = ".mp4"
            val filename = "vv$dateObject$suffix"
            outPath = filename
        } else {
            // Below Q a full path is built under a partialblur folder at the external storage
            // root, with an "rd" prefix before the timestamp.
            val dirPath = Environment.getExternalStorageDirectory().path + "/partialblur/"
            val videoDir = File(dirPath)
            var isDirExist = videoDir.exists()
            if (isDirExist) {
                try { Log.d("FileUtils", "Dir exists") } catch (e:Exception) { println("FileUtils Dir exists") }
                Logger.logger?.log("FileUtils", "Dir exists")}
            else {
                try {Log.d("FileUtils", "Dir does NOT exist!")} catch (e:Exception) { println("FileUtils Dir does NOT exist!") }
                Logger.logger?.log("FileUtils", "Dir does NOT exist!")
                // mkdir creates only the last folder level, and its result decides whether a path
                // is produced.
                isDirExist = videoDir.mkdir()}
            if (isDirExist) {
                val currentTime = Calendar.getInstance().time
                val dateFormat = SimpleDateFormat("ddMMyyyy_HHmmss")
                val dateObject = dateFormat.format(currentTime)
                val filename = dateObject + ".mp4"
                val root= Environment.getExternalStorageDirectory().path
                outPath = "$root/partialblur/rd$filename"}
            else { outPath = null }}
        // filePath is set before the start intent with state 1 is sent, and the screen is kept on
        // until onRenderComplete or onPrepare clears the flag.
        renderManager.filePath = outPath!!
        val renderIntent = Intent(this, RenderService::class.java)
        renderIntent.putExtra("state", 0x1)
        ContextCompat.startForegroundService(this, renderIntent)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        showProgressLayout()
    }

    /**
     * Connection callbacks for RenderService; all setup of engine, project and first screen
     * happens on connect.
     */
    inner class ServiceConnectionImpl:ServiceConnection{
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            try { Log.d("RenderActivity", "onService CONNECTED") } catch (e:Exception) { println("RenderActivity onService CONNECTED") }
            Logger.logger?.log("RenderActivity", "onService CONNECTED")
            // Only a RenderService.RenderBinder is accepted; any other binder leaves renderService
            // null.
            if (iBinder is RenderService.RenderBinder<*>) {
                @Suppress("UNCHECKED_CAST")
                val renderService = iBinder.service as RenderService<RenderManager>
                with(renderService) {
                    iconRes = R.mipmap.ic_launcher_round
                    contentTitle = "PartialBlur Effect"
                    notifyOnComplete = false

                    // Stored so onDestroy can remove this listener from the engine and unbind.
                    this@RenderActivity.renderService = renderService

                    //initRenderManager
                    try { Log.d("RenderActivity", "initRenderManager()") } catch (e:Exception) { println("RenderActivity initRenderManager()") }
                    Logger.logger?.log("RenderActivity", "initRenderManager()")
                    renderActivity = RenderActivity::class.java
                    // The engine lives in the service and is reused across activity instances; a
                    // new one is made by reflection, which needs a no-argument constructor, then
                    // prepared with the application context and given the service's own listener
                    // once.
                    if (engine == null) {
                        try { Log.d("RenderService", "getRenderManager: Creating New") } catch (e:Exception) { println("RenderService getRenderManager: Creating New") }
                        Logger.logger?.log("RenderService", "getRenderManager: Creating New")
                        val project = RenderManager::class.java.newInstance()

                        project.prepare(applicationContext)
                        project.renderListeners.add(renderListener)
                        engine = project
                    }
                    else { try { Log.d("RenderService", "getRenderManager: Already Have One!") } catch (e:Exception) { println("RenderService getRenderManager: Already Have One!") }
                        Logger.logger?.log("RenderService", "getRenderManager: Already Have One!")}
                    val renderManager = engine!!
                    //add listener to manager
                    renderManager.renderListeners.add(this@RenderActivity)


                    //initProject
                    if (this@RenderActivity.notificationState == 0x0 && this@RenderActivity.state == 0x0) {
                        val projectData = this@RenderActivity.projectData!!
                        try { Log.d("RenderBase", "setProject()") } catch (e:Exception) { println("RenderBase setProject()") }
                        Logger.logger?.log("RenderBase", "setProject()")
                        val builder = GsonBuilder()
                        // The three type adapter factories from EditorBase are registered before
                        // create so the nested edit objects, components and frame timer in the
                        // JSON can be rebuilt.
                        builder.registerTypeAdapterFactory(EditorBase.editObjectType)
                        builder.registerTypeAdapterFactory(EditorBase.componentType)
                        builder.registerTypeAdapterFactory(EditorBase.frameTimerType)
                        val project = builder.create().fromJson(projectData, EditorProject::class.java)
                        renderManager.project = project
                        // A new FrameClock replaces the engine's timer and is set to the project's
                        // total time.
                        renderManager.frameTimer = FrameClock()
                        renderManager.frameTimer.setPosition(renderManager.project.totalTime)
                    }
                    this@RenderActivity.renderManager = renderManager
                    // If the engine is already rendering, the progress screen is shown directly;
                    // otherwise the settings fragment is set up.
                    if (renderManager.rendering) { this@RenderActivity.showProgressLayout() }
                    else { //initResolutionFrag
                        try { Log.d("RenderActivity", "initResolutionFrag") } catch (e:Exception) { println("RenderActivity initResolutionFrag") }
                        Logger.logger?.log("RenderActivity", "initResolutionFrag")
                        this@RenderActivity.state = 0x0
                        with(resolutionFragment) {
                            // Engine limits and project canvas size are copied into the fragment
                            // before the transaction: maxWidth goes to screenMax, maxHeight to
                            // deviceMaxResolution.
                            val videoHeights: ArrayList<Int> = ResolutionTable.resolutions
                            val displayWidth = renderManager.maxWidth
                            val displayHeight = renderManager.maxHeight
                            val project = renderManager.project
                            val canvasWidth = project.canvasWidth
                            val canvasHeight = project.canvasHeight
                            screenMax = displayWidth
                            deviceMaxResolution = displayHeight
                            videoWidth = canvasWidth
                            videoHeight = canvasHeight
                            resolutions = videoHeights
                            durationMicros = renderManager.project.totalTime
                        }
                        supportFragmentManager.beginTransaction().apply { replace(R.id.frame_layout, resolutionFragment, null)
                            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN) }.commit()
                        // The listener is set after commit is called; commit runs asynchronously,
                        // so it is in place before the fragment is attached.
                        resolutionFragment.listener = resolutionCallback
                        // On the main thread, resolutionInitCoroutine runs with this activity,
                        // then after a one-second delay the suizi bitmap is added if the watermark
                        // is on and the engine is rendering by then; a NullPointerException there
                        // is printed and ignored.
                        CoroutineScope(Dispatchers.Main).launch {
                            resolutionInitCoroutine(this@RenderActivity)
                            delay(0x3e8L)
                            with(this@RenderActivity)
                            {
                                try {
                                    if (!resolutionFragment.watermarkSwitchOff && this.renderManager.rendering) {
                                        (this.renderManager.getRenderer() as PBNativeLib).AddSuizi(suizi)
                                    }
                                } catch (e: NullPointerException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Only logs; renderService keeps its last value.
         */
        override fun onServiceDisconnected(componentName: ComponentName) {
            try { Log.d("RenderActivity", "onService DISCONNECTED") } catch (e:Exception) { println("RenderActivity onService DISCONNECTED") }
            Logger.logger?.log("RenderActivity", "onService DISCONNECTED")
        }
    }

    /**
     * Receives choices from the settings fragment; onContinue is the path that leads to a render.
     */
    inner class ResolutionCallback() : RenderSettingsFragment.ResolutionListener {
        override fun onResolutionSelected(resolution: Int) {
            // Values above 1050 are passed on as "FULLHD" to wq0.h: 1080 is, 720 is not.
            if (resolution > 1050) { wq0.h("FULLHD") } }
        override fun onBuyProClicked() {
            UpgradeDialog(this@RenderActivity).run {
                // adAvailable is true only when a rewarded ad has been loaded; the listener is
                // assigned after show.
                adAvailable = rewardedAdLoader?.rewardedAd != null
                show()
                listener = RewardAdCallback(this@RenderActivity)
            }
        }
        override fun onContinue(resolution: Int, bitrate: Int, originalResolution: Boolean) {
            // Original size and bitrate come from the project's first pool object, which must be a
            // VideoEdit, and from its first VideoComponent, preferring an exact class match over a
            // subclass.
            if (originalResolution) {
                Logger.LogHelper.logInfo("RenderActivity","onContinue original")
                val project = renderManager.project
                val videoEdit = project.objectPool[0] as VideoEdit
                val videoComponent = (videoEdit.components.firstOrNull { it.javaClass == VideoComponent::class.java } as? VideoComponent
                    ?: videoEdit.components.find { it is VideoComponent } as? VideoComponent)!!

                val canvasHeight = videoComponent.height
                val canvasWidth = videoComponent.width
                val originalBitrate = videoComponent.bitrate

                // portrait is only ever set to true in both branches, never reset to false.
                if (canvasHeight > canvasWidth) { renderManager.portrait = true }
                renderManager.width = canvasWidth
                renderManager.height = canvasHeight
                renderManager.bitRate = originalBitrate
                // Frame rate is fixed at 30 in both branches, whatever the source uses.
                renderManager.frameRate = 30
            } else {
                Logger.LogHelper.logInfo("RenderActivity","onContinue custom")
                val project = renderManager.project
                val canvasWidth = project.canvasWidth
                val canvasHeight = project.canvasHeight

                // Scales so the shorter side equals the chosen resolution, and toInt truncates:
                // canvas 1282x722 at 361 gives scale 0.5 and 641x361, which the even-size step
                // turns into 642x362.
                val scaleFactor = resolution.toFloat() / canvasWidth.coerceAtMost(canvasHeight)

                outputWidth = (canvasWidth * scaleFactor).toInt()
                outputHeight = (canvasHeight * scaleFactor).toInt()

                // keep output dimensions even
                if (outputWidth % 2 != 0) {outputWidth += 1}
                if (outputHeight % 2 != 0) {outputHeight += 1}

                Logger.LogHelper.logInfo("RenderActivity","onContinue: W:$outputWidth"+"H:$outputHeight")
                // Device limits, source size and output size are attached as Crashlytics custom
                // keys so later crash reports carry them.
                FirebaseCrashlytics.getInstance().apply {
                    setCustomKey("deviceMaxW", renderManager.maxWidth)
                    setCustomKey("deviceMaxH", renderManager.maxHeight)
                    setCustomKey("videoW", canvasWidth)
                    setCustomKey("videoH", canvasHeight)
                    setCustomKey("outW", outputWidth)
                    setCustomKey("outH", outputHeight)
                }
                if (outputHeight > outputWidth) { renderManager.portrait = true }
                renderManager.width = outputWidth
                renderManager.height = outputHeight
                renderManager.bitRate = bitrate
                renderManager.frameRate = 30
            }
            // Both branches end here, so the render always goes through the notification
            // permission check.
            checkNotfPermission()
        }
    }

    /**
     * Handles the two buttons of the share fragment.
     */
    inner class ShareCallback():ShareFragment.ShareCallbacks{
        override fun onPrimaryAction() {
            Logger.LogHelper.logInfo("RenderActivity","makeAnother")
            Logger.LogHelper.logInfo("RenderActivity","makeAnother")
            wq0.h("MAKE_ANOTHER")
            val resultIntent = Intent()
            // RESULT_OK with an empty intent is returned to the caller before finishing.
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
        override fun onSecondaryAction() {
            wq0.h("RATE_BUT")
            // Opens the store listing for this app's own package name through MediaUtils.
            MediaUtils.openMarketPage(this@RenderActivity, this@RenderActivity.packageName)
        }
    }


}
