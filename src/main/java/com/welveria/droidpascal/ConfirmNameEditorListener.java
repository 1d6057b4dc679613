/*
 * Keyboard Done handler for the file-name field: it joins the current folder and typed name into
 * RESULT_PATH, returns RESULT_OK and closes the dialog.
 */
package com.welveria.droidpascal;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ConfirmNameEditorListener implements TextView.OnEditorActionListener {
	final FileDialog dialog;

	ConfirmNameEditorListener(FileDialog dialog) {
		this.dialog = dialog;
	}	
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if(dialog.fileNameField.getText().length() > 0) {
				dialog.getIntent().putExtra("RESULT_PATH", dialog.currentPath+"/"+dialog.fileNameField.getText());
				dialog.setResult(Activity.RESULT_OK, dialog.getIntent());
				dialog.finish();
			}
			// Done is consumed even with an empty name, which leaves the dialog open.
			return true;
		}
		return false;
	}
}
