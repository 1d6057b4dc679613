/*
 * Dialog button handler that exits the app right away through PasGuiMain, whatever button index it
 * receives.
 */
package com.welveria.droidpascal;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	final PasGuiMain main;

	ExitClickListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		main.exitApp();
	}
}
