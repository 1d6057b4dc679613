package com.welveria.droidpascal;

import android.content.DialogInterface;

class RecentFileClickListener implements DialogInterface.OnClickListener {
	final PasGuiMain main;

	RecentFileClickListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		// which is the clicked row and indexes recentFiles in the same order.
		main.openFile((String) main.recentFiles.get(which));
	}
}
