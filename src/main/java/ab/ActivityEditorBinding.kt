package ab

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvalor.editor.ui.TimePlaner
import com.lorvalor.partialblur.editor.TimelineManager
import com.lorvalor.partialblur.editortools.PaintTab

/**
 * The views of layout activity_editor that EditorActivity binds, looked up once in onCreate.
 */
class ActivityEditorBinding(
    val root: LinearLayout,
    val editorMenu: RelativeLayout,
    val editorMenuExitbut: LinearLayout,
    val editorMenuOk: LinearLayout,
    val editorMenuleft: LinearLayout,
    val editorRightmenu: LinearLayout,
    val facetrackView: LinearLayout,
    val paintTab: PaintTab,
    val playButton: ImageView,
    val seekStartButton: ImageView,
    val timelineCont: TimelineManager,
    val timeplaner: TimePlaner,
    val tutButton: ImageView,
    val videoContainer: ConstraintLayout
)
