/*
 * Dialog button that stores the typed run arguments in the activity, turns on their use and then
 * starts a run.
 */
package com.welveria.droidpascal;

import android.content.DialogInterface;
import android.widget.EditText;

class RunArgsClickListener implements DialogInterface.OnClickListener {
	final PasGuiMain activity;
	
	RunArgsClickListener(PasGuiMain main, EditText edittext) {
		activity   = main;
		input      = edittext;
	}
	
    private final EditText input;
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		activity.runArgs = activity.readEditText(input);
		activity.useRunArgs = true;
		activity.Run(null);
	}
}
