// Stand-in for the terminal library's Term screen: runs a shell on plain pipes, shows its output
// in a TextView and sends lines typed in an EditText to its input.
package jackpal.androidterm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class Term extends Activity
{
	public static String shellCommand, initialCommand, workDir;
	/** The screen stays open after the shell ends. */
	public static boolean waitAfterExit;

	public TextView output;
	public EditText input;
	ScrollView scroll;
	Process process;
	final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		scroll = new ScrollView(this);
		output = new TextView(this);
		scroll.addView(output);
		input = new EditText(this);
		input.setSingleLine(true);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		input.setOnEditorActionListener((v, actionId, event) ->
		{
			send(input.getText().toString() + "\n");
			input.setText("");
			return true;
		});
		layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		try
		{
			process = new ProcessBuilder(shellCommand.split(" ")).directory(new File(workDir)).redirectErrorStream(true).start();
		}
		catch (Exception e)
		{
			output.setText(e.toString());
			return;
		}
		new Thread(this::readOutput).start();
		send(initialCommand + "\n");
	}

	void send(String text)
	{
		try
		{
			OutputStream out = process.getOutputStream();
			out.write(text.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
		catch (Exception e)
		{
			// The shell has already ended.
		}
	}

	void readOutput()
	{
		char[] buf = new char[4096];
		try (Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
		{
			int n;
			while ((n = in.read(buf)) > 0)
			{
				// Escape sequences such as those of clear are dropped, as a TextView cannot show them.
				String text = new String(buf, 0, n).replaceAll("\u001b\\[[0-9;?]*[A-Za-z]", "");
				handler.post(() ->
				{
					output.append(text);
					scroll.post(() -> scroll.fullScroll(ScrollView.FOCUS_DOWN));
				});
			}
			process.waitFor();
		}
		catch (Exception e)
		{
		}
		if (!waitAfterExit)
			handler.post(this::finish);
	}

	@Override
	protected void onDestroy()
	{
		if (process != null)
			process.destroy();
		super.onDestroy();
	}
}
