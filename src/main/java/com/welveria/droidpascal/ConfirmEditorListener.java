/*
 * Keyboard Done handler for a field in an AlertDialog: it runs the stored action, then dismisses
 * the dialog and reports the event consumed.
 */
package com.welveria.droidpascal;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ConfirmEditorListener implements TextView.OnEditorActionListener {
	final PasGuiMain activity;
	
	ConfirmEditorListener(PasGuiMain main, Runnable run, AlertDialog dlg) {
		activity = main;
		action = run;
		alertDialog = dlg;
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
		// Any other action id returns false, leaving it to the default handling.
		return false;
	}
}
