package com.welveria.droidpascal;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

class ExportModeCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final String outputDir;
	private final AlertDialog dialog;
	private final EditText outputEdit;
	final PasGuiMain main;

	ExportModeCheckListener(PasGuiMain main, AlertDialog d, EditText et,
			String dir) {
		this.main = main;
		dialog = d;
		outputEdit = et;
		outputDir = dir;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Checked means plain binary (mode 0) and unchecked means APK (mode 1), the value
		// ApkExporter reads as mode.
		if (isChecked) {
			dialog.setTitle("Export binary");
			main.exportMode = 0;
		} else {
			dialog.setTitle("Export APK");
			main.exportMode = 1;
		}
		// E.g. folder "/sdcard/" and base name "prog" give "/sdcard/prog.apk" in APK mode and
		// "/sdcard/prog" in binary mode.
		outputEdit.setText(outputDir + main.getBaseName() + (main.exportMode != 0 ? ".apk" : ""));
		// APK-only fields are hidden when exporting a plain binary
		dialog.findViewById(R.id.export_pkgname).setVisibility(main.exportMode == 0 ? View.GONE : View.VISIBLE);
		dialog.findViewById(R.id.export_tv_pkgname).setVisibility(main.exportMode == 0 ? View.GONE : View.VISIBLE);
		dialog.findViewById(R.id.export_title).setVisibility(main.exportMode == 0 ? View.GONE : View.VISIBLE);
		dialog.findViewById(R.id.export_tv_title).setVisibility(main.exportMode == 0 ? View.GONE : View.VISIBLE);
        dialog.findViewById(R.id.export_tv_icon).setVisibility(main.exportMode == 0 ? View.GONE : View.VISIBLE);
        dialog.findViewById(R.id.export_icon).setVisibility(main.exportMode == 0 ? View.GONE : View.VISIBLE);
	}
}
