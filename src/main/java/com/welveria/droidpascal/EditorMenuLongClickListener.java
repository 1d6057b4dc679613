package com.welveria.droidpascal;

import android.view.View;

class EditorMenuLongClickListener implements View.OnLongClickListener {
	final PasGuiMain main;

	EditorMenuLongClickListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public boolean onLongClick(View view) {
		main.onRecentFilesRequested();
		// Returning true consumes the long click after showing the recent files list.
		return true;
	}
}
