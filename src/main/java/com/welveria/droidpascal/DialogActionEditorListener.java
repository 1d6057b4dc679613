/*
 * Done-key handler for a text field in an AlertDialog owned by the file dialog: it runs the given
 * action and dismisses the alert.
 */
package com.welveria.droidpascal;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DialogActionEditorListener implements TextView.OnEditorActionListener {
	final FileDialog dialog;

	DialogActionEditorListener(FileDialog dialog, Runnable runnable, AlertDialog dlg) {
		this.dialog 	  = dialog;
		this.action 	  = runnable;
		this.alertDialog  = dlg;
	}
	
    private final Runnable action;
    private final AlertDialog alertDialog;
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			action.run();
			alertDialog.dismiss();
			return true;
		}
		// Other actions are not consumed and return false.
		return false;
	}
}
