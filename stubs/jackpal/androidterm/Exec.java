// Stand-in for the terminal library's native Exec class: runs commands with ProcessBuilder.
package jackpal.androidterm;

import java.util.HashMap;
import java.util.Map;

public class Exec
{
	static final Map<Integer, Process> processes = new HashMap<Integer, Process>();

	public static int createSubprocess(String cmd, String[] args, String[] env, int[] pid)
	{
		String[] line = new String[args.length + 1];
		line[0] = cmd;
		System.arraycopy(args, 0, line, 1, args.length);
		try
		{
			Process p = new ProcessBuilder(line).start();
			pid[0] = (int)p.pid();
			synchronized (processes)
			{
				processes.put(pid[0], p);
			}
			return pid[0];
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	public static void setPtyWindowSize(int fd, int row, int col, int xpixel, int ypixel)
	{
		// No pty here, so there is nothing to size.
	}

	public static int waitFor(int pid)
	{
		Process p;
		synchronized (processes)
		{
			p = processes.remove(pid);
		}
		if (p == null)
			return -1;
		try
		{
			return p.waitFor();
		}
		catch (InterruptedException e)
		{
			return -1;
		}
	}
}
