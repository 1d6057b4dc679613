/*
 * Select button of the file dialog: it returns the selected file's path as RESULT_PATH with
 * RESULT_OK and closes.
 */
package com.welveria.droidpascal;

import android.app.Activity;
import android.view.View;

class ResultClickListener implements View.OnClickListener {
	final FileDialog dialog;

	ResultClickListener(FileDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
    	// With no file selected the click is ignored.
    	if (dialog.selectedFile != null) {
    		dialog.getIntent().putExtra("RESULT_PATH", dialog.selectedFile.getPath());
    		dialog.setResult(Activity.RESULT_OK, dialog.getIntent());
    		dialog.finish();
    	}
    }
}
