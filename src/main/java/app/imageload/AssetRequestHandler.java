/*
 * Serves image requests whose URI points into the app's bundled assets. canHandle accepts only
 * file URIs whose first path segment is android_asset; load opens the asset through a lazily
 * fetched AssetManager and wraps the stream in a result tagged as coming from disk.
 */
package app.imageload;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

import app.io.StreamSource;
import app.io.Streams;

public final class AssetRequestHandler extends RequestHandler
{
    // Length of "file:///android_asset/"
    private static final int ANDROID_ASSET_PREFIX_LENGTH = 22;

    public final Context context;
    public AssetManager assetManager;
    public final Object lock = new Object();

    public AssetRequestHandler(Context context)
    {
        this.context = context;
    }


    @Override
    public final boolean canHandle(TimelineObjectView data)
    {
        Uri uri = data.uri;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public final RequestHandler.Result load(TimelineObjectView data, int networkPolicy) throws IOException
    {
        // Double-checked lazy setup: the outer test skips the lock once assetManager is set, and
        // the inner test lets only the first thread to take the lock fetch it.
        if (assetManager == null)
        {
            synchronized (lock)
            {
                if (assetManager == null)
                {
                    assetManager = context.getAssets();
                }
            }
        }

        StreamSource bufferedSource = Streams.source(assetManager.open(
                data.uri.toString().substring(ANDROID_ASSET_PREFIX_LENGTH)));
        return new RequestHandler.Result(bufferedSource, Timeline.Layer.DISK);
    }
}
