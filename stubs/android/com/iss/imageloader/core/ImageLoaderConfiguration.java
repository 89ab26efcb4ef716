// Stand-in for the com.iss image loader: holds the configuration the app builds; loads no images.
package com.iss.imageloader.core;

import android.content.Context;

import com.iss.imageloader.cache.disc.naming.Md5FileNameGenerator;
import com.iss.imageloader.cache.memory.impl.WeakMemoryCache;

public final class ImageLoaderConfiguration {

	final Context context;
	final int threadPoolSize;
	final int threadPriority;
	final int memoryCacheSize;
	final boolean denyCacheImageMultipleSizesInMemory;
	final Md5FileNameGenerator discCacheFileNameGenerator;
	final WeakMemoryCache memoryCache;

	private ImageLoaderConfiguration(Builder builder) {
		context = builder.context;
		threadPoolSize = builder.threadPoolSize;
		threadPriority = builder.threadPriority;
		memoryCacheSize = builder.memoryCacheSize;
		denyCacheImageMultipleSizesInMemory = builder.denyCacheImageMultipleSizesInMemory;
		discCacheFileNameGenerator = builder.discCacheFileNameGenerator;
		memoryCache = builder.memoryCache;
	}

	public static class Builder {

		private final Context context;
		private int threadPoolSize;
		private int threadPriority;
		private int memoryCacheSize;
		private boolean denyCacheImageMultipleSizesInMemory;
		private Md5FileNameGenerator discCacheFileNameGenerator;
		private WeakMemoryCache memoryCache;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder threadPoolSize(int threadPoolSize) {
			this.threadPoolSize = threadPoolSize;
			return this;
		}

		public Builder threadPriority(int threadPriority) {
			this.threadPriority = threadPriority;
			return this;
		}

		public Builder memoryCacheSize(int memoryCacheSize) {
			this.memoryCacheSize = memoryCacheSize;
			return this;
		}

		public Builder denyCacheImageMultipleSizesInMemory() {
			this.denyCacheImageMultipleSizesInMemory = true;
			return this;
		}

		public Builder discCacheFileNameGenerator(Md5FileNameGenerator generator) {
			this.discCacheFileNameGenerator = generator;
			return this;
		}

		public Builder memoryCache(WeakMemoryCache memoryCache) {
			this.memoryCache = memoryCache;
			return this;
		}

		/**
		 * No defaults are filled in here, so unset fields stay 0, false or null, whereas the
		 * library's builder fills empty fields with default values.
		 */
		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(this);
		}
	}
}
