/*
 * A share bar that inflates its button layout and builds ACTION_SEND intents for one media item. A
 * single click listener serves every button and tells them apart by view id. The generic share
 * button sends an intent with no target package. Each other button targets one package, and only
 * if that app is installed and enabled. Otherwise a dialog offers to install it. The listener, and
 * either mediaUri or path, must be set before any button is clicked.
 */
package com.lorvalor.shareintentview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrelio.blurvideoeditor.R;

import java.io.File;

import jb.CancelListener;
import jb.InstallPromptListener;

import app.click.ShareHandler;

public class SocialMediaScroll extends RelativeLayout {

    public String path;
    public Uri mediaUri;
    public String mediaType = "video/*";
    public SocialMediaScroll(final Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("SocialMediaScroll","SocialView Init");
        inflate(getContext(), R.layout.social_media_scroll, this);

        getComponents();
    }
    /**
     * Declared as the empty ShareListener but cast to ShareHandler on every click, so the object
     * set here must also be a ShareHandler.
     */
    public ShareListener listener;
    abstract class ShareButtonClickListener implements OnClickListener{

    }
    /**
     * Buttons whose ids match no branch do nothing.
     */
    public final ShareButtonClickListener clickListener = new ShareButtonClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.socialbut_share) {
                ((ShareHandler) listener).onShare(createShareIntent(null), "NormalShare");

            }else if(v.getId() == R.id.socialbut_instagram) {
                shareToPackage("com.instagram.android");

            }else if(v.getId() == R.id.socialbut_whatsapp) {
                shareToPackage("com.whatsapp");

            }else if(v.getId() == R.id.socialbut_messenger) {
                shareToPackage("com.facebook.orca");

            }else if(v.getId() == R.id.socialbut_twitter) {
                shareToPackage("com.twitter.android");

            }else if(v.getId() == R.id.socialbut_youtube) {
                shareToPackage("com.google.android.youtube");

            }else if(v.getId() == R.id.socialbut_viber) {
                shareToPackage("com.viber.voip");

            }else if(v.getId() == R.id.socialbut_snapchat) {
                shareToPackage("com.snapchat.android");
            } else if(v.getId() == R.id.socialbut_dropbox) {
                shareToPackage("com.dropbox.android");
            }else if(v.getId() == R.id.socialbut_skype) {
                shareToPackage("com.skype.raider");
            }

        }
    };
    public final void shareToPackage(String pkgName){
        PackageManager manager = getContext().getPackageManager();
        boolean installed = false;
        try {
            // Throws NameNotFoundException when the package is absent. An installed but disabled
            // app also counts as not installed.
            ApplicationInfo info = manager.getApplicationInfo(pkgName, 0);
            installed  = info.enabled;

        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if(installed)
            ((ShareHandler) listener).onShare(createShareIntent(pkgName), pkgName);
        else{
            // The positive button hands this view and the package name to InstallPromptListener;
            // the negative button only cancels.
            AlertDialog alert = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert).create();
            alert.setTitle(getResources().getString(R.string.noapp_alert_title));
            alert.setButton(DialogInterface.BUTTON_POSITIVE,
                    getResources().getString(R.string.noapp_alert_download),
                    new InstallPromptListener(this, pkgName));
            alert.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getResources().getString(android.R.string.cancel),
                    new CancelListener());
            alert.show();
        }
    }

    public final Intent createShareIntent(String pkg){
        // The URI built from path is cached in mediaUri, so a later setPath has no effect unless
        // setMediaUri replaces it. path must be non-null here.
        if(mediaUri==null)
            mediaUri = Uri.fromFile(new File(path));
        Intent shareVideo = new Intent(Intent.ACTION_SEND);
        shareVideo.setType(mediaType);
        // Lets the intent be started from a non-Activity context.
        shareVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareVideo.putExtra(Intent.EXTRA_STREAM, mediaUri);
        if(pkg != null)
            shareVideo.setPackage(pkg);
        return shareVideo;
    }

    public void getComponents() {
        // Called from the constructor after inflate, because these views exist only once the
        // layout is inflated.
        findViewById(R.id.socialbut_share).setOnClickListener(clickListener);
        findViewById(R.id.socialbut_instagram).setOnClickListener(clickListener);
        findViewById(R.id.socialbut_whatsapp).setOnClickListener(clickListener);
        findViewById(R.id.socialbut_twitter).setOnClickListener(clickListener);
        findViewById(R.id.socialbut_youtube).setOnClickListener(clickListener);
        findViewById(R.id.socialbut_messenger).setOnClickListener(clickListener);
        findViewById(R.id.socialbut_skype).setOnClickListener(clickListener);
        findViewById(R.id.socialbut_viber).setOnClickListener(clickListener);
        findViewById(R.id.socialbut_dropbox).setOnClickListener(clickListener);
        findViewById(R.id.socialbut_snapchat).setOnClickListener(clickListener);

    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public void setMediaUri(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }

    public void setPath(String path) {
        this.path = path;

    }

    public void setType(String type) {
        mediaType = type;
        // Any type containing "image" hides the socialbut_youtube button, and nothing here shows
        // it again.
        if(type.contains("image"))
            findViewById(R.id.socialbut_youtube).setVisibility(View.GONE);
    }
    public interface ShareListener{
    }
}
