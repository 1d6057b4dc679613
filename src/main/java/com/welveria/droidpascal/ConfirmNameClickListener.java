/*
 * Confirm button that returns the typed file name, joined to the dialog's current folder, as the
 * result path.
 */
package com.welveria.droidpascal;

import android.app.Activity;
import android.view.View;

class ConfirmNameClickListener implements View.OnClickListener {
	final FileDialog dialog;

	ConfirmNameClickListener(FileDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// With an empty name nothing happens and the dialog stays open; e.g. folder /sdcard and
		// name a.pas give /sdcard/a.pas.
		if(dialog.fileNameField.getText().length() > 0) {
			dialog.getIntent().putExtra("RESULT_PATH", dialog.currentPath+"/"+dialog.fileNameField.getText());
			dialog.setResult(Activity.RESULT_OK, dialog.getIntent());
			dialog.finish();
		}
	}
}
