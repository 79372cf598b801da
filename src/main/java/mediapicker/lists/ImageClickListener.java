/*
 * Click handler for image grid rows that only writes a debug log line.
 */
package mediapicker.lists;

import android.util.Log;
import android.view.View;

public final class ImageClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		Log.d("ImageListAdapter", "What");
	}
}
