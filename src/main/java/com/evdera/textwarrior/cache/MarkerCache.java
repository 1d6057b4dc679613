package com.evdera.textwarrior.cache;

/**
 * Four slots: slot 0 always holds (0, 0) and is never moved or discarded. Slots 1 to 3 are kept
 * most recently used first, and (-1, -1) marks an empty slot.
 */
public class MarkerCache {
	private Pair[] slots;
	
	public MarkerCache(){
		slots = new Pair[4];
		slots[0] = new Pair(0, 0);
		for (int i = 1; i < 4; ++i) {
			slots[i] = new Pair(-1, -1);
		}
	}

	private boolean updateExisting(int searchCol, int offset){
		boolean found = false;
		for(int i = 1; i < 4; ++i){
			if(slots[i].getFirst() == searchCol){
				found = true;
				slots[i].setSecond(offset);
				break;
			}
		}
		return found;
	}
	
	private void insertFront(int newSearchCol, int newOffset){
		// Rotating slot 3 to the front puts the least recently used marker at index 1, where it is
		// then overwritten.
		moveToFront(3);
		slots[1] = new Pair(newSearchCol, newOffset);
	}
	
	// Pre: 0 <= hitIdx <= N
	// Post: Marker M_hitIdx is moved to slot index 1
	private void moveToFront(int hitIdx){
		if(hitIdx == 0){
			return;
		}
		
		// Move the hit item to the front (crude LRU cache implementation)
		Pair hit = slots[hitIdx];
		for(int i = hitIdx; i > 1; --i){
			slots[i] = slots[i - 1];
		}
		slots[1] = hit;
	}
	
	// Discards cache data with index >= startIndex
	protected final void discardFrom(int startIndex){
		// Cache at index 0 is never discarded
		for(int i = 1; i < 4; ++i){
			// A marker whose offset is exactly startIndex is also cleared.
			if(slots[i].getSecond() >= startIndex){
				slots[i] = new Pair(-1, -1);
			}
		}
	}
	
    /* 
	 * Returns the marker whose first value is nearest to searchCol
	 * and moves it to the front of the cache
	*/
	public Pair takeNearestFirst(int searchCol){
		// Calculate the minimum distance between markers and their target
		// columns.
		int min = Integer.MAX_VALUE;
		int minIdx = 0;
		for(int i = 0; i < 4; ++i){
			int curDist = Math.abs(searchCol - slots[i].getFirst());
			// The strict comparison keeps the lowest index on ties, so slot 0 wins a tie.
			if(min > curDist){
				min = curDist;
				minIdx = i;
			}
		}
		
		Pair markerFound = slots[minIdx];
		moveToFront(minIdx);
		
		return markerFound;
	}
	
	public void record(int searchCol, int offset){
		// Column 0 is already covered by the fixed slot 0, so zero and negative columns are never
		// recorded.
		if(searchCol <= 0){
			return;
		}
		else if(!updateExisting(searchCol, offset)){
			insertFront(searchCol, offset);
		}
	}
	
	/* 
	 * Returns the marker whose second value is nearest to searchCol
	 * and moves it to the front of the cache
	*/
	public Pair takeNearestSecond(int searchCol){
		// Calculate the minimum distance between markers and their target
		// columns.
		int min = Integer.MAX_VALUE;
		int minIdx = 0;
		for(int i = 0; i < 4; ++i){
			int curDist = Math.abs(searchCol - slots[i].getSecond());
			if(min > curDist){
				min = curDist;
				minIdx = i;
			}
		}
		
		Pair markerFound = slots[minIdx];
		moveToFront(minIdx);
				
		return markerFound;
	}
}
