/*
 * Routes clicks from the planer's four buttons by view id: the start and end buttons each build a
 * TimeInputDialog seeded with the current time and give it a listener that moves the matching
 * thumb, while cancel and OK go to the planer's listener.
 */
package com.lorvalor.editor.ui;

import android.view.View;

import com.dalrelio.blurvideoeditor.R;

import ui.popup2.TimeInputDialog;

public final class ButtonClickListener implements View.OnClickListener {
	public final TimePlaner planer;

	public ButtonClickListener(TimePlaner planer) {
		this.planer = planer;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.start_time_button) {
			TimeInputDialog dialog = new TimeInputDialog(planer.getContext());
			dialog.setTime(planer.startTimeUs);
			dialog.listener = new StartTimeListener(ButtonClickListener.this);
		} else if (view.getId() == R.id.end_time_button) {
			TimeInputDialog dialog = new TimeInputDialog(planer.getContext());
			dialog.setTime(planer.endTimeUs);
			dialog.listener = new EndTimeListener(ButtonClickListener.this);
		} else if (view.getId() == R.id.cancel_button) {
			planer.listener.onCancel();
		} else if (view.getId() == R.id.ok_button) {
			// The layer index and type are passed through unchanged with the current selection.
			planer.listener.onConfirm(planer.layerIndex, planer.layerType, planer.startTimeUs, planer.endTimeUs);
		}
	}
}
