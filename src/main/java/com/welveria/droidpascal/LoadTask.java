/*
 * Prepares the compiler toolchain in the background. onPreExecute, on the UI thread, deletes
 * busybox and the units directory when the data version check fails. If the units directory is
 * missing, it sets needsUnpack and shows a progress dialog that cannot be cancelled, and it copies
 * busybox from the assets if absent. doInBackground unpacks two asset archives, publishing
 * whole-percent progress to the dialog, then marks the tools executable; onPostExecute dismisses
 * the dialog.
 */
package com.welveria.droidpascal;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class LoadTask extends AsyncTask<Void, Integer, Void>
{
	boolean needsUnpack;
	final PasGuiMain main; 
	/**
	 * bytesWritten accumulates across both archives, so the percentage covers the whole unpack;
	 * lastPercent stops the same value from being published repeatedly.
	 */
	public long bytesWritten = 0, lastPercent = 0;
	final String[] tools = new String[]{"as", "ld", "busybox", "fpc", "ptop"};
	/**
	 * These tools are also passed to main.ignoreText before being made executable.
	 */
	final String[] runnableTools = new String[]{"fpc", "ptop"};
	public LoadTask (PasGuiMain context)
	{
		needsUnpack = false;
		main = context;
		context.progressDialog = new ProgressDialog(main);
	}
	// total unpacked size in bytes for the current architecture
	public long totalSize()
	{
		// The default of 1 keeps the division in unzip from dividing by zero on an unknown
		// architecture.
		switch(ExecCommand.getarch())
		{
		case 0: return 26390028;
		case 1: return 27086548;
		case 2: return 16553113;
		default: return 1;
		}
	}
	
	protected Void runTask(Void... args)
	{
		if(needsUnpack)
		{
			File unitsdir = new File(main.unitsDir);
			unitsdir.mkdir();
			boolean unpacked = unzip("fpcunits.zip", main.unitsDir);
			// &= evaluates both sides, so the second archive is unpacked even when the first
			// fails.
			unpacked &= unzip("binaries.zip", PasGuiMain.dataDir);
			// Version files are written only after both archives have been unpacked without error,
			// so a failed unpack is done again at the next start.
			if(unpacked) main.writeVersionFiles();
		}
		
		// Runs whether or not an unpack happened.
		for(int i = 0; i < tools.length; i++)
		{
			if(Arrays.asList(runnableTools).contains(tools[i]))
			{
				try
				{
					main.ignoreText(PasGuiMain.dataDir+tools[i]);
				}catch(Exception e){}
			}
			main.makeExecutable(PasGuiMain.dataDir+tools[i]);			
		}
		return null;
	}
	/**
	 * Returns true only if the whole archive is extracted; any exception is printed and gives
	 * false, leaving files already written in place. dest must end with a separator, because entry
	 * names are appended directly.
	 */
	public boolean unzip(String zippath, String dest)
	{
        try  { 
             InputStream f = main.getAssets().open(zippath);
             int size;
             byte[] buffer = new byte[4096];
             ZipInputStream zin = new ZipInputStream(f);
             ZipEntry ze = null;
             (new File(dest)).mkdirs();
             while ((ze = zin.getNextEntry()) != null) { 
                 String path = dest + ze.getName();
                 path = path.replace('/', File.separatorChar);
                 path = path.replace('\\', File.separatorChar);
                 File unzipFile = new File(path);  
                 if (ze.isDirectory()) { 
                     unzipFile.mkdirs(); 
                 } else { 
                     FileOutputStream out = new FileOutputStream(path);
                 	while ((size = zin.read(buffer, 0, 4096)) > -1) {
                         out.write(buffer, 0, size);
                         bytesWritten += size;
                         // Example for arch 0: after 263901 bytes, 100*263901/26390028 truncates
                         // to 1.
                         long percent = 100*bytesWritten/totalSize();
                         if(lastPercent != percent)
                         	{
                        	 	publishProgress((int)percent);
                        	 	lastPercent = percent;
                        	}
                     }
                     out.close();
                 }
                 zin.closeEntry();
             }
             zin.close();
             return true;
         }  catch(Exception ex) {
             ex.printStackTrace();
             return false;
         }
	}
	protected void finishTask(Void v) {
		super.onPostExecute(v);
		{
			// The dialog is shown only when an unpack was needed, so it is dismissed only if
			// showing.
			if(main.progressDialog.isShowing()) main.progressDialog.dismiss();
		}
	}
	protected void updateProgress(Integer... progress)
	{
		main.progressDialog.setMessage("Unpacking started.\nPlease wait...\n"+progress[0].toString()+"% complete");
	}
	@Override
	protected Void doInBackground(Void... params) {
		return runTask(params);
	}

	@Override
	protected void onPostExecute(Void o) {
		finishTask(o);
	}

	@Override
	protected void onPreExecute() {
		try
		{
			// Deleting both forces busybox to be copied again below and the units to be unpacked
			// again.
			if(!main.checkDataVersion()) 
			{
				(new File(PasGuiMain.dataDir+"busybox")).delete();
				main.deleteRecursive(new File(main.unitsDir));
			}
		}catch(Exception e){};
		// The unpack decision rests only on whether the units directory exists.
		if(!(new File(main.unitsDir)).exists())
		{
			needsUnpack = true;
			main.progressDialog.setMessage("Unpacking started.\nPlease wait...");
			main.progressDialog.setCancelable(false);
			main.progressDialog.show();
		}
		boolean e = (new File(PasGuiMain.dataDir+"busybox")).exists();
		try
		{
			if(!e)
			{
				InputStream in = main.getAssets().open("busybox");
			  	OutputStream out = new FileOutputStream(PasGuiMain.dataDir+"busybox");
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1){
					out.write(buf, 0, len);
				}
				in.close();
				out.flush();
				out.close();
			}
		}
		catch(Exception ex){Log.e("PascalGUI","Busybox: "+ex.getMessage());};
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}
}
