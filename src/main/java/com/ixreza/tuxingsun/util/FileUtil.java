/*
 * Helpers for files on external storage, with paths built from SDPATH, which comes from Constans.
 * Static methods read or write a whole file, build exit-image paths, delete a file or directory
 * tree and compute a file's MD5 hex string. The instance method inputSD copies a stream into a new
 * file, calling createSDDir and then createSDFile so the directory exists before the file is
 * created.
 */
package com.ixreza.tuxingsun.util;

import com.ixreza.tuxingsun.interfaces.Constans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import org.apache.http.util.EncodingUtils;

public class FileUtil implements Constans{
	public FileUtil()
	{
	}

	/**
	 * The buffer is sized from available() and filled by a single read, then decoded in charSet;
	 * any exception leaves the result as "".
	 */
	public static String Read(String fileName, String charSet)
	{
		String strRestult = "";
		FileInputStream fin = null;
		try
		{
			fin = new FileInputStream(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			strRestult = EncodingUtils.getString(buffer, charSet);
			fin.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return strRestult;
	}
	
	/**
	 * Always encodes as UTF-8 and returns true only when both the write and the close succeed.
	 */
	public static boolean Write(File file, String Content)
	{
		FileOutputStream fout = null;
		byte[] buffer = EncodingUtils.getBytes(Content, "UTF-8");
		try
		{
			fout = new FileOutputStream(file);
			fout.write(buffer);
			fout.close();
			return true;
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/***************************************************************
	 * 退出站厅图
	 * 
	 * @param stationid
	 * @return
	 */
	public static File getExitImageFile(int stationid) {
		// Example: stationid 12 gives SDPATH + "suzhousubway/exit_big/12.jpg".
		return new File(SDPATH + "suzhousubway" + File.separator + "exit_big"
				+ File.separator + stationid + ".jpg");
	}

	/***************************************************************
	 * 退出站厅图
	 * 
	 * @param stationid
	 * @return
	 */
	public static String getExitImagePath(int stationid) {
		// Builds the same string that getExitImageFile wraps in a File.
		return SDPATH + "suzhousubway" + File.separator + "exit_big"
				+ File.separator + stationid + ".jpg";
	}

	/**
	 * 根据路径删除指定的目录或文件，无论存在与否
	 * 
	 * @param file
	 *            要删除的目录或文件
	 */
	public static void delete(File file) {
		// 是文件，直接删除
		if (file.isFile()) {
			file.delete();
			return;
		}

		// 如果是目录文件，遍历 递归删除目录中的文件
		if (file.isDirectory()) {
			// listFiles returns null on an I/O error, so null is treated like an empty directory.
			File[] filelist = file.listFiles();
			//如果目录为空，则删除后返回
			if(filelist == null || filelist.length == 0)
			{ 
				file.delete();
				return;
			}
			// Children go first because File.delete fails on a directory that is not empty; a path
			// that is neither a file nor a directory is left alone.
			for (int i = 0; i < filelist.length; i++) {
				//把每个文件用这个方法进行迭代
				delete(filelist[i]);
			}
			//删除文件夹
			file.delete();
		}
	}

	/**
	 * 计算文件的MD5值
	 * 
	 * @param file
	 * @return
	 */
	public static String getMd5ByFile(File file) {
		// Stays null when the file cannot be opened, mapped or hashed.
		String value = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// Maps the whole file read-only, so the digest covers file.length() bytes.
			MappedByteBuffer byteBuffer = in.getChannel().map(
					FileChannel.MapMode.READ_ONLY, 0, file.length());
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			// Signum 1 keeps the number non-negative, and %032x left-pads it with zeros, so a
			// digest whose first byte is 0x0a still yields 32 hex characters, beginning "0a".
			BigInteger bi = new BigInteger(1, md5.digest());
			value = String.format("%032x", bi);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}
	
	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public File createSDFile(String fileName) throws IOException {
		// createNewFile returns false if the file already exists, and that result is ignored, so
		// an existing file is returned as is; the parent directory must already exist.
		File path = new File(SDPATH + fileName);
		path.createNewFile();
		return path;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 */
	public File createSDDir(String dirName) {
		// mkdir creates only the last path level, and its result is ignored.
		File dir = new File(SDPATH + dirName);
		dir.mkdir();
		return dir;
	}

	
	/**
	 * @param path
	 *            目录全路径
	 * @param fileName
	 *            文件名
	 * @param inputstream
	 *            输入流
	 * @return
	 */
	public File inputSD(String path, String fileName, InputStream inputstream) {
		// path is joined directly to fileName, so it must end with a separator: "maps/" with
		// "a.png" gives SDPATH + "maps/a.png". The caller keeps ownership of inputstream, which is
		// not closed here.
		File file = null;
		OutputStream outputstream = null;
		try {
			createSDDir(path);
			file = createSDFile(path + fileName);
			outputstream = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count = 0;
			// Copies 4096-byte chunks until read returns -1 at end of stream.
			while ((count = inputstream.read(buffer)) != -1) {
				outputstream.write(buffer, 0, count);
			}

			outputstream.flush();// 清除缓冲区

		} catch (IOException e) {

			e.printStackTrace();
			// Returning null tells the caller that the copy failed, even if a partial file is left
			// behind.
			file = null;
		} finally {
			try {
				if(outputstream != null)
				outputstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	
}
