package app.tabs;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.x_2;

import app.editor.tools.EditorToolBinder;
import app.editor.tools.ShapeToolHost;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.partialblur.activities.EditorActivity;
import com.lorvalor.partialblur.editortools.EditorToolHost;

public class TabFragment extends Fragment {

    public TabFragment.OnTabClosedListener listener;

    /**
     * With no listener, only the fragment manager step runs.
     */
    public final void closeTab() {
        x_2 fragmentManager = g().H();
        fragmentManager.w(fragmentManager.new m_2(-1, 0), false);
        OnTabClosedListener listener = this.listener;
        if (listener != null) {
            // Any listener other than an EditorToolBinder fails this cast with a
            // ClassCastException.
            EditorToolBinder binder = (EditorToolBinder) listener;
            ShapeToolHost shapeDrawerController = binder.shapeDrawerController;
            EditorToolHost toolHost = binder.toolHost;
            Log.d("TabManager", "openPrivacyTab: Closed");
            // Removes the drawer view and shows the editor menu again, undoing what the tab hid.
            shapeDrawerController.editor.w.P().removeView(shapeDrawerController.drawerView);
            EditorActivity activity = toolHost.activity;
            activity.findViewById(R.id.editor_menu).setVisibility(View.VISIBLE);
            activity.M().D();
        }
    }

    public interface OnTabClosedListener {
    }
}
