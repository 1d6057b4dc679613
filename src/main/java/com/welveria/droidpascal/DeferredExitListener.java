package com.welveria.droidpascal;

import android.content.DialogInterface;

class DeferredExitListener implements DialogInterface.OnClickListener {
	final PasGuiMain main;

	DeferredExitListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Queues exitApp as the pending task instead of exiting immediately.
		main.savedRunnable=new ExitTask(this);
		main.saveOrSaveAs();
	}
}
