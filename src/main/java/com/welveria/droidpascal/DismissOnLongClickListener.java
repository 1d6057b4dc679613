/*
 * Long-press handler that closes the AlertDialog given at construction and returns true so the
 * long click counts as consumed.
 */
package com.welveria.droidpascal;

import android.app.AlertDialog;
import android.view.View;

class DismissOnLongClickListener implements View.OnLongClickListener {
	private final AlertDialog dialog;
	final PasGuiMain main;

	DismissOnLongClickListener(PasGuiMain main, AlertDialog d) {
		this.main = main;
		dialog = d;
	}

	@Override
	public boolean onLongClick(View view) {
		dialog.dismiss();
		return true;
	}
}
