package com.welveria.droidpascal;

import android.view.View;

class SaveAsLongClickListener implements View.OnLongClickListener {
	final PasGuiMain main;

	SaveAsLongClickListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public boolean onLongClick(View view) {
		main.saveAsDialog();
		// Returning true consumes the long click after opening Save as.
		return true;
	}
}
