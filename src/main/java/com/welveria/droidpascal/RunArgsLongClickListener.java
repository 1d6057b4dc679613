/*
 * Long-press handler that opens the run arguments dialog and consumes the long click by returning
 * true.
 */
package com.welveria.droidpascal;

import android.view.View;

class RunArgsLongClickListener implements View.OnLongClickListener {
	final PasGuiMain main;

	RunArgsLongClickListener(PasGuiMain main) {
		this.main = main;
	}

	@Override
	public boolean onLongClick(View view) {
		main.showRunArgsDialog();
		return true;
	}
}
