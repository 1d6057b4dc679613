/*
 * View click handler that closes the AlertDialog given at construction, whichever view was
 * clicked.
 */
package com.welveria.droidpascal;

import android.app.AlertDialog;
import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
	private final AlertDialog dialog;
	final PasGuiMain main;

	DismissOnClickListener(PasGuiMain main, AlertDialog d) {
		this.main = main;
		dialog = d;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
