/*
 * Copies the current text of the given field into the activity's editorText when run.
 */
package com.welveria.droidpascal;

import android.widget.EditText;

class ReadTextRunnable implements Runnable {
	final PasGuiMain activity;
	
	ReadTextRunnable(PasGuiMain main, EditText edittext) {
		activity  = main;
		
		this.input = edittext;
	}
	
    private final EditText input;
	
	@Override
	public void run() {
		activity.editorText = input.getText().toString();
	}
}
