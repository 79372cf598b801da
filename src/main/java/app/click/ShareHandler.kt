/*
 * Callback through which SocialMediaScroll hands a built share intent and its target label to the
 * screen.
 */
package app.click

import android.content.Intent
import com.lorvalor.shareintentview.SocialMediaScroll

/** Receives the share intents SocialMediaScroll builds; label names the target ("NormalShare" or a package). */
interface ShareHandler : SocialMediaScroll.ShareListener {
    fun onShare(intent: Intent, label: String)
}
