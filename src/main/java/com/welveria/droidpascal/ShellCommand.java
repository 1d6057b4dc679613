/*
 * Runs a command through the busybox shell in dataDir, with three helper threads feeding stdin and
 * collecting stdout and stderr; the constructor blocks until the process exits. The read methods
 * take the matching semaphore before copying the string, so they wait while another holder has
 * that permit.
 */
package com.welveria.droidpascal;

import java.io.IOException;
import java.util.concurrent.Semaphore;

public class ShellCommand
{
	String output = "", errorOutput = "";
	Semaphore outputLock = new Semaphore(1), errorLock = new Semaphore(1);
	Process process;
	public ShellCommand(String command, String stdin, String dataDir)
	{
		try
		{
			process = Runtime.getRuntime().exec(new String[]{dataDir+"busybox", "sh","-c",command});
			(new InputWriter(this, stdin)).start();
			(new OutputReader(this)).start();
			(new ErrorReader(this)).start();
			process.waitFor();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A failed start leaves the exception message as the error output.
			errorOutput = e.getMessage();
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	public String readOutput()
	{
		try
		{
			outputLock.acquire();
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		String out = output;
		outputLock.release();
		return out;
	}
	public String readError()
	{
		try
		{
			errorLock.acquire();
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		String out = errorOutput;
		errorLock.release();
		return out;
	}
}
