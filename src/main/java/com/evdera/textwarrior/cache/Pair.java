package com.evdera.textwarrior.cache;

/** Two ints; the second one can be changed. */
public class Pair
{
	private final int first;
	private int second;

	public Pair(int first, int second)
	{
		this.first = first;
		this.second = second;
	}

	public int getFirst()
	{
		return first;
	}

	public int getSecond()
	{
		return second;
	}

	public void setSecond(int second)
	{
		this.second = second;
	}
}
