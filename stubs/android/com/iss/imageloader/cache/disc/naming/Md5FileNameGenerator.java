// Stand-in for the com.iss image loader: the disc cache file name generator (only constructed by the app).
package com.iss.imageloader.cache.disc.naming;

public class Md5FileNameGenerator {

	/**
	 * No file names are generated here, unlike the library's generator, which hashes the image
	 * URI.
	 */
	public Md5FileNameGenerator() {
	}
}
