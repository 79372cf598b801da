/*
 * Base fragment whose closeTab() pops the parent back stack. Then, if a listener is set, it treats
 * it as an EditorToolBinder, removes the host's drawerView from its parent and shows editor_menu
 * again. Only the listener field is shared with callers, and it must be set before closeTab() for
 * that cleanup to run.
 */
package app.tabs;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.editor.tools.EditorToolBinder;
import app.editor.tools.ShapeToolHost;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.partialblur.activities.EditorActivity;
import com.lorvalor.partialblur.editortools.EditorToolHost;

public class TabFragment extends Fragment {

    public TabFragment.OnTabClosedListener listener;

    public final void closeTab() {
        // popBackStack only queues the pop; the pending transactions run later in this method on
        // the activity's manager.
        getParentFragmentManager().popBackStack();
        OnTabClosedListener listener = this.listener;
        if (listener != null) {
            // Any OnTabClosedListener other than an EditorToolBinder makes this cast throw a
            // ClassCastException.
            EditorToolBinder binder = (EditorToolBinder) listener;
            ShapeToolHost shapeToolHost = binder.host;
            EditorToolHost toolHost = binder.callback;
            Log.d("TabManager", "openPrivacyTab: Closed");
            ((ViewGroup) shapeToolHost.drawerView.getParent()).removeView(shapeToolHost.drawerView);
            EditorActivity activity = toolHost.getActivity();
            activity.findViewById(R.id.editor_menu).setVisibility(View.VISIBLE);
            // Runs the activity manager's queued transactions now instead of leaving them for
            // later.
            activity.getSupportFragmentManager().executePendingTransactions();
        }
    }

    public interface OnTabClosedListener {
    }
}
