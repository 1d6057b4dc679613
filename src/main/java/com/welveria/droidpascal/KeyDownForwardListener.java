/*
 * View key handler that passes only key-down events to handleShortcut and returns its answer as
 * whether the key was consumed.
 */
package com.welveria.droidpascal;

import android.view.KeyEvent;
import android.view.View;

class KeyDownForwardListener implements View.OnKeyListener {
	final PasGuiMain main;

	KeyDownForwardListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public boolean onKey(View view, int keyCode,
			KeyEvent event) {
		// Other actions return false, unhandled.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			return main.handleShortcut(keyCode, event);
		}
		return false;
	}
}
