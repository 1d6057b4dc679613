package com.welveria.droidpascal;

import android.webkit.JavascriptInterface;

/**
 * The object behind window.HTMLOUT. Each _finish call clears its waiting flag and wakes the loop
 * in PasGuiMain that waits on the matching lock.
 */
class MyJavaScriptInterface {
	final PasGuiMain main;
	MyJavaScriptInterface(PasGuiMain main) {
		this.main = main;
	}

	@JavascriptInterface
	public String getHTML() {
		return main.pendingWebText;
	}

	@JavascriptInterface
	public void showHTML(String html) {
		main.jsText = html;
	}

	@JavascriptInterface
	public void getCaret(int pos) {
		main.caretPos = pos;
	}

	@JavascriptInterface
	public void showHTML_finish() {
		synchronized (main.textLock) {
			main.waitingForText = false;
			main.textLock.notifyAll();
		}
	}

	@JavascriptInterface
	public void getHTML_finish() {
		synchronized (main.setTextLock) {
			main.waitingForSetText = false;
			main.setTextLock.notifyAll();
		}
	}

	@JavascriptInterface
	public void getCaret_finish() {
		synchronized (main.caretLock) {
			main.waitingForCaret = false;
			main.caretLock.notifyAll();
		}
	}

	@JavascriptInterface
	public void setCaret_finish() {
		synchronized (main.caretSetLock) {
			main.waitingForCaretSet = false;
			main.caretSetLock.notifyAll();
		}
	}
}
