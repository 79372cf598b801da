/*
 * Turns a media Uri into a path string for readers that open files by path. Every branch falls
 * back to the Uri's own text, so the result is never null.
 */
package media

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * File paths of media URIs, for readers that open files by path.
 */
object MediaPaths {
    /**
     * A file URI gives its path; a content URI the MediaStore DATA column of its row; anything
     * else (or a row without a path) the URI text itself.
     */
    fun resolvePath(context: Context, uri: Uri): String {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path ?: uri.toString()
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            // Only DATA is projected, so column 0 is that value. use closes the cursor even on the
            // early return, and a null cursor goes straight to the fallback.
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) {
                    val path = it.getString(0)
                    // A null or empty DATA value falls through to the Uri text.
                    if (!path.isNullOrEmpty()) return path
                }
            }
        }
        return uri.toString()
    }
}
