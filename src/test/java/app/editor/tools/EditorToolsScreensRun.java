package app.editor.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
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

import java.io.File;
import java.io.FileOutputStream;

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
        shot(EditorToolsTest.lastWindow(), "editor_add_menu");
        menu.dismiss();
        t.openPlaner(R.id.add_shape);
        shot(t.activity.getWindow().getDecorView(), "editor_time_planer");
        t.activity.getTimePlaner().findViewById(R.id.ok_button).performClick();
        EditorToolsTest.idle();
        PrivacyEdit layer = (PrivacyEdit) t.last();
        shot(t.activity.getWindow().getDecorView(), "editor_privacy_tab");
        t.activity.findViewById(R.id.ok_button).performClick();
        EditorToolsTest.idle();
        ViewGroup buttons = t.tapItem(layer);
        shot(buttons.getRootView(), "editor_item_popup");
    }

    static void shot(View view, String name) throws Exception {
        EditorToolsTest.idle();
        int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
