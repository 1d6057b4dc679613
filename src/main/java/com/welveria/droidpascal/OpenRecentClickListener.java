/*
 * Dialog button handler that shows the recent files list on PasGuiMain, ignoring which button
 * index was pressed.
 */
package com.welveria.droidpascal;

import android.content.DialogInterface;

class OpenRecentClickListener implements DialogInterface.OnClickListener {
	final PasGuiMain main;

	OpenRecentClickListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Calls showRecentFiles immediately, bypassing the pending-task path.
		main.showRecentFiles();
	}
}
