/*
 * Dialog button listener whose click handler does nothing at all.
 */
package com.welveria.droidpascal;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final FileDialog dialog;
	
	NoOpClickListener(FileDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
