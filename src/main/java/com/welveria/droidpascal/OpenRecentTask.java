package com.welveria.droidpascal;

class OpenRecentTask implements Runnable {
	final DeferredOpenRecentListener owner;

	OpenRecentTask(DeferredOpenRecentListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The pending task that calls showRecentFiles through the owning listener.
		owner.main.showRecentFiles();
	}
}
