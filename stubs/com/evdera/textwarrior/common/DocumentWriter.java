// Stand-in for the editor library's document writer.
package com.evdera.textwarrior.common;

import java.io.File;

public class DocumentWriter
{
	private final DocumentProvider provider;

	public DocumentWriter(File file, DocumentProvider provider, String encoding, String lineEnding)
	{
		this.provider = provider;
	}

	/** The provider's whole current text. */
	public String write()
	{
		return provider.doc.text.toString();
	}
}
