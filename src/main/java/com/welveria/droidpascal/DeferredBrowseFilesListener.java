package com.welveria.droidpascal;

import android.content.DialogInterface;

class DeferredBrowseFilesListener implements DialogInterface.OnClickListener {
	final PasGuiMain main;

	DeferredBrowseFilesListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Queues browsing as PasGuiMain's pending task rather than calling openFileDialog directly.
		main.savedRunnable=new BrowseFilesTask(this);
		main.saveOrSaveAs();
	}
}
