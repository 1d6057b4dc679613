package com.welveria.droidpascal;

import android.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.EditText;

class ExportModeCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final String baseName;
	private final AlertDialog dialog;
	private final EditText outputEdit;
	final PasGuiMain main;

	ExportModeCheckListener(PasGuiMain main, AlertDialog d, EditText et,
			String baseN) {
		this.main = main;
		dialog = d;
		outputEdit = et;
		baseName = baseN;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Checked means plain binary (mode 0) and unchecked means APK (mode 1), the value
		// ApkExporter reads as exportAsApk.
		if (isChecked) {
			dialog.setTitle("Export binary");
			main.exportPending = 0;
		} else {
			dialog.setTitle("Export APK");
			main.exportPending = 1;
		}
		// E.g. baseName "prog" with suffix S gives "progS.apk" in APK mode and "progS" in binary
		// mode.
		outputEdit.setText(baseName + main.getBaseName() + (main.exportPending != 0 ? ".apk" : ""));
		// APK-only fields are hidden when exporting a plain binary
		dialog.findViewById(R.id.export_pkgname).setVisibility(main.exportPending == 0 ? 8 : 0);
		dialog.findViewById(R.id.export_tv_pkgname).setVisibility(main.exportPending == 0 ? 8 : 0);
		dialog.findViewById(R.id.export_title).setVisibility(main.exportPending == 0 ? 8 : 0);
		dialog.findViewById(R.id.export_tv_title).setVisibility(main.exportPending == 0 ? 8 : 0);
        dialog.findViewById(R.id.export_tv_icon).setVisibility(main.exportPending == 0 ? 8 : 0);
        dialog.findViewById(R.id.export_icon).setVisibility(main.exportPending == 0 ? 8 : 0);
	}
}
