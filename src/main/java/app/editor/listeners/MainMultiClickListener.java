/*
 * Handles a click in one of three ways chosen by kind. Kind 0 opens a store page from a
 * MainActivity and reports it to wq0.f, and kind 1 switches a PrivacyEditFragment to privacy type
 * 0. Any other kind plays a ShareFragment's video in an external viewer. The target must have the
 * type its kind casts to, or a ClassCastException follows.
 */
package app.editor.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.android.gms.internal.ads.wq0;
import com.lorvalor.partialblur.activities.MainActivity;

import app.editor.tools.PrivacyEditFragment;
import app.media.MediaUtils;
import app.ShareFragment;
import kotlin.jvm.internal.Intrinsics;

public final class MainMultiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MainMultiClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                MediaUtils.openMarketPage(activity, "com.dalrelio.videoeditor");
                wq0.f("dalrelio0");
                return;
            }
            case 1: {
                PrivacyEditFragment fragment = (PrivacyEditFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A click while type 0 is already selected does nothing. Otherwise the field, the
                // component and the loaded tab are all set to 0 so they agree.
                if (fragment.privacyType != 0) {
                    fragment.privacyType = 0;
                    fragment.privacyComponent.setPrivacyType(0);
                    fragment.loadTab(0);
                }
                return;
            }
            default: {
                ShareFragment fragment = (ShareFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The URI is built from the media path on the first click and stored, so later
                // clicks reuse it.
                if (fragment.getMediaUri() == null)
                    fragment.setMediaUri(Uri.parse(fragment.getMediaPath()));
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", fragment.getMediaUri());
                    // Setting data and type together adds the video/mp4 MIME type, so the system
                    // offers apps that handle that type.
                    intent.setDataAndType(fragment.getMediaUri(), "video/mp4");
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Log.d("ShareFragment", "openVideo: No activity found to handle video");
                }
                return;
            }
        }
    }
}
