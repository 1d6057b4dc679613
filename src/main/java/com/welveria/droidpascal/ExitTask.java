package com.welveria.droidpascal;

class ExitTask implements Runnable {
	final DeferredExitListener owner;

	ExitTask(DeferredExitListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The pending task that calls exitApp through the owning listener.
		owner.main.exitApp();
	}
}
