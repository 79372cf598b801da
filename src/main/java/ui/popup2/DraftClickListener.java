/*
 * Click handler for the draft entry of OpenProjectPopup. When the popup reports a draft, it
 * dismisses the popup and then calls onOpenDraft; otherwise it shows a long toast.
 */
package ui.popup2;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lorvalor.partialblur.activities.MainActivity;

public final class DraftClickListener implements View.OnClickListener {

  public final OpenProjectPopup popup;

  public final Context context;

  public DraftClickListener(OpenProjectPopup openproj_popup , MainActivity mActivity) {

    popup = openproj_popup;

    context = mActivity;

  }

  @Override
  public void onClick(View view) {

    OpenProjectPopup openproj_popup = popup;

    // draftAvailable starts false in the popup, so a draft only opens after a caller sets it. The
    // popup's listener must be assigned before this branch runs.
    if( openproj_popup.draftAvailable == true ) {

      openproj_popup.dismiss();

      openproj_popup.listener.onOpenDraft();

    }
    else
      Toast.makeText(context , "No saved draft is available." , Toast.LENGTH_LONG).show();

  }

}
