package com.welveria.droidpascal;

import android.content.DialogInterface;

class DeferredOpenRecentListener implements DialogInterface.OnClickListener {
	final PasGuiMain main;

	DeferredOpenRecentListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Queues showRecentFiles as PasGuiMain's pending task rather than calling it directly.
		main.savedRunnable=new OpenRecentTask(this);
		main.saveOrSaveAs();
	}
}
