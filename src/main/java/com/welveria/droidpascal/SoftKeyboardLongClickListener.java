package com.welveria.droidpascal;

import android.view.View;

class SoftKeyboardLongClickListener implements View.OnLongClickListener {
	final PasGuiMain main;

	SoftKeyboardLongClickListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public boolean onLongClick(View view) {
		main.saveAsDialog();
		// Returning true consumes the long click after opening Save as.
		return true;
	}
}
