/*
 * Sends key-down events on the view to PasGuiMain.handleShortcut, whose boolean result decides
 * whether the key counts as consumed.
 */
package com.welveria.droidpascal;

import android.view.KeyEvent;
import android.view.View;

class KeyDownListener implements View.OnKeyListener {
	final PasGuiMain main;

	KeyDownListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public boolean onKey(View view, int keyCode,
			KeyEvent event) {
		// Key-up and other actions go unhandled.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
			return main.handleShortcut(keyCode, event);
		return false;
	}
}
