package com.lorvalor.editor.ui;

import ui.popup2.TimeInputDialog;

public final class StartTimeListener implements TimeInputDialog.TimeSelectListener {
	public final ButtonClickListener buttonListener;

	public StartTimeListener(ButtonClickListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	@Override
	public final void onTimeSelected(long time) {
		// The typed start is capped at the end time. Dividing by usPerPixel turns it into a pixel
		// position; the offsets positionThumb subtracts are added back.
		long us = Math.min(time, buttonListener.planer.endTimeUs);
		long timeUs = buttonListener.planer.positionThumb(0, us / buttonListener.planer.usPerPixel + buttonListener.planer.startOffset + buttonListener.planer.touchOffsetX);
		buttonListener.planer.listener.onPositionChanged(timeUs);
	}
}
