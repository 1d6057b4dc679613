/*
 * File-dialog button listener that runs the given action and then dismisses the dialog, ignoring
 * which button fired.
 */
package com.welveria.droidpascal;

import android.content.DialogInterface;

class RunnableClickListener implements DialogInterface.OnClickListener {
	final FileDialog dialog;

	RunnableClickListener(FileDialog dialog, Runnable run) {
		this.dialog = dialog;
		action = run;
	}
	
    private final Runnable action;

    @Override
    public void onClick(DialogInterface dlg, int which) {
    	action.run();
        dlg.dismiss();
    }
}
