/*
 * Brings the editor cursor into view, then resets horizontal scroll to 0 while keeping the
 * vertical position.
 */
package com.welveria.droidpascal;

class ScrollToCursorRunnable implements Runnable {
	final PasGuiMain activity;
	
	ScrollToCursorRunnable(PasGuiMain main) {
		activity = main;
	}
	
	@Override
	public void run()
	{
		activity.editor.ensureCursorVisible();
		activity.editor.scrollTo(0, activity.editor.getScrollY());
	}
}
