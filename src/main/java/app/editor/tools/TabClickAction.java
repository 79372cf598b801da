/*
 * Click handler whose kind picks the action: 0 closes the privacy edit tab, and any other value
 * opens an Instagram profile from the share screen. The fragment must match the kind, or the cast
 * throws ClassCastException.
 */
package app.editor.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ShareFragment;
import app.tabs.TabFragment;


public final class TabClickAction implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public TabClickAction(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                TabFragment tabFragment = (PrivacyEditFragment) fragment;
                Log.d("PrivacyTab", "onCreateView: Dissmiss");
                tabFragment.closeTab();
                return;
            default:
                ShareFragment shareFragment = (ShareFragment) fragment;
                Context context = shareFragment.requireContext();
                Uri parse = Uri.parse("http://instagram.com/_u/sampleapp");
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                // Binding the intent to the Instagram app package makes the link open in that app
                // rather than a browser.
                intent.setPackage("com.instagram.android");
                try {
                    context.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/sampleapp")));
                    return;
                }
        }
    }
}
