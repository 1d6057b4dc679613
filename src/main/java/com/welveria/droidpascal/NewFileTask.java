/*
 * Runnable that starts a new file through the owning listener's PasGuiMain.
 */
package com.welveria.droidpascal;

class NewFileTask implements Runnable {
	final DeferredNewFileListener owner;

	NewFileTask(DeferredNewFileListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.main.newFileNow();
	}
}
