package com.welveria.droidpascal;

import android.content.DialogInterface;

class DeferredNewFileListener implements DialogInterface.OnClickListener {
	final PasGuiMain main;

	DeferredNewFileListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Hands newFileNow to PasGuiMain as the pending task instead of calling it.
		main.savedRunnable=new NewFileTask(this);
		main.saveOrSaveAs();
	}
}
