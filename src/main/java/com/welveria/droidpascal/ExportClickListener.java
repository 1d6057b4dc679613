/*
 * Reads the four export fields when the button is clicked and runs ApkExporter.export with them
 * and the current exportMode, then toasts the outcome.
 */
package com.welveria.droidpascal;

import android.content.DialogInterface;
import android.widget.EditText;

class ExportClickListener implements DialogInterface.OnClickListener {
	private final EditText appNameEdit, packageNameEdit, outputPathEdit;
	final PasGuiMain main;
	private final EditText iconPathEdit;

	ExportClickListener(PasGuiMain main, EditText an, EditText pn,
			EditText op, EditText ie) {
		this.main = main;
		appNameEdit = an;
		packageNameEdit = pn;
		outputPathEdit = op;
        iconPathEdit = ie;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			new ApkExporter(
					main.readEditText(appNameEdit),
					main.readEditText(packageNameEdit),
					main.readEditText(outputPathEdit),
                    main.readEditText(iconPathEdit),
					main.exportMode).export(main);
			main.showToast("Exported successfully");
		} catch (Exception e) {
			// Any exception from reading or exporting ends here, so one message covers every
			// failure.
			main.showToast("Export failed.");
			e.printStackTrace();
		}
	}
}
