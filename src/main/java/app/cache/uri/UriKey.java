package app.cache.uri;

import android.net.Uri;

import androidx.activity.o_2;

import app.net.Endpoints;

/**
 * Builds a URI from the base URI as {@code b/<authority>}, followed by
 * {@code o/<path>} when the source path is neither empty nor {@code "/"}.
 */
public final class UriKey {
    public final Uri uri;

    public UriKey(Uri rawKey) {
        Uri.Builder b = Endpoints.BASE_URI.buildUpon()
                .appendPath("b")
                .appendEncodedPath(rawKey.getAuthority());
        String path = o_2.h(rawKey.getPath());
        // A non-root path becomes a single encoded segment after "o", so any slashes in it are
        // escaped rather than split.
        if (path.length() > 0 && !"/".equals(path)) {
            b = b.appendPath("o").appendPath(path);
        }
        this.uri = b.build();
    }
}
