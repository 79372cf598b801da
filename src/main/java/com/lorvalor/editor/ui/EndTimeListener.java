package com.lorvalor.editor.ui;

import ui.popup2.TimeInputDialog;

public final class EndTimeListener implements TimeInputDialog.TimeSelectListener {
	public final ButtonClickListener buttonListener;

	public EndTimeListener(ButtonClickListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	@Override
	public final void onTimeSelected(long time) {
		// The typed end is raised to at least the start time. Dividing by usPerPixel turns it into
		// a pixel position; the offsets positionThumb subtracts are added back.
		long us = Math.max(time, buttonListener.planer.startTimeUs);
		long timeUs = buttonListener.planer.positionThumb(1, us / buttonListener.planer.usPerPixel + buttonListener.planer.startOffset + buttonListener.planer.touchOffsetX);
		buttonListener.planer.listener.onPositionChanged(timeUs);
	}
}
