/*
 * Runs a shell command in a busybox subprocess through files: the input is written to file.stdin,
 * and a one-line script pipes it into the command and redirects output to file.stdout and
 * file.stderr. The constructor blocks until the script ends, so getStdout and getStderr, which
 * read those files under dir, only make sense afterwards.
 */
package com.welveria.droidpascal;

import jackpal.androidterm.Exec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ExecCommand
{
    public static native void chmod777(String s);
	
    public static native int getarch();

    public String dir;
	
	
    public  ExecCommand(String cmd,String input,String outdir)
    {
        try {
            dir=outdir;
            writeFile(input,outdir+"file.stdin");
            // outdir is joined to the file names with no separator, so it must end with one; "/x/"
            // gives "/x/file.stdin".
            String command = "cat "+outdir+"file.stdin | "+cmd + " > "+outdir+"file.stdout 2> "+outdir+"file.stderr\n";
			writeFile(command+"exit\n",outdir+"file.sh");
			System.gc();
			java.lang.Thread.sleep(100);
			String[] sh = new String[] {"sh","-f",outdir+"file.sh"};
			int [] pid=new int[1];
			int ptyfd =Exec.createSubprocess(PasGuiMain.dataDir+"busybox", sh, null, pid);
			Exec.setPtyWindowSize(ptyfd,9000, 9000, 9000, 9000);
			// This blocks until the shell exits. On an exception the output files are replaced, stderr
			// with the error, so no earlier run's output is read as this one's.
			Exec.waitFor(pid[0]);
        } catch(Exception e){
			writeFile("", outdir+"file.stdout");
			writeFile(e.toString(), outdir+"file.stderr");
        }
    }
	
    public static String readOutput(String path)
    {
        StringBuilder str = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(new FileReader(path));
            String line=null;
            // Lines starting with "FIX ME!" or containing the libstdc++ warning are dropped, so
            // lines "a", "FIX ME!", "b" yield "a\nb", since the last newline is removed below. On
            // IOException the text read so far is returned.
            while ((line=in.readLine())!=null) {
				if (line.startsWith("FIX ME!")
					|| line
					.contains("warning: libstdc++.so"))
					continue;
				str.append(line).append('\n');
            }
            if(str.length()!=0)
                str.deleteCharAt(str.length()-1);
            in.close();
        } catch (IOException ignored) {
        }
        return str.toString();
    }
	
    public  String getStdout()
    {
        return readOutput(dir+"file.stdout");
    }

    public  String getStderr()
    {
		return readOutput(dir+"file.stderr");
    }        
	
	public static void writeFile(String text,String path)
	{
		try {
			final BufferedWriter bw = new BufferedWriter(new FileWriter(path));
			bw.write(text);
			bw.flush();
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
