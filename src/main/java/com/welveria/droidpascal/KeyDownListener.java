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
		// Action 0 is KeyEvent.ACTION_DOWN; key-up and other actions go unhandled.
		if (event.getAction() == 0)
			return main.handleShortcut(keyCode, event);
		return false;
	}
}
