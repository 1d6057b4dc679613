/*
 * Checks the export dialog, which is opened from the options menu for a source file saved as "my
 * game.pas". Exporting either copies the compiled binary or builds an APK from the ExportEmptyApk
 * template. The APK is checked with the apksig verifier, and its zip entries are compared with the
 * binary, the busybox asset and the chosen icon. The space in the file name shows how the dialog
 * derives a package name and a title from it.
 */
package com.welveria.droidpascal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.android.apksig.ApkVerifier;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class ExportTest extends AppHarness
{
	/**
	 * These rows belong only to APK export, so ticking the binary box hides all of them.
	 */
	static final int[] APK_ONLY = { R.id.export_pkgname, R.id.export_tv_pkgname, R.id.export_title,
		R.id.export_tv_title, R.id.export_icon, R.id.export_tv_icon };

	private void export(String text) throws Exception
	{
		start();
		main.openFile(file("my game.pas", text).getPath());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.btnexport));
		idle();
	}

	private static String field(int id)
	{
		return ((EditText) dialog().findViewById(id)).getText().toString();
	}

	private static byte[] read(InputStream in) throws Exception
	{
		byte[] b = in.readAllBytes();
		in.close();
		return b;
	}

	private static String utf16(byte[] b, int at)
	{
		// b[at] gives the length in UTF-16 units, and the characters start two bytes later.
		return new String(b, at + 2, b[at] * 2, java.nio.charset.StandardCharsets.UTF_16LE);
	}

	@Test
	public void dialogProposesNamesAndBinaryTickSwapsFields() throws Exception
	{
		export("program p;\nbegin\nend.");
		// The names are proposed from the source path: "my game" gives the package "com.mygame"
		// and the title "My game".
		String base = folder.getRoot() + "/my game";
		assertEquals("Export APK", Shadows.shadowOf(dialog()).getTitle());
		assertEquals(base + ".apk", field(R.id.export_fname));
		assertEquals("com.mygame", field(R.id.export_pkgname));
		assertEquals("My game", field(R.id.export_title));
		assertEquals("(default)", field(R.id.export_icon));
		// Ticking the binary box drops the .apk suffix and changes the title. Unticking it
		// restores both the suffix and the hidden rows.
		dialog().findViewById(R.id.export_isbinary).performClick();
		assertEquals("Export binary", Shadows.shadowOf(dialog()).getTitle());
		assertEquals(base, field(R.id.export_fname));
		for (int id : APK_ONLY)
			assertEquals(View.GONE, dialog().findViewById(id).getVisibility());
		dialog().findViewById(R.id.export_isbinary).performClick();
		assertEquals("Export APK", Shadows.shadowOf(dialog()).getTitle());
		assertEquals(base + ".apk", field(R.id.export_fname));
		for (int id : APK_ONLY)
			assertEquals(View.VISIBLE, dialog().findViewById(id).getVisibility());
	}

	@Test
	public void binaryExportCopiesTheProgram() throws Exception
	{
		export("program p;\nbegin\nend.");
		dialog().findViewById(R.id.export_isbinary).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Exported successfully", ShadowToast.getTextOfLatestToast());
		// The binary goes next to the source, named after it with no suffix, byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(main.binaryPath).toPath()),
			Files.readAllBytes(new File(folder.getRoot(), "my game").toPath()));
	}

	@Test
	public void apkExportWritesSignedAppWithNamePackageProgramAndIcon() throws Exception
	{
		// The icon is only compared byte for byte, so it need not be a full image. Its presence
		// beside the source is what makes the dialog propose it.
		byte[] icon = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Files.write(new File(folder.getRoot(), "icon.png").toPath(), icon);
		export("program p;\nbegin\nend.");
		assertEquals(folder.getRoot() + "/icon.png", field(R.id.export_icon));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Exported successfully", ShadowToast.getTextOfLatestToast());
		File apk = new File(folder.getRoot(), "my game.apk");
		// isVerified is true only if the signature checks pass. The error list is shown when they
		// do not.
		ApkVerifier.Result result = new ApkVerifier.Builder(apk).build().verify();
		assertTrue(result.getErrors().toString(), result.isVerified());
		ZipFile zip = new ZipFile(apk);
		assertEquals("My game", utf16(read(zip.getInputStream(zip.getEntry("AndroidManifest.xml"))), 838));
		assertEquals("com.mygame", utf16(read(zip.getInputStream(zip.getEntry("resources.arsc"))), 7022));
		assertArrayEquals(Files.readAllBytes(new File(main.binaryPath).toPath()),
			read(zip.getInputStream(zip.getEntry("assets/executable"))));
		assertArrayEquals(read(main.getAssets().open("busybox")),
			read(zip.getInputStream(zip.getEntry("assets/busybox"))));
		assertArrayEquals(icon, read(zip.getInputStream(zip.getEntry("res/drawable/icon.png"))));
		List<String> libs = new ArrayList<>();
		for (ZipEntry e : Collections.list(zip.entries()))
			if (e.getName().startsWith("lib/"))
				libs.add(e.getName().split("/")[1]);
		// There must be exactly one lib/ entry, under the folder picked by the index that
		// ExecCommand.getarch returns.
		assertEquals(Collections.singletonList(new String[] { "armeabi", "x86", "mips" }[ExecCommand.getarch()]), libs);
		zip.close();
	}

	@Test
	public void missingIconWarnsAndKeepsTemplateIconAndBadFolderFails() throws Exception
	{
		export("program p;\nbegin\nend.");
		((EditText) dialog().findViewById(R.id.export_icon)).setText(folder.getRoot() + "/none.png");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast("Icon file not found"));
		File copy = new File(folder.getRoot(), "template.zip");
		Files.copy(main.getAssets().open("ExportEmptyApk"), copy.toPath());
		ZipFile template = new ZipFile(copy);
		ZipFile zip = new ZipFile(new File(folder.getRoot(), "my game.apk"));
		assertArrayEquals(read(template.getInputStream(template.getEntry("res/drawable/icon.png"))),
			read(zip.getInputStream(zip.getEntry("res/drawable/icon.png"))));
		zip.close();
		template.close();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.btnexport));
		idle();
		((EditText) dialog().findViewById(R.id.export_fname)).setText(folder.getRoot() + "/no/such/x.apk");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Export failed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exportOfBadProgramShowsCompileErrorInstead() throws Exception
	{
		// The export compiles first. A compile error shows the error dialog, and the export dialog
		// is never built.
		export("program p;\nbegin\n  x := 1;\nend.");
		assertNotNull(dialog().findViewById(R.id.err_message_tv));
		assertNull(dialog().findViewById(R.id.export_fname));
	}
}
