/*
 * Holds a view and a package name, and on click passes the view's Context and the package to
 * MediaUtils.openMarketPage. The dialog is left as it is, and the button index is not read.
 */
package jb;

import android.content.DialogInterface;
import android.view.View;

import app.media.MediaUtils;

/**
 * Download button of the "app not installed" dialog: opens the market page of the missing app.
 */
public final class InstallPromptListener implements DialogInterface.OnClickListener {

    public final View view;
    public final String packageName;

    public InstallPromptListener(View view, String packageName) {
        this.view = view;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MediaUtils.openMarketPage(view.getContext(), packageName);
    }
}
