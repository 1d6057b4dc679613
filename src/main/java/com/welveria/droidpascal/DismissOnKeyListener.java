/*
 * Closes the given AlertDialog on any key event, down or up, of any key code.
 */
package com.welveria.droidpascal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissOnKeyListener implements DialogInterface.OnKeyListener {
	private final AlertDialog dialog;
	final PasGuiMain main;

	DismissOnKeyListener(PasGuiMain main, AlertDialog d) {
		this.main = main;
		dialog = d;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface,
			int keyCode, KeyEvent event) {
		dialog.dismiss();
		// True marks the key as consumed.
		return true;
	}
}
