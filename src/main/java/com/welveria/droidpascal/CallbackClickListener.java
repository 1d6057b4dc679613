/*
 * Dialog button listener that runs its callback before dismissing the dialog, whatever button
 * index is passed in.
 */
package com.welveria.droidpascal;

import android.content.DialogInterface;

class CallbackClickListener implements DialogInterface.OnClickListener {
	final PasGuiMain activity;

	CallbackClickListener(PasGuiMain main, Runnable callback)
	{
		activity = main;
		action = callback;
	}
	
    private final Runnable action;
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		action.run();
		dlg.dismiss();
	}
}
