/*
 * Wraps one command run by ExecCommand when isExec is set, or by ProcessRunner otherwise, and
 * returns that runner's output and error text.
 */
package com.welveria.droidpascal;

public class CommandRunner
{
	ExecCommand execCommand;
	ProcessRunner scriptCommand;
	
	public CommandRunner(String command, String stdin, String dir, boolean isExec)
	{
		execCommand = null;
		scriptCommand = null;
		if (isExec) execCommand = new ExecCommand(command, stdin, dir);
		else scriptCommand = new ProcessRunner(command, stdin, dir);
	}
	
	public String getOutput()
	{
		// A null execCommand means the constructor built scriptCommand instead.
		return execCommand != null? execCommand.getStdout() : scriptCommand.getOutput();
	}
	
	public String getError()
	{
		return execCommand != null? execCommand.getStderr() : scriptCommand.getError();
	}
}
