// Stand-in for the Base64 helper: hands the work on to java.util.Base64.
package com.a.a.a.a.a;

import java.util.Base64;

public class a_2
{
	public static byte[] a(byte[] data)
	{
		return Base64.getEncoder().encode(data);
	}

	public static byte[] a(String s)
	{
		return Base64.getDecoder().decode(s);
	}
}
