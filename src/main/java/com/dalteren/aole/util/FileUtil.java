/*
 * Saves a bitmap as a PNG file, reads or writes a whole file as a byte array, and trims a path
 * down to its bare file name. Each method catches its own I/O errors and only prints them, so
 * callers see a failure only as a null result, or not at all in the case of writeBytes.
 */
package com.dalteren.aole.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	
	
	public static String saveBitmap(Bitmap bitmap,String filePath,String fileName) {
		
		// Stays null, and is returned as null, unless external storage is mounted, bitmap is
		// non-null and compress reports success.
		String filename = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// ".png" is always appended, so fileName is passed without an extension; for example,
			// ("/sdcard/a", "x") writes /sdcard/a/x.png.
			File fileImage = new File(filePath,  fileName
					+ ".png");
			
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(fileImage);
				if (bitmap != null) {
					
					
					// PNG is lossless, so the quality argument 100 has no effect on the output.
					if (bitmap.compress(
								Bitmap.CompressFormat.PNG, 100,
								out)) {
							out.flush();
							filename=fileImage.getPath();
					}
				}
			} catch (FileNotFoundException e) {
				// Deletes the partly written file so that a failed save leaves nothing behind.
				fileImage.delete();
				e.printStackTrace();
			} catch (IOException e) {
				fileImage.delete();
				e.printStackTrace();
			} finally {

				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return filename;
	}
	
	
	/**
	 * 从文件路径中截取文件名(去掉扩展名)
	 * @param absolutePath 文件路径
	 * @return 去掉扩展名的文件名
	 */
	public static String getFileNameWithoutExtension(String absolutePath) {
		String filename = null;
		
		// Example: "/sdcard/pic/photo.png" has its last slash at 11 and its dot at 17, so the
		// result is "photo"; if either character is missing, the result is null.
		int relFileIdx = absolutePath.lastIndexOf("/");
		int extFileIdx = absolutePath.lastIndexOf(".");
		
		if (relFileIdx != -1 && extFileIdx != -1) {
			filename = absolutePath.substring(relFileIdx + 1, extFileIdx);
		}
		
		return filename;
	}
	/**
	 * 将字节数组写文件
	 */
	public static void writeBytes(byte[] buffer, String path){
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(path);
			fos.write(buffer);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 读文件转化为字节数组
	 */
	public static byte[] readBytes(String path){
		byte[] ret = null;
		FileInputStream is = null;
		ByteArrayOutputStream baos = null;
		try {
			is = new FileInputStream(path);
			// Reads in 1024-byte chunks until read returns -1, so the whole file is held in memory
			// at once.
			byte[] buffer = new byte[1024];
			int count = 0;
			baos = new ByteArrayOutputStream();
			while ((count = is.read(buffer)) != -1) {
				baos.write(buffer, 0, count);
			}
			ret = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(baos != null){
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return ret;
	}
}
