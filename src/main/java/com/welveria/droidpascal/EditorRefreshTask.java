/*
 * Redraws the editor, then scrolls it back to the left edge at its current vertical offset.
 */
package com.welveria.droidpascal;

class EditorRefreshTask implements Runnable {
	final PasGuiMain main;

	EditorRefreshTask(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public void run() {
		main.editor.refresh();
		main.editor.scrollTo(0, main.editor.getScrollY());
	}
}
