package lorvotro;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.activity.o_2;

import com.google.android.gms.internal.ads.wq0;
import com.lorvalor.fbsupport.CustomAd;
import com.lorvalor.fbsupport.LorvoTroSettings;
import com.lorvalor.uilibs.DottedViewFlipper;
import com.lorvalor.uilibs.SwipeViewFlipper;
import com.squareup.picasso.PicassoProvider;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import p5.g_2;
import p5.h_2;
import p5.i_2;

import app.imageload.c0_2;
import app.imageload.l_2;
import app.imageload.p_2;
import app.imageload.q_2;
import app.imageload.r_2;
import app.imageload.s_2;
import app.imageload.t_2;
import app.imageload.y;
import app.imageload.z_2;

import t4.n_2;

import w8.f_2;
import w8.j_2;

/**
 * Loads custom ad images into a DottedViewFlipper, one page and one indicator dot per image. It
 * picks the starting page once every ad has loaded. Settings come from the static field or from a
 * Remote Config fetch.
 */
public final class CustomAdManager {

    public final Context context;
    /**
     * Shared by all instances; set before initialize or by RemoteConfigCallback after a fetch.
     */
    public static LorvoTroSettings settings;

    public final ArrayList<CustomAd> loadedAds = new ArrayList<>();
    // Keeps the targets strongly reachable while their images load
    public final ArrayList<y> pendingTargets = new ArrayList<>();

    public String bucket;

    public OnAdLoadedListener listener;

    public static boolean rewardAdEnabled = true;

    public final DottedViewFlipper flipper;

