/*
 * Builds an Android package for the compiled program, or, in mode 0, just copies the program
 * binary from context.binaryPath to outputPath. Otherwise it streams a template archive from the
 * assets into outputPath+"temp", dropping the stock icon when a custom one exists and dropping
 * native libraries for other architectures. It then appends a manifest and resource table patched
 * at fixed offsets, the program binary, busybox and the optional icon. Last, it signs the temp
 * archive into outputPath and deletes the temp file.
 */
package com.welveria.droidpascal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ApkExporter {
	public String appName;
	public String packageName;
	public String outputPath;
	public String iconPath;
	/**
	 * One path is used both to skip the template icon and to write the custom one, so the archive
	 * never gets two entries with this name; ZipOutputStream rejects duplicate names.
	 */
	public final String iconEntry = "res/drawable/icon.png";
	/**
	 * 0 selects the plain copy; any other value builds and signs a package.
	 */
	public int mode = 0;
	public ApkExporter(String appName, String packageName, String outputPath,
					String iconPath, int mode) {
		this.appName = appName;
		this.packageName = packageName;
		this.outputPath = outputPath;
		this.mode = mode;
		this.iconPath = iconPath;
	}
	/**
	 * Copies in 4096-byte chunks until end of stream but closes neither stream, so a caller can
	 * copy one zip entry and keep writing to the same archive.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		int b = 0;
		byte[] buffer = new byte[4096];
		while ((b = is.read(buffer)) != -1) os.write(buffer, 0, b);
		os.flush();
	}
	public void export(PasGuiMain context) throws IOException {
		if (mode == 0) {
			// copy it
			FileInputStream input = new FileInputStream(context.binaryPath);
			FileOutputStream output = new FileOutputStream(outputPath);
			copyStream(input, output);
			output.flush();
			output.close();
			input.close();
			return;
		}
		ZipOutputStream output = new ZipOutputStream(new FileOutputStream(outputPath + "temp"));
		output.setLevel(Deflater.DEFAULT_COMPRESSION);
		ZipInputStream input = new ZipInputStream(context.getAssets().open("ExportEmptyApk"));
		String icon = null;
		if(new File(iconPath).exists())
			icon = iconPath;
		// "(default)" means no custom icon was chosen, so the toast appears only for a named file
		// that is missing; in both cases icon stays null and the template icon is kept.
		if(!iconPath.equals("(default)"))
		{
			if(icon == null) context.showToast("Icon file not found");
		}
		ZipEntry entry;
		while((entry = input.getNextEntry()) != null)
		{
			// The template icon is skipped here because the custom icon is appended under the same
			// name after the loop.
			if(icon != null && entry.getName().equals(iconEntry)) {input.closeEntry();continue;}
			// keep only the native libraries of the current architecture
			if(entry.getName().startsWith("lib")) {
				// Architecture codes 0, 1 and 2 match armeabi, x86 and mips here; a lib entry
				// whose name has none of these three is always kept.
				if(entry.getName().contains("armeabi") && ExecCommand.getarch() != 0) {input.closeEntry();continue;}
				if(entry.getName().contains("x86") && ExecCommand.getarch() != 1) {input.closeEntry();continue;}
				if(entry.getName().contains("mips") && ExecCommand.getarch() != 2) {input.closeEntry();continue;}				
			}
			// The new entry carries only the name, so the output stream computes sizes and
			// compression itself instead of reusing the template's.
			output.putNextEntry(new ZipEntry(entry.getName()));
			if(!entry.isDirectory()) copyStream(input, output);
			output.closeEntry();
			input.closeEntry();
		}
		input.close();
		
		// The manifest is read fully into memory because it must be patched at fixed offsets
		// before it is written.
		output.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		byte[] dataBuffer = new byte[1024];
		InputStream assetsInput = context.getAssets().open("ExportManifest");
		ByteArrayOutputStream incoming = new ByteArrayOutputStream();
		int b;
		while((b=assetsInput.read(dataBuffer))!=-1) incoming.write(dataBuffer, 0, b);
		assetsInput.close();
		incoming.flush();
		byte[] manifest = incoming.toByteArray();
		incoming.close();
		// overwrite the length-prefixed 16-bit string in the template
		// The length byte counts chars. The loop stores each char as a little-endian 16-bit unit.
		// For "Demo", 838 becomes 4, the units go to 840..847 and the terminator to 848.
		manifest[838] = (byte)appName.length();
		for(int i = 0; i < appName.length(); i++)
		{
			manifest[840 + i * 2] = (byte)appName.charAt(i);
			manifest[841 + i * 2] = (byte)(appName.charAt(i) >> 8);
		}
		manifest[840 + appName.length() * 2] = 0;
		output.write(manifest);
		output.closeEntry();
		
		output.putNextEntry(new ZipEntry("resources.arsc"));
		incoming = new ByteArrayOutputStream();
		assetsInput = context.getAssets().open("ExportResources");
		while((b=assetsInput.read(dataBuffer))!=-1) incoming.write(dataBuffer, 0, b);
		assetsInput.close();
		incoming.flush();
		byte[] resources = incoming.toByteArray();
		incoming.close();
		// Only the low byte of each 16-bit unit is written and the odd offsets keep the template's
		// bytes; for "a.b", 7022 becomes 3, bytes go to 7024, 7026 and 7028, and the terminator
		// goes to 7030.
		resources[7022] = (byte)packageName.length();
		byte[] packageNameA = packageName.getBytes("UTF-8");
		for(int i = 0; i < packageName.length(); i++)
		{
			resources[7024 + i * 2] = packageNameA[i];
		}
		resources[7024 + packageName.length() * 2] = 0;
		output.write(resources);
		output.closeEntry();
		
		output.putNextEntry(new ZipEntry("assets/executable"));
		InputStream exec = new FileInputStream(context.binaryPath);
		while((b = exec.read(dataBuffer)) != -1)
		{
			output.write(dataBuffer, 0, b);
		}
		exec.close();
		output.closeEntry();

		output.putNextEntry(new ZipEntry("assets/busybox"));
		InputStream bb = context.getAssets().open("busybox");
		copyStream(bb, output);
		bb.close();
		output.closeEntry();
		
		if(icon != null)
		{
		output.putNextEntry(new ZipEntry(iconEntry));
		InputStream inicon = new FileInputStream(icon);
		while((b = inicon.read(dataBuffer)) != -1) output.write(dataBuffer, 0, b);
		inicon.close();
		output.closeEntry();
		}
		
		// The archive must be closed so the signer reads a complete file.
		output.flush();
		output.close();
		try
		{
		// If signing fails, the temp file stays and export throws, so the caller reports the
		// failure.
		kellinwood.security.zipsigner.ZipSigner signer = new kellinwood.security.zipsigner.ZipSigner();
		// Signs with the signer's built-in test key.
		signer.setKeymode("testkey");
		signer.signZip(outputPath+"temp", outputPath);
		new File(outputPath+"temp").delete();
		}catch(Exception e){throw new IOException(e);}
	}
}
