/*
 * Dialog button handler that forwards every click, whatever button index it carries, to the
 * file-opening dialog of the shared PasGuiMain.
 */
package com.welveria.droidpascal;

import android.content.DialogInterface;

class BrowseFilesClickListener implements DialogInterface.OnClickListener {
	final PasGuiMain main;

	BrowseFilesClickListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Calls openFileDialog immediately, bypassing the pending-task path.
		main.openFileDialog();
	}
}
