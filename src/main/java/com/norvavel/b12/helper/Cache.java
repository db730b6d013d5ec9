/*
 * Holds one static CacheHelper reference that any class can read or replace through
 * Cache.imageCache.
 */
package com.norvavel.b12.helper;

public class Cache {
	
	public static CacheHelper imageCache;
	
	Cache() {

	}
}
