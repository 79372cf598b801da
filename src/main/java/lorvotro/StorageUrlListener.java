/*
 * Receives the download URL for one Storage-hosted ad, rewrites that ad to use the plain URL and
 * hands it back to Picasso loading.
 */
package lorvotro;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.lorvalor.fbsupport.CustomAd;

public final class StorageUrlListener implements OnSuccessListener<Object> {

    public final CustomAdManager manager;
    public final CustomAd ad;

    public StorageUrlListener(CustomAdManager manager, CustomAd ad) {
        this.manager = manager;
        this.ad = ad;
    }

    @Override
    public final void onSuccess(Object url) {
        Uri uri = (Uri) url;
        Log.d("CustomAdManager", "firebase storage onSuccess:" + uri.toString());
        // The ad is the same object held in settings.list, so the change is visible there too.
        ad.image = uri.toString();
        ad.storage = false;
        manager.loadAdImage(ad);
    }
}
