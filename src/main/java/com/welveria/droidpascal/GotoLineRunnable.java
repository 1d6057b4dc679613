/*
 * Reads a line number from the field and moves the editor to that line.
 */
package com.welveria.droidpascal;

import android.widget.EditText;

class GotoLineRunnable implements Runnable {
	final PasGuiMain activity;
	
	GotoLineRunnable(PasGuiMain main, EditText edittext) {
		activity   = main;		
		this.input = edittext;
	}
	
	private final EditText input;
	
	@Override
	public void run() {
		// Non-numeric input, or any failure in gotoLine, is caught below and only printed.
		try {
			int lineNumber = Integer.parseInt(activity.readEditText(input));
			activity.gotoLine(lineNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
