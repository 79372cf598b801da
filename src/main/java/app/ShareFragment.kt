/*
 * Builds the share screen for one media item, given by mediaUri or mediaPath, which the caller
 * must set before the view is created. Creating the view wires a SocialMediaScroll to that media,
 * loads a thumbnail with Glide, attaches the button listeners and starts a CustomAdManager over
 * the ad flipper. callbacks is cleared on detach, so the fragment keeps no host reference
 * afterwards.
 */
package app

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.click.ScrollListener
import com.bumptech.glide.Glide
import com.dalrelio.blurvideoeditor.R
import com.lorvalor.shareintentview.SocialMediaScroll
import com.lorvalor.uilibs.DottedViewFlipper
import lorvotro.CustomAdManager
import app.editor.listeners.MainMultiClickListener
import app.editor.listeners.RenderMultiClickListener
import app.editor.tools.TabClickAction
import java.io.File

class ShareFragment : Fragment() {
    /**
     * Both lateinit views are assigned only in onCreateView, and reading them earlier throws.
     */
    lateinit var shareScroll:SocialMediaScroll
    lateinit var thumbnailView:ImageView

    var mediaPath:String? = null
    var mediaUri:Uri? = null
    var callbacks:ShareCallbacks? = null

    val scrollListener = ScrollListener(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_share, container, false)
        shareScroll = view.findViewById<SocialMediaScroll>(R.id.share_socialscroll)
        // mediaUri wins over mediaPath; the path, which may be null, is used only when no Uri is
        // set.
        val uri = mediaUri;
        if(uri != null)
            shareScroll.setMediaUri(uri)
        else
            shareScroll.setPath(mediaPath)

        shareScroll.setListener(scrollListener)

        thumbnailView = view.findViewById<ImageView>(R.id.thumbnailview)

        thumbnailView.setOnClickListener(MainMultiClickListener(2,this))
        if(context != null) {

            val rb = Glide.with(requireContext())
                    .asBitmap()
            // When the Uri is null and the path is null or empty, nothing is loaded into the
            // ImageView.
            if (uri != null) {

                rb.load(uri).into(thumbnailView)
            }else if((mediaPath != null) && (mediaPath!!.length > 0)) {
                rb.load(Uri.fromFile(File(mediaPath!!))).into(thumbnailView)
            }

        }else{
            Log.d("ShareFragment", "putThumbnail: NULL")
        }

        view.findViewById<Button>(R.id.another_but).setOnClickListener(RenderMultiClickListener(2, this))
        view.findViewById<View>(R.id.open_ing_button).setOnClickListener(TabClickAction(1, this))
        view.findViewById<View>(R.id.rate_us).setOnClickListener(ShareClickListener(this))

        val adFlipper:DottedViewFlipper = view.findViewById(R.id.custom_ad_flipper)

        // A new CustomAdManager is made on each view creation, and its listener is set before
        // initialize runs.
        var adManager = CustomAdManager(context,adFlipper)
        adManager.listener = AdClickListener(this)
        adManager.initialize()

        return view
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    interface ShareCallbacks{
        fun onPrimaryAction()
        fun onSecondaryAction()
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
