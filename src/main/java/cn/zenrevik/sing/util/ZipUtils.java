/*
 * Writes a file or directory tree into a zip beside it, named after it plus ".zip". addToZip walks
 * the tree recursively and writes one entry per regular file. Output passes through an Adler32
 * checksum stream and a buffer before the zip stream.
 */
package cn.zenrevik.sing.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * zip文件相关处理 
 *
 */
public class ZipUtils {
	public static void zipFile(File file)throws IOException{
		FileOutputStream f = new FileOutputStream(file.getParent() + File.separator + file.getName() + ".zip");
		CheckedOutputStream csum = new CheckedOutputStream(f, new Adler32());
		ZipOutputStream zos = new ZipOutputStream( new BufferedOutputStream(csum));
		try {
			// A directory starts with an empty prefix, so its own name is left out: zipping dir
			// music that holds a/b.txt yields entry a/b.txt. A single file is stored under its own
			// name.
			addToZip(file, zos, file.isDirectory() ? "" : file.getName());	
			zos.flush();
		} finally {
			zos.close();	
		}
	}

	private static void addToZip(File file,ZipOutputStream zos,String str)throws IOException {
		if (!file.isDirectory()) {
			InputStream is = new FileInputStream(file);
			try {
				ZipEntry entry = new ZipEntry(str);				
				entry.setSize(file.length());
				entry.setTime(file.lastModified());
				zos.putNextEntry(entry);
				byte[] b = new byte[8 * 1024];
				int c;
				// Each read asks for at most 1024 bytes, and only the c bytes read are written.
				while ((c = is.read(b, 0, 1024)) != -1){
					zos.write(b, 0, c);
				}
			
				zos.closeEntry();		
			} finally {
				is.close();
			}
		}else{	    
			// Empty subdirectories add no entry, since only regular files create one.
			File[] f = file.listFiles();
			// 子项的路径前缀, 只计算一次
			if (str.length() == 0){
				str = "";
			}else{
				str += File.separator;
			}
			for (int i = 0; i < f.length; i++) {
				addToZip(f[i], zos, str + f[i].getName());
			}
	    }		
	}
}
