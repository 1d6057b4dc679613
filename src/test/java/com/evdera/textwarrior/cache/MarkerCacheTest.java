package com.evdera.textwarrior.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MarkerCacheTest
{
	@Test
	public void nearestMarkerWinsAndSlotZeroCoversTheStart()
	{
		MarkerCache cache = new MarkerCache();
		cache.record(10, 100);
		cache.record(20, 200);
		assertEquals(20, cache.takeNearestFirst(18).getFirst());
		assertEquals(100, cache.takeNearestSecond(120).getSecond());
		// A tie goes to the lower slot, and slot 0 is (0, 0).
		assertEquals(0, cache.takeNearestFirst(5).getFirst());
		// Columns of 0 or less are never recorded.
		cache.record(0, 50);
		assertEquals(0, cache.takeNearestFirst(0).getSecond());
	}

	@Test
	public void leastRecentlyUsedMarkerIsReplacedAndUpdatesKeepTheirSlot()
	{
		MarkerCache cache = new MarkerCache();
		cache.record(10, 100);
		cache.record(20, 200);
		cache.record(30, 300);
		// Using 10 makes 20 the least recently used, so a fourth marker replaces it.
		cache.takeNearestFirst(10);
		cache.record(40, 400);
		assertEquals(10, cache.takeNearestFirst(18).getFirst());
		cache.record(30, 333);
		assertEquals(333, cache.takeNearestFirst(31).getSecond());
	}

	@Test
	public void discardClearsMarkersFromAnOffsetButKeepsSlotZero()
	{
		MarkerCache cache = new MarkerCache();
		cache.record(10, 100);
		cache.record(20, 200);
		cache.discardFrom(200);
		assertEquals(10, cache.takeNearestFirst(25).getFirst());
		cache.discardFrom(0);
		assertEquals(0, cache.takeNearestFirst(25).getFirst());
	}
}
