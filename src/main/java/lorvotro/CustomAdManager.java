/*
 * Fills a DottedViewFlipper with ad images listed in the shared static settings, and shows one of
 * them once every image has loaded. initialize either uses settings already present or starts a
 * Remote Config fetch, whose RemoteConfigCallback parses the settings and calls loadLorvoTro.
 * loadLorvoTro sends each ad straight to Picasso, or first to Firebase Storage, where
 * StorageUrlListener swaps in a download URL and calls loadAdImage. Each CustomAdTarget turns its
 * bitmap into a flipper page plus an indicator dot, and after the last one it picks the starting
 * page.
 */
package lorvotro;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.google.android.gms.internal.ads.wq0;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.lorvalor.fbsupport.CustomAd;
import com.lorvalor.fbsupport.LorvoTroSettings;
import com.lorvalor.uilibs.DottedViewFlipper;
import com.lorvalor.uilibs.SwipeViewFlipper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Random;

public final class CustomAdManager {

    public final Context context;
    /**
     * Static, so it is shared by every manager and written by RemoteConfigCallback; loadLorvoTro
     * and CustomAdTarget read list, bucket and defaultAd from it.
     */
    public static LorvoTroSettings settings;

    /**
     * Ads in the order their bitmaps arrived, which can differ from settings.list order; used to
     * map defaultAd to a page position.
     */
    public final ArrayList<CustomAd> loadedAds = new ArrayList<>();
    // Keeps the targets strongly reachable while their images load
    public final ArrayList<Target> pendingTargets = new ArrayList<>();

    /**
     * Storage bucket URL copied from settings and passed to getReferenceFromUrl for ads whose
     * images are in Firebase Storage.
     */
    public String bucket;

    public OnAdClickListener listener;

    /**
     * Written by RemoteConfigCallback from the reward-ad key, separately from
     * AdConfig.rewardAdEnabled.
     */
    public static boolean rewardAdEnabled = true;

    public final DottedViewFlipper flipper;

    public CustomAdManager(Context context, DottedViewFlipper flipper) {
        SwipeViewFlipper.ClickListener clickListener = new AdClickBridge(this);
        this.flipper = flipper;
        this.context = context;
        flipper.setFlipInterval(5000);
        flipper.setAutoStart(true);
        flipper.setClickLisntener(clickListener);
    }

    public void initialize() {
        // Settings with at least one ad are used as they are. Null settings or an empty list start
        // a Remote Config fetch, which calls loadLorvoTro when it succeeds.
        if(settings!=null && settings.list.length > 0) {
            Log.d("CustomAdManager", "init: 1");
            loadLorvoTro();
        }else {
            Log.d("CustomAdManager", "init: 2");
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings config = new FirebaseRemoteConfigSettings.Builder().build();
            remoteConfig.setConfigSettingsAsync(config);
            Task<Boolean> configFetch = remoteConfig.fetchAndActivate();
            configFetch.addOnCompleteListener(new RemoteConfigCallback(this, remoteConfig));
        }
    }

    /**
     * Requires settings to be non-null; each ad starts its own asynchronous load, so pages are
     * added in completion order rather than list order.
     */
    public void loadLorvoTro() {
        Log.d("CustomAdManager", "initCutomAds: " + settings.bucket);
        this.bucket = settings.bucket;
        for (CustomAd ad : settings.list) {
            if (ad.storage) {
                Log.d("CustomAdManager", "Storage:" + ad.image);
                // The list's own ad object is handed on and later rewritten by StorageUrlListener.
                loadFromStorage(bucket, ad);
            } else {
                Log.d("CustomAdManager", "url:" + ad.image);
                loadAdImage(ad);

            }
        }
    }

    public void loadAdImage(CustomAd ad){
        Log.d("CustomAdManager", "picasso loadImageWithPicasso: " + ad.image);
        //Load image from url
        //Start picasso

        CustomAdTarget targetToLoad = new CustomAdTarget(ad);
        pendingTargets.add(targetToLoad);
        Picasso.get().load(ad.image).into(targetToLoad);
    }

    /**
     * Receives the result for one ad: onBitmapLoaded on a loaded bitmap, onBitmapFailed on failure.
     */
    public final class CustomAdTarget implements Target {
        public final CustomAd ad;
        public CustomAdTarget(CustomAd ad){
            this.ad = ad;
        }
        @Override
        public final void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            Log.d("CustomAdManager", "picasso onBitmapLoaded: "+ from.toString());
            ///Init ImageView
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(bitmap);
            flipper.flipper.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // One indicator dot per loaded image
            RadioButton dot = new RadioButton(flipper.getContext());
            // Both the disabled and the enabled state map to white, so the dot tint stays white
            // whatever its state.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_enabled}
            };
            ColorStateList tint = new ColorStateList(states, new int[]{Color.WHITE, Color.WHITE});
            // Ids follow the dot count from 1: the first dot gets 1 and the third gets 3.
            dot.setId(flipper.indicators.getChildCount() + 1);
            dot.setButtonTintList(tint);
            flipper.indicators.addView(dot);
            flipper.dots.add(dot);
            loadedAds.add(ad);
            // Runs once the page count reaches the number of listed ads; if any image fails, the
            // count stays short, no page is chosen here and pendingTargets keeps its entries.
            if (flipper.getViewCount() == settings.list.length){
                Log.d("CustomAdManager", "allLoaded: ");
                if(settings.defaultAd > -1){
                    // defaultAd indexes settings.list, but pages follow load order, so the
                    // matching image string gives the page: with list A,B,C, defaultAd 2 and load
                    // order C,A,B, idx ends at 0.
                    CustomAd defaultItem = settings.list[settings.defaultAd];
                    int idx = 0;
                    for (CustomAd loaded: loadedAds){
                        if(loaded.image.equals(defaultItem.image)) break;
                        idx++;
                    }
                    flipper.setDisplayedChild(idx);
                }else{
                    int bound = flipper.getViewCount();
                    Random rand = new Random();
                    // nextInt returns 0 to bound-1, so with 3 pages any of pages 0, 1 or 2 can be
                    // shown first.
                    int selected = rand.nextInt(bound);
                    Log.d("CustomAdManager", "onCreate: BOUND:"+selected);
                    flipper.setDisplayedChild(selected);
                }

                // Every image has arrived, so the targets no longer need holding.
                pendingTargets.clear();
            }
        }

        @Override
        public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // A failed image adds no page or dot and is only logged.
            Log.d("CustomAdManager", "picasso nBitmapFailed: " + e.toString());
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
            Log.d("CustomAdManager", "onPrepareLoad: ");
        }
    }

    /**
     * The flipper's click listener: SwipeViewFlipper reaches the manager's ads and listener through it.
     */
    public static final class AdClickBridge implements SwipeViewFlipper.ClickListener {
        public final CustomAdManager manager;

        public AdClickBridge(CustomAdManager manager) {
            this.manager = manager;
        }
    }

    public interface OnAdClickListener {
        void onAdClick(CustomAd ad);
    }

    private void loadFromStorage(String urlStr, CustomAd ad) {
        Log.d("CustomAdManager", "firebase loadFromStorage: " + ad.image);
        //Load image from firebase
        // Ad images are looked up under the ads/ folder of the gs:// bucket.
        FirebaseStorage.getInstance().getReferenceFromUrl(urlStr).child("ads/" + ad.image).getDownloadUrl()
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, new StorageUrlListener(this, ad))
                .addOnFailureListener(TaskExecutors.MAIN_THREAD, new wq0());
    }

}
