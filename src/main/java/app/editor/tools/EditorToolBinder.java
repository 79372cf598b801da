/*
 * Pairs a shape tool host with an editor tool host in final fields, and registers the pair as a
 * tab-closed listener.
 */
package app.editor.tools;

import app.tabs.TabFragment;
import com.lorvalor.partialblur.editortools.EditorToolHost;

public final class EditorToolBinder implements TabFragment.OnTabClosedListener {
    public final ShapeToolHost host;
    public final EditorToolHost callback;

    public EditorToolBinder(ShapeToolHost host,
                            EditorToolHost callback) {
        this.host = host;
        this.callback = callback;
    }
}
