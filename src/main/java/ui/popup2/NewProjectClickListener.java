/*
 * Click handler for the new-project button. It dismisses the owning OpenProjectPopup, then calls
 * onNewProject on the popup's listener, which must already be set.
 */
package ui.popup2;

import android.view.View;

public final class NewProjectClickListener implements View.OnClickListener {

  public final OpenProjectPopup popup;

  public NewProjectClickListener(OpenProjectPopup openproj_popup) {

    popup = openproj_popup;

  }

  @Override
  public void onClick(View view) {

    OpenProjectPopup openproj_popup = popup;

    openproj_popup.dismiss();

    openproj_popup.listener.onNewProject();

  }

}
