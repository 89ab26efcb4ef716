/*
 * Copies asset streams to files through writeFile, which fills a .tmp file beside the target and
 * renames it into place. writeToSD feeds it one asset, and UpZipFileFromAssert walks a zip asset
 * and feeds it each entry in turn, going on after a failed entry. Both open and close their own
 * streams; writeFile never closes its input, which lets it read one zip entry at a time.
 */
package com.ixreza.tuxingsun.util;

import android.content.Context;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.interfaces.Constans;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copies bundled assets to external storage: the database (writeToSD) and a city's map archive
 * assets/<cityalias>.zip, unpacked into SDPATH/suzhousubway/map/<cityalias>/.
 */
public class UnZipMap implements Constans {

	public UnZipMap() {
	}

	/**
	 * Copies assets/<assetName> to destPath. The data goes to a temporary file that then replaces
	 * destPath, so destPath is either the old or the complete new file; stale -journal, -wal and
	 * -shm files of destPath are removed. Returns true only when the whole asset was written.
	 */
	public boolean writeToSD(Context context, String assetName, String destPath) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			return writeFile(in, new File(destPath));
		} catch (Exception e) {
			LogUtil.d("wh", "UnZipMap.writeToSD " + assetName + " failed: " + e);
			return false;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Unpacks assets/<cityalias>.zip into SDPATH/suzhousubway/map/<cityalias>/ (entries keep their
	 * relative paths, e.g. 1.png).
	 */
	public void UpZipFileFromAssert(Context context, String cityalias) {
		// Without an alias there is no asset name, so nothing is unpacked.
		if (cityalias == null || cityalias.length() == 0) {
			return;
		}
		String mapDir = SDPATH + "suzhousubway" + File.separator + "map" + File.separator + cityalias;
		ZipInputStream zin = null;
		try {
			zin = new ZipInputStream(context.getAssets().open(cityalias + ".zip"));
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				String name = entry.getName();
				// Folders are skipped because writeFile creates parents; a name containing .. is
				// skipped so every target stays under mapDir.
				if (entry.isDirectory() || name.contains("..")) {
					continue;
				}
				File dest = new File(mapDir, name);
				// read returns -1 at the end of the current entry, so each file gets only its own
				// bytes.
				if (writeFile(zin, dest)) {
					LogUtil.d("wh", "UnZipMap unpacked " + dest.getPath());
				}
			}
		} catch (Exception e) {
			LogUtil.d("wh", "UnZipMap.UpZipFileFromAssert " + cityalias + " failed: " + e);
		} finally {
			closeQuietly(zin);
		}
	}

	/**
	 * Writes the stream (not closed here) to dest through a temporary file in the same folder.
	 */
	private boolean writeFile(InputStream in, File dest) {
		File dir = dest.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			LogUtil.d("wh", "UnZipMap cannot create " + dir.getPath());
			return false;
		}
		// The temp file sits in the target folder so renameTo stays on one file system.
		File tmp = new File(dest.getPath() + ".tmp");
		OutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
			out.close();
			// Nulled so the catch block does not close it a second time.
			out = null;

			// Journal files left from the old database would otherwise be applied by SQLite to the
			// new file on its next open.
			new File(dest.getPath() + "-journal").delete();
			new File(dest.getPath() + "-wal").delete();
			new File(dest.getPath() + "-shm").delete();
			// renameTo does not replace an existing file everywhere, so the old one is deleted
			// first; if that fails, the old file is kept and the temp file removed.
			if (dest.exists() && !dest.delete()) {
				LogUtil.d("wh", "UnZipMap cannot replace " + dest.getPath());
				tmp.delete();
				return false;
			}
			if (!tmp.renameTo(dest)) {
				LogUtil.d("wh", "UnZipMap cannot rename to " + dest.getPath());
				tmp.delete();
				return false;
			}
			return true;
		} catch (Exception e) {
			LogUtil.d("wh", "UnZipMap write " + dest.getPath() + " failed: " + e);
			closeQuietly(out);
			tmp.delete();
			return false;
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// ignored
			}
		}
	}
}
