/*
 * Extends RenderBase's preparation: after the base setup it gives PBNativeLib the app's asset
 * manager, then installs a PlayerHost, a PBNativeLib instance and the output folder
 * Movies/partialblur/.
 */
package app

import android.content.Context
import com.dalrelio.lseditor.render.RenderBase
import com.lorvalor.partialblur.editor.PBNativeLib
import app.playback.PlayerHost
import java.io.IOException

class EditorApplication : RenderBase() {
    @Throws(IOException::class)
    override fun prepare(ctx: Context) {
        super.prepare(ctx)

        PBNativeLib.SetAssetManager(ctx.assets)
        movieManager = PlayerHost(this)
        nativeLib = PBNativeLib(this)
        relativePath = "Movies/partialblur/"
    }

}
