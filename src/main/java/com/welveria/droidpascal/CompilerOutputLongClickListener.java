package com.welveria.droidpascal;

import android.view.View;

class CompilerOutputLongClickListener implements View.OnLongClickListener {
	final PasGuiMain main;

	CompilerOutputLongClickListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public boolean onLongClick(View view) {
		main.CmpRes(null);
		// Returning true consumes the long click after showing the compiler output.
		return true;
	}
}
