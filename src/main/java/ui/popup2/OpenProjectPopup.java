/*
 * Popup window that offers to start a new project or open a saved draft. The constructor inflates
 * the layout, sizes the window to its content, makes it focusable, gives it a transparent
 * background, and wires each of the two buttons to its click-listener class. The click handlers
 * read listener and draftAvailable only when a button is clicked, so callers may set them any time
 * before the user taps.
 */
package ui.popup2;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.partialblur.activities.MainActivity;

import androidx.core.content.ContextCompat;

public final class OpenProjectPopup extends PopupWindow {

  public OpenProjectListener listener;

  /**
   * While this is false, clicking the draft entry only shows a toast and the popup stays open.
   */
  public boolean draftAvailable = false;

  public OpenProjectPopup(MainActivity activity) {

    super(activity);

    LayoutInflater inflater = LayoutInflater.from(activity);

    final View popup_layout = inflater.inflate(R.layout.layout_openproject , null);

    setContentView(popup_layout);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setFocusable(true);

    setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, android.R.color.transparent)));

    setAnimationStyle(R.style.LSMediaLibPopupWindowAnim);

    getContentView().findViewById(R.id.new_project_button).setOnClickListener(
      new NewProjectClickListener(this)
    );

    getContentView().findViewById(R.id.draft_project).setOnClickListener(
      new DraftClickListener(this , activity)
    );
  }

  /**
   * The popup is dismissed before either method is called, and onOpenDraft is reached only while
   * draftAvailable is true.
   */
  public interface OpenProjectListener {

    public void onOpenDraft();

    public void onNewProject();

  }

}
