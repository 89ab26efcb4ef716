// Stand-in for the com.iss image loader: singleton that keeps the configuration given to init.
package com.iss.imageloader.core;

public class ImageLoader {

	private static ImageLoader instance;

	private ImageLoaderConfiguration configuration;

	protected ImageLoader() {
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** Keeps the first configuration; later calls are ignored. */
	public synchronized void init(ImageLoaderConfiguration configuration) {
		if (configuration == null) {
			throw new IllegalArgumentException("ImageLoader configuration can not be initialized with null");
		}
		if (this.configuration == null) {
			this.configuration = configuration;
		}
	}
}
