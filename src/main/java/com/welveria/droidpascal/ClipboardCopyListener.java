/*
 * Long-press listener that copies the text of a given TextView to the clipboard through the output
 * activity and shows a short toast.
 */
package com.welveria.droidpascal;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

class ClipboardCopyListener implements View.OnLongClickListener {
	final FPCOutput output;
	
	
	ClipboardCopyListener(FPCOutput output, TextView out) {
		this.output = output;
		textView = out;
	}
	
	private final TextView textView;

	@Override
	public boolean onLongClick(View v) {
		((ClipboardManager)output.getSystemService(Context.CLIPBOARD_SERVICE)).setText(textView.getText());
		Toast.makeText(output, "Text copied to clipboard", Toast.LENGTH_SHORT).show();
		// Returning true marks the long press as consumed.
		return true;
	}
}
