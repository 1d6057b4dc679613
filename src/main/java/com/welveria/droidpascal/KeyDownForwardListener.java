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
		// Action 0 is KeyEvent.ACTION_DOWN; other actions return false, unhandled.
		if (event.getAction() == 0) {
			return main.handleShortcut(keyCode, event);
		}
		return false;
	}
}
