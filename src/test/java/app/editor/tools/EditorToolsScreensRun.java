/*
 * Walks once through the editor with EditorToolsTest's helpers and saves a screenshot at each
 * stop: the add menu popup, the time planer, the privacy tab after OK adds a shape layer, and the
 * item popup. Each step relies on the state the previous one left, so the order cannot change.
 */
package app.editor.tools;

import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.partialblur.editor.PrivacyEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;


/**
 * Part of the README's run command (not a test): the editor's tools, saving target/screens/editor_add_menu.png,
 * editor_time_planer.png, editor_privacy_tab.png and editor_item_popup.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class EditorToolsScreensRun {

    @Test
    public void run() throws Exception {
        EditorToolsTest t = new EditorToolsTest();
        t.open();
        t.activity.getTimeline().getAddNewLayerButton().performClick();
        EditorToolsTest.idle();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        screens.ScreensRun.shot(EditorToolsTest.lastWindow(), "editor_add_menu");
        // Closed so it is not left open when openPlaner clicks "+" again and picks up the latest
        // popup menu.
        menu.dismiss();
        t.openPlaner(R.id.add_shape);
        screens.ScreensRun.shot(t.activity.getWindow().getDecorView(), "editor_time_planer");
        t.activity.getTimePlaner().findViewById(R.id.ok_button).performClick();
        EditorToolsTest.idle();
        // Kept so its timeline item can be found after the privacy tab closes.
        PrivacyEdit layer = (PrivacyEdit) t.last();
        screens.ScreensRun.shot(t.activity.getWindow().getDecorView(), "editor_privacy_tab");
        // Closes the privacy tab the same way blurShapeTab does, before the item is tapped.
        t.activity.findViewById(R.id.ok_button).performClick();
        EditorToolsTest.idle();
        ViewGroup buttons = t.tapItem(layer);
        // Shot from the popup's own root view, since the popup lives in a separate window.
        screens.ScreensRun.shot(buttons.getRootView(), "editor_item_popup");
    }
}
