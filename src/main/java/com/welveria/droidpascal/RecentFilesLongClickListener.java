package com.welveria.droidpascal;

import android.view.View;

class RecentFilesLongClickListener implements View.OnLongClickListener {
	final PasGuiMain main;

	RecentFilesLongClickListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public boolean onLongClick(View view) {
		main.onRecentFilesRequested();
		// Returning true consumes the long click after showing the recent files list.
		return true;
	}
}
