/*
 * View click listener that closes the file dialog activity without setting a result.
 */
package com.welveria.droidpascal;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final FileDialog dialog;

	CancelClickListener(FileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.finish();
	}
}
