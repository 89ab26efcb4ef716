// Stand-in for the com.iss image loader: the weak-reference memory cache (only constructed by the app).
package com.iss.imageloader.cache.memory.impl;

public class WeakMemoryCache {

	/**
	 * Nothing is cached here, unlike the library's cache, which holds bitmaps through weak
	 * references.
	 */
	public WeakMemoryCache() {
	}
}
