/*
 * Packs directory trees into zip archives with ZipOutputStream. The static zipDir creates name.zip
 * beside the directory, writes through a buffer and an Adler32 checksum stream, and recurses to
 * add only file entries named by their relative path. The instance method zip writes into a stream
 * the caller owns and closes, also adds an entry ending in "/" for each directory, and copies
 * bytes one at a time.
 */
package cn.zenrevik.sing.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/**
	 * 压缩一个目录 压缩后的文件放在该目录所在的目录下
	 * 
	 * @throws IOException
	 */
	public static void zipDir(File file) throws IOException {
		// Example: a directory /data/songs is written to /data/songs.zip.
		FileOutputStream fos1 = new FileOutputStream(file.getParent() + File.separator + file.getName() + ".zip");
		CheckedOutputStream csum = new CheckedOutputStream(fos1, new Adler32());
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(csum));
		try {
			// The empty base puts the directory's children at the archive root, without the
			// directory's own name.
			zipDir(file, zos, "");
			zos.flush();
		} finally {
			// Closing finishes the archive and closes the wrapped streams, even when an entry
			// fails.
			zos.close();
		}
	}

	/**
	 * 压缩一个目录 zos不能关闭
	 * 
	 * @param resFile
	 *            要压缩的目录
	 * @param baseDir
	 *            基目录 比如有二级目录a b a下面有目录c 那么如果baseDir是"" 则压缩后b在根目录下面 是"a" 则压缩后b在目录a 下面
	 * @throws IOException
	 */

	private static void zipDir(File resFile, ZipOutputStream zos, String baseDir) throws IOException {
		if (!resFile.isDirectory()) {

			InputStream in = new FileInputStream(resFile); // 读入需要压缩的文件
			// 分配一个新的ZipEntry，路径为baseDir
			ZipEntry entry = new ZipEntry(baseDir);
			// Size and time come from the file on disk before any byte is copied.
			entry.setSize(resFile.length());
			entry.setTime(resFile.lastModified());
			try {
				zos.putNextEntry(entry);
				// 用缓冲区来读入文件
				int n = 0;
				byte buffer[] = new byte[1024 * 8];
				// Each read asks for at most 1024 bytes, though the buffer holds 8 KB.
				while ((n = in.read(buffer, 0, 1024)) != -1)
					zos.write(buffer, 0, n);
				zos.closeEntry();
			} finally {
				// The input is closed even if writing fails, and the exception still propagates.
				in.close(); // 关闭输入流
			}
		} else {
			// An empty directory adds no entry, so it does not appear in the archive.
			File[] fileList = resFile.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				// Names join with the platform separator: base "a" and child "c" give "a/c" on
				// Unix.
				zipDir(fileList[i], zos, baseDir + (baseDir.length() == 0 ? "" : File.separator) + fileList[i].getName());
			}
		}
	}

	// 逐字节写入文件，目录写入以"/"结尾的条目
	public void zip(ZipOutputStream zos, File file, String base) throws IOException {
		try {
			System.out.println("Zipping " + file.getName());

			// A file entry's name is base as given; a missing file throws before any bytes are
			// copied.
			if (!file.isDirectory()) {
				System.out.println("Read File !");
				ZipEntry entry = new ZipEntry(base);// 一个ZipEnty代表压缩包文件中的一份文件实体
				zos.putNextEntry(entry);// 将此点对准在压缩文件中写入实体的开始位置
				FileInputStream fis = new FileInputStream(file);
				System.out.println("base " + base);
				try {
					int oc = 0;
					// No closeEntry is needed here, because the next putNextEntry or the caller's
					// close ends this entry.
					while ((oc = fis.read()) != -1) {
						zos.write(oc);
					}
				} finally {
					fis.close();
				}
			} else {
				System.out.println("Read Directory !");
				File fl[] = file.listFiles();
				zos.putNextEntry(new ZipEntry(base + "/"));
				// With base "a", the directory entry is "a/" and its children become "a/x"; an
				// empty base still writes a "/" entry but leaves children unprefixed.
				base = base.length() == 0 ? "" : base + "/";
				for (int i = 0; i < fl.length; i++) {
					zip(zos, fl[i], base + fl[i].getName());
				}
			}
		} catch (FileNotFoundException e) {
			// Failures are printed and passed on, so the caller learns that the archive is incomplete.
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

}