    public CustomAdManager(Context context, DottedViewFlipper flipper) {
        SwipeViewFlipper.ClickListener clickListener = new SwipeViewFlipper.ClickListener() {
        };
        this.flipper = flipper;
        this.context = context;
        // Pages change every 5000 ms, that is 5 seconds.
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
            j7.d_2 firebase = j7.d_2.b();
            firebase.a();
            w8.e_2 remoteConfig;
            remoteConfig = ((j_2) firebase.d.a(j_2.class)).c();
            f_2.a_2 m_builder_v2 = new f_2.a_2();
            f_2 config = new f_2(m_builder_v2);
            p5.j_2.c(new w8.a_2(remoteConfig, config), remoteConfig.b);
            g_2 configFetch = remoteConfig.a();
            configFetch.c(new RemoteConfigCallback(this, remoteConfig));
        }
    }

    public void loadLorvoTro() {
        Log.d("CustomAdManager", "initCutomAds: " + settings.bucket);
        this.bucket = settings.bucket;
        // Storage ads first resolve to a download URL and then reach loadAdImage; the rest load
        // their URL directly. Loads finish independently, so completion order may differ from list
        // order.
        for (CustomAd ad : settings.list) {
            if (ad.storage) {
                Log.d("CustomAdManager", "Storage:" + ad.image);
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
        // Cleared only once every ad has loaded; if any load fails the count stays short and
        // targets remain here.
        pendingTargets.add(targetToLoad);
        // Double-checked lock: the inner check means only one thread builds q_2.m.
        if (q_2.m == null) {
            synchronized (q_2.class) {
                if (q_2.m == null) {
                    Context providerContext = PicassoProvider.s;
                    if (providerContext == null) {
                        // Fails when PicassoProvider has no context yet.
                        throw new IllegalStateException("context == null");
                    }
                    Context applicationContext = providerContext.getApplicationContext();
                    p_2 downloader = new p_2(applicationContext);
                    l_2 cache = new l_2(applicationContext);
                    r_2 executor = new r_2();
                    q_2.d_2 transformer = q_2.d_2.a;
                    qb.w_2 stats = new qb.w_2(cache);
                    qb.h_2 dispatcher = new qb.h_2(applicationContext, executor, q_2.l, downloader, cache, stats);
                    q_2.m = new q_2(applicationContext, dispatcher, cache, transformer, stats);
                }
            }
        }
        q_2 picasso = q_2.m;
        String image = ad.image;
        t_2 requestCreator;
        // A null image gives a request with no source; an empty or blank one throws
        // IllegalArgumentException.
        if (image == null) {
            requestCreator = new t_2(picasso, null);
        } else {
            if (image.trim().length() == 0) {
                throw new IllegalArgumentException("Path must not be empty.");
            }
            Uri uri = Uri.parse(image);
            requestCreator = new t_2(picasso, uri);
        }
        long started = System.nanoTime();
        c0_2.a();
        s_2.a_2 data = requestCreator.b;
        boolean hasImage = data.a != null || data.b != 0;
        q_2 requestPicasso = requestCreator.a;
        // With no source nothing is fetched and the target's a callback is not called here.
        if (!hasImage) {
            requestPicasso.a(targetToLoad);
            Log.d("CustomAdManager", "onPrepareLoad: ");
        } else {
            s_2 request = requestCreator.a(started);
            String requestKey = c0_2.b(request);
            Bitmap cached = requestPicasso.d(requestKey);
            // A memory-cache hit hands the bitmap to the target at once, marked MEMORY; a miss
            // submits a z_2 request instead.
            if (cached != null) {
                requestPicasso.a(targetToLoad);
                targetToLoad.a(cached, q_2.c_2.MEMORY);
            } else {
                Log.d("CustomAdManager", "onPrepareLoad: ");
                requestPicasso.c(new z_2(requestCreator.a, targetToLoad, request, requestKey));
            }
        }

    }

    /**
     * Receives the result for one ad: a on a loaded bitmap, b on failure.
     */
    public final class CustomAdTarget implements y {
        public final CustomAd ad;
        public CustomAdTarget(CustomAd ad){
            this.ad = ad;
        }
        @Override
        public final void a(final Bitmap bitmap, q_2.c_2 from) {
            Log.d("CustomAdManager", "picasso onBitmapLoaded: "+ from.toString());
            ///Init ImageView
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(bitmap);
            flipper.viewFlipper.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // One indicator dot per loaded image
            RadioButton dot = new RadioButton(flipper.getContext());
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_enabled}
            };
            ColorStateList tint = new ColorStateList(states, new int[]{Color.WHITE, Color.WHITE});
            // Ids start at 1: with 3 dots already present the new one gets 4.
            dot.setId(flipper.radioGroup.getChildCount() + 1);
            dot.setButtonTintList(tint);
            flipper.radioGroup.addView(dot);
            flipper.radioButtons.add(dot);
            loadedAds.add(ad);
            // Runs once the page count equals the number of configured ads; a failed image keeps
            // the count short, so no start page is chosen.
            if (flipper.getViewCount() == settings.list.length){
                Log.d("CustomAdManager", "allLoaded: ");
                if(settings.defaultAd > -1){
                    // loadedAds is in completion order, so the default ad's page is found by
                    // matching image strings rather than by reusing defaultAd.
                    CustomAd defaultItem = settings.list[settings.defaultAd];
                    int idx = 0;
                    for (CustomAd image: loadedAds){
                        if(image.image.equals(defaultItem.image)) break;
                        idx++;
                    }
                    flipper.setDisplayedChild(idx);
                }else{
                    int bound = flipper.getViewCount();
                    Random rand = new Random();
                    // nextInt(bound) returns 0 to bound-1; with 4 pages, one of 0 to 3.
                    int selected = rand.nextInt(bound);
                    Log.d("CustomAdManager", "onCreate: BOUND:"+selected);
                    flipper.setDisplayedChild(selected);
                }

                // Every target has delivered, so none needs holding any longer.
                pendingTargets.clear();
            }
        }

        @Override
        public final void b(Exception e) {
            Log.d("CustomAdManager", "picasso nBitmapFailed: " + e.toString());
        }
    }

    public interface OnAdLoadedListener {
        void onAdLoaded(CustomAd ads);
    }

    private void loadFromStorage(String urlStr, CustomAd ad) {
        Log.d("CustomAdManager", "firebase loadFromStorage: " + ad.image);
        //Load image from firebase
        j7.d_2 applicationInstance = j7.d_2.b();
        String url = urlStr;
        n_2.a("Null is not a valid value for the Firebase Storage URL.", url != null);
        if (!url.toLowerCase().startsWith("gs://")) {
            throw new IllegalArgumentException("Please use a gs:// URL for your Firebase Storage bucket.");
        }
        y8.a_2 storeRef;
        try {
            storeRef = y8.a_2.a(applicationInstance, z8.c_2.c(url));
        } catch (UnsupportedEncodingException e) {
            String tag = "FirebaseStorage";
            String msg = "Unable to parse url:".concat(url);
            Log.e(tag, msg, e);
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        String bucketName = storeRef.d;
        if (TextUtils.isEmpty(bucketName)) {
            throw new IllegalStateException("FirebaseApp was not initialized with a bucket name.");
        }
        Uri uri = new Uri.Builder().scheme("gs").authority(bucketName).path("/").build();
        n_2.i(uri, "uri must not be null");
        n_2.a("The supplied bucketname does not match the storage bucket of the current instance.", TextUtils.isEmpty(bucketName) || uri.getAuthority().equalsIgnoreCase(bucketName));
        // Ad images are looked up under the ads/ folder of the bucket.
        String path = "ads/" + ad.image;
        n_2.a("childName cannot be null or empty", !TextUtils.isEmpty(path));
        String pathNormalized = o_2.h(path);
        Uri.Builder e = uri.buildUpon();
        String pathEnd;
        if (TextUtils.isEmpty(pathNormalized)) {
            pathEnd = "";
        } else {
            String pathEncoded = Uri.encode(pathNormalized);
            n_2.h(pathEncoded);
            // Uri.encode also escapes slashes; turning %2F back into / keeps folder levels, so a/b
            // c becomes a/b%20c.
            pathEnd = pathEncoded.replace("%2F", "/");
        }
        Uri storage = e.appendEncodedPath(pathEnd).build();
        y8.d_2 dRef = new y8.d_2(storage, storeRef);
        h_2 taskSource = new h_2<>();
        y8.f_2.a.execute(new y8.c_2(dRef, taskSource));
        taskSource.a.e(i_2.a, new StorageUrlListener(this, ad));
        taskSource.a.d(i_2.a, new wq0());
    }

}
