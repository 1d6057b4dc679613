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

/**
 * Unpacks the compiler assets on first run. onPreExecute runs on the UI thread, doInBackground on
 * a worker thread, and onPostExecute back on the UI thread.
 */
class UnpackTask extends AsyncTask<Void, Integer, Void> {
		final PasGuiMain activity;
		boolean unpackRequired = false; 

		public UnpackTask(PasGuiMain activity) { 
		    this.activity = activity;
			activity.progressDialog = new ProgressDialog(activity);
		} 
		
		public long bytesDone = 0;		
		public long lastProgress = 0;
		
		final String tools[] = {"as", "ld", "busybox", "fpc", "ptop"};
		final String compilerTools[] = {"fpc", "ptop"};
		
		/**
		* Approximate total unpacked size for the current architecture, used for the progress percentage
		*/
		public long getArchSize() {
		 	// Starts at 1 so that an architecture other than 0, 1 or 2 still gives a non-zero
		 	// divisor for the progress percentage.
		 	long size = 1;
		 	switch(ExecCommand.getarch()) {
		 		case 0: size = 13596349L;  break;
		 		case 1: size = 13682712L;  break;
		 		case 2: size = 16553113L;  break;
		 	}
		 	return size;
		}
		
		/**
		* Run activity under protection of AsyncTask
		*/
		protected Void unpackAll(Void... params) { 
		    // unpackRequired is set only in onPreExecute, when the units directory is missing.
		    // Otherwise the task goes straight to preparing the tools.
		    if (unpackRequired) {
				new File(activity.unitsDir).mkdir();
				// Unpack libraries
				boolean unpacked = unzipAsset("fpcunits.zip", activity.unitsDir);
				// Unpack executables				
				unpacked &= unzipAsset("binaries.zip", PasGuiMain.baseDir);
				
				// This runs on the worker thread, not the UI thread, and only when both archives
				// were unpacked without error.
				if (unpacked) activity.onUnpackFinished();
			}
			// Prepare the installed tools; the compiler tools are made executable first
			for (int i = 0; i < tools.length; i++) {
				// Only fpc and ptop are made executable, and any failure there is ignored. Every
				// tool in the list is still passed to prepareTool.
				if (Arrays.asList(compilerTools).contains(tools[i]))
					try { activity.setExecutable(PasGuiMain.baseDir + tools[i]); } catch (Exception e1) {}
				activity.prepareTool(PasGuiMain.baseDir + tools[i]); 
			}
			return null; 
		} // DoInBackground
		
		public boolean unzipAsset(String zPath, String oPath) {
			// Any exception abandons the rest of this archive and is printed. Files already
			// written stay, and the caller is told by a false result.
			try { 
				byte[] buffer = new byte[4096];

				InputStream is = activity.getAssets().open(zPath);	        		        		

				ZipInputStream zipinputstream = new ZipInputStream(is);
				ZipEntry zipentry;
				// oPath is joined to entry names with no separator added, so it must already end
				// with one.
				new File(oPath).mkdirs();
				zipentry = zipinputstream.getNextEntry();

				while (zipentry != null) {
					// For each entry determine whether it's a file
					// or directory and create accordingly.
					String entryName = oPath + zipentry.getName();
					// Both slash styles are mapped to the platform separator, whichever one the
					// archive used.
					entryName = entryName.replace('/', File.separatorChar);
					entryName = entryName.replace('\\', File.separatorChar);

					File newFile = new File(entryName);
					if (zipentry.isDirectory()) {
						// Assume directories are stored parents first then children.
						newFile.mkdirs();
						zipentry = zipinputstream.getNextEntry();
						continue;
					}

					FileOutputStream fileoutputstream = new FileOutputStream(entryName);             

					int n;        
					while ((n = zipinputstream.read(buffer, 0, 4096)) > -1) {
						fileoutputstream.write(buffer, 0, n);
						bytesDone = bytesDone + n;
						// This is an integer percentage of the approximate arch size. For example,
						// 6798174 * 100 / 13596349 gives 49.
						final long progress = bytesDone * 100 / getArchSize();
						// Progress is published only when the whole percentage changes, which
						// keeps UI updates to about one per percent.
						if (lastProgress != progress) {
							publishProgress((int) progress);
							lastProgress = progress;
						}
					}

					fileoutputstream.close(); 
					zipinputstream.closeEntry();
					zipentry = zipinputstream.getNextEntry();
				}//while

				zipinputstream.close();
				return true;
			} catch (Exception e) { e.printStackTrace(); return false; }
		}
		
		/**
		* Dismiss progress dialog after unpacking
		*/
		protected void dismissProgress(Void result) { 
		    super.onPostExecute(result); 
		    if (activity.progressDialog.isShowing()) {
		    	activity.progressDialog.dismiss(); 
		    }
		} 
		
		/**
		* Update the progress dialog message
		*/
		protected void showProgress(Integer... values) { 
			// values[0] is the single percentage published from unzipAsset.
			activity.progressDialog.setMessage("Unpacking started.\nPlease wait...\n" + values[0].toString() + "% complete");
		} 
		
		/************************* OVERRIDES *************************/
		
		@Override
		protected Void doInBackground(Void... params) {
			return unpackAll(params);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			dismissProgress(result);
		}
		
		@Override
		protected void onPreExecute()
		{
			try {
				// When not installed, busybox and the units directory are removed so that both get
				// extracted again below.
				if (!activity.isInstalled()) {				
					new File(PasGuiMain.baseDir + "busybox").delete();
					activity.deleteRecursive(new File(activity.unitsDir));
				}
			} catch(Exception cpe) {
			}					
			// A missing units directory is what triggers unpacking. The dialog cannot be
			// cancelled, so the user has to wait for it.
			if (!(new File(activity.unitsDir).exists())) { 
				unpackRequired = true;
				activity.progressDialog.setMessage("Unpacking started.\nPlease wait...");
				activity.progressDialog.setCancelable(false);						
				activity.progressDialog.show();
			}

			// Busybox is copied here on the UI thread, before doInBackground starts.
			boolean busyboxExists = (new File(PasGuiMain.baseDir + "busybox")).exists();

			try {
				if (!busyboxExists) {
					final InputStream unzip = activity.getAssets().open("busybox");
					OutputStream unzipto = new FileOutputStream(PasGuiMain.baseDir + "busybox");
					byte[] buffer = new byte[1024];
					int length;
					while ((length = unzip.read(buffer)) != -1) {unzipto.write(buffer, 0, length);}
					unzip.close();
					unzipto.flush();
					unzipto.close();
				}
			} catch (Exception e) { Log.e("PascalGUI", "Busybox: "+e.getMessage()); }
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			showProgress(values);
		}		
	}  // UnpackTask
