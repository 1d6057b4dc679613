/*
 * Dialog button handler that closes the dialog whose button was clicked, whichever button index
 * was passed.
 */
package com.welveria.droidpascal;

import android.content.DialogInterface;

class CloseDialogClickListener implements DialogInterface.OnClickListener {
	final PasGuiMain main;

	CloseDialogClickListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
