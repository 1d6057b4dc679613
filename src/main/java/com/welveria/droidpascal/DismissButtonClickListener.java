/*
 * View click handler that dismisses the AlertDialog handed to its constructor, rather than any
 * dialog tied to the clicked view.
 */
package com.welveria.droidpascal;

import android.app.AlertDialog;
import android.view.View;

class DismissButtonClickListener implements View.OnClickListener {
	private final AlertDialog dialog;
	final PasGuiMain main;

	DismissButtonClickListener(PasGuiMain main, AlertDialog d) {
		this.main = main;
		dialog = d;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
