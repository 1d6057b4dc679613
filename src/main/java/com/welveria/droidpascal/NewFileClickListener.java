/*
 * Dialog button handler that starts a new file at once through newFileNow, whatever button was
 * clicked.
 */
package com.welveria.droidpascal;

import android.content.DialogInterface;

class NewFileClickListener implements DialogInterface.OnClickListener {
	final PasGuiMain main;

	NewFileClickListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		main.newFileNow();
	}
}
