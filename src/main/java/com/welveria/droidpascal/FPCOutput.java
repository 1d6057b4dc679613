/*
 * Shows the compiler output passed in the "compilerout" extra, sized by the font_size preference,
 * and closes when errors_OKbutton runs.
 */
package com.welveria.droidpascal;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

public class FPCOutput extends Activity {
	/* Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.errors_list);
		final TextView mTextView = (TextView) this.findViewById(R.id.cmpout_text);
		mTextView.setText(getIntent().getExtras().getString("compilerout"));
		// The preference is stored as a string, so it is parsed; a missing value falls back to
		// "16", but a non-numeric one makes parseInt throw NumberFormatException.
		mTextView.setTextSize(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("font_size", "16")));
		mTextView.setOnLongClickListener(new ClipboardCopyListener(this,mTextView));
	}
	public void errors_OKbutton(View target)
	{
		this.finish();
	}
	
}
