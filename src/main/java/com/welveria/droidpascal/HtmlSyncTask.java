/*
 * Retries a script in webView until htmlSyncing is cleared or a retry cap is hit, then loads
 * pendingPath, applies pendingMode and calls finishSync.
 */
package com.welveria.droidpascal;

class HtmlSyncTask implements Runnable {
	private final int pendingMode;
	private final String pendingPath;
	final PasGuiMain main;

	HtmlSyncTask(PasGuiMain main, String path, int mode) {
		this.main = main;
		pendingPath = path;
		pendingMode = mode;
	}

	@Override
	public void run() {
		try {
			main.htmlSyncing = true;
			synchronized (main.htmlLock) {
				int counter = 0;
				// Keep asking the web editor for its text until it reports back or we give up
				while (main.htmlSyncing) {
					main.webView
							.loadUrl("javascript:frame_editor.document.getElementById(\"textarea\").focus();frame_editor.document.getElementById(\"textarea\").value=window.HTMLOUT.getHTML();window.HTMLOUT.showHTML_finish();");
					main.htmlLock.wait(10);
					// Counter reaches 500 after 501 loads, roughly five seconds of 10 ms waits.
					if (counter++ >= 500) {
						main.htmlSyncing = false;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a timeout or an exception.
		main.loadFile(pendingPath);
		main.setEditMode(pendingMode);
		main.finishSync();
	}
}
