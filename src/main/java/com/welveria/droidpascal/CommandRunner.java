package com.welveria.droidpascal;

public class CommandRunner
{
	ExecCommand execCommand;
	ProcessRunner scriptCommand;
	
	public CommandRunner(String dir, String command, String stdin, boolean isExec)
	{
		execCommand = null;
		scriptCommand = null;
		// Exactly one runner is set, chosen by isExec; the getters read whichever is non-null.
		if (isExec) execCommand = new ExecCommand(dir, command, stdin);
		else scriptCommand = new ProcessRunner(dir, command, stdin);
	}
	
	public String getOutput()
	{
		return execCommand != null? execCommand.getStdout() : scriptCommand.getOutput();
	}
	
	public String getError()
	{
		return execCommand != null? execCommand.getStderr() : scriptCommand.getError();
	}
}
