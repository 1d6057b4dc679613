package com.welveria.droidpascal;

class BrowseFilesTask implements Runnable {
	final DeferredBrowseFilesListener owner;

	BrowseFilesTask(DeferredBrowseFilesListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The pending task that opens openFileDialog through the owning listener.
		owner.main.openFileDialog();
	}
}
