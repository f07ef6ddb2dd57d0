/*
 * Tracks download state for one file split into 16 KiB blocks and writes each received block into
 * the target file at its offset. downSize counts only the contiguous prefix from block 0. Blocks
 * that arrive ahead of that prefix are kept in noContinuousBlock until the gap fills, then folded
 * into downSize. After each accepted block the state is serialized to a ".map" file under the
 * cache path, or that file is deleted once every block is in. setFileSize must come before any
 * block write, because block counts and sizes are derived from fileSize.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.utils.KwDebug;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.HashSet;

public class CacheItem implements Serializable {
	public static final int blockSize = 16 * 1024; // 16k
	private static final long serialVersionUID = 1L;
	private static final String mapExt = ".map";
	private Sign sign;
	private int fileSize;
	private String filePath;

	/**
	 * Indexes of blocks written past the contiguous prefix. writeBlock creates this set lazily,
	 * and it is not serialized, so a restored item knows only its prefix.
	 */
	private HashSet<Integer> noContinuousBlock;
	/**
	 * Bytes in the contiguous prefix starting at block 0, not the total bytes written.
	 */
	private int downSize;
	
	/**
	 * Set once writeBlockToFile has created the missing target file; writeObject does not store
	 * it.
	 */
	private boolean createFile;

	public CacheItem(Sign sign, String filePath) {
		KwDebug.classicAssert(sign != null);
		this.sign = sign;
		this.downSize = 0;
		this.filePath = filePath;
	}

	/**
	 * Reads fields in exactly the order writeObject writes them: both sign halves, fileSize,
	 * downSize, then filePath. createFile and noContinuousBlock keep their defaults.
	 */
	private void readObject(java.io.ObjectInputStream stream) throws IOException {
		long s1 = stream.readLong();
		long s2 = stream.readLong();
		sign = new Sign(s1, s2);
		fileSize = stream.readInt();
		downSize = stream.readInt();
		filePath = stream.readUTF();
	}

	private void writeObject(ObjectOutputStream stream) {
		try {
			stream.writeLong(sign.s1);
			stream.writeLong(sign.s2);
			stream.writeInt(fileSize);
			stream.writeInt(downSize);
			stream.writeUTF(filePath);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public boolean checkFile() {
		File file = new File(filePath);
		return file.exists() && file.length() == fileSize;
	}

	boolean deleteMapFile() {
		boolean res = false;
		try {
			String path = Cache.getInstance().getCachePath()
					+ sign.toFileName() + mapExt;
			File mapFile = null;
			try {
				mapFile = new File(path);
				res = mapFile.delete();
			} catch (Exception e) {
				KwDebug.classicAssert(false);
			}
		} catch (Throwable e) {
		} finally {
		}
		return res;
	}

	/**
	 * Uses one bit per block, rounded up to whole bytes: 3 blocks give 1 byte and 9 blocks give 2.
	 */
	public int getBitemapLength() {
		return getFileBlock() % 8 == 0 ? getFileBlock() / 8
				: getFileBlock() / 8 + 1;
	}

	/**
	 * Every block is blockSize except the last, which holds the remainder. For fileSize 40000
	 * there are 3 blocks, and block 2 is 40000 - 2*16384 = 7232 bytes. An index past the end
	 * asserts and returns 0.
	 */
	public int getBlockSize(int blockIndex) {
		int res = 0;
		if (blockIndex >= getFileBlock()) {
			KwDebug.classicAssert(false);
			return res;
		}
		if (blockIndex == getFileBlock() - 1) {
			return fileSize - blockIndex * blockSize;
		} else {
			res = blockSize;
		}
		return res;
	}

	/**
	 * Counts the blocks covered by the prefix, including a partial one. While the prefix holds
	 * only whole blocks, this is the index of the block that would extend it.
	 */
	public int getDownBlock() {
		return downSize / blockSize + (downSize % blockSize > 0 ? 1 : 0);
	}

	public synchronized int getDownSize() {
		return downSize;
	}

	public int getFileBlock() {
		return fileSize / blockSize + (fileSize % blockSize > 0 ? 1 : 0);
	}

	public synchronized String getFilePath() {
		return filePath;
	}

	public synchronized int getFileSize() {
		return fileSize;
	}

	String getMapFile() {
		return null;
	}

	public synchronized Sign getSign() {
		return sign;
	}

	/**
	 * A block is present if it lies inside the contiguous prefix or was recorded as written ahead
	 * of it.
	 */
	public boolean isDown(int index) {
		if(getDownBlock() > index)
			return true;
		else if(noContinuousBlock == null)
			return false;
		return noContinuousBlock.contains(Integer.valueOf(index));
	}

	public boolean isDownComplete() {
		return (this.fileSize == this.downSize && this.fileSize > 0);
	}
	
	void saveMap() {
	}

	public synchronized void setFileSize(int fileSize) {
		KwDebug.classicAssert(fileSize > 0);
		this.fileSize = fileSize;
	}

	/**
	 * Returns false for a bad index, a wrong length, or a block already held ahead of the prefix.
	 * A failed disk write throws IOException instead.
	 */
	public synchronized boolean writeBlock(int index, byte[] piece)
			throws IOException {
		boolean res = false;
		if (index < 0 || index >= getFileBlock()
				|| piece.length != getBlockSize(index)) {
			return res;
		}
		if(noContinuousBlock == null)
			noContinuousBlock = new HashSet<Integer>();
		if(noContinuousBlock.contains(index))
			return res;
		if(!writeBlockToFile(index, piece)) {
			throw new IOException();
		}
		// Only the block right after the prefix extends it; any stored blocks that follow are then
		// absorbed. With {2,3} stored and block 1 arriving at prefix 1, downSize grows by blocks
		// 1, 2 and 3 and the set empties.
		if(index == getDownBlock()) {
			downSize += piece.length;
			int i = index + 1;
			while(noContinuousBlock.contains(i)) {
				downSize += getBlockSize(i);
				noContinuousBlock.remove(i);
				++i;
			}
		}
		else {
			if(index < getFileBlock() && !noContinuousBlock.contains(index))
				noContinuousBlock.add(index);
		}
		
		// Once the prefix covers all blocks the map file is deleted; otherwise it is rewritten so
		// progress is kept on disk.
		if(getDownBlock() == getFileBlock()) {
			deleteMapFile();
		}
		else
		{
			writeMapFile();
		}
		res = true;
		return res;
	}
	
	
	boolean writeBlockToFile(int index, byte[] piece) {
		boolean res = false;
		if (piece.length != getBlockSize(index)) {
			KwDebug.classicAssert(false, "error data.length");
			return res;
		}
		RandomAccessFile fullFile = null;
		try {
			File file = new File(filePath);
			if(!file.exists() && createFile) {
			}
			if (!file.exists() && !createFile) {
				file.createNewFile();
				createFile = true;
			}
			// setLength sizes the file to fileSize on every write, so a block can be placed at
			// index * blockSize before earlier blocks exist.
			fullFile = new RandomAccessFile(filePath, "rw");
			fullFile.setLength(fileSize);
			fullFile.seek(index * blockSize);
			fullFile.write(piece);
			res = true;
		} catch (IOException e) {
		} catch (Throwable e) {
		} finally {
			if (fullFile != null) {
				try {
					fullFile.close();
				} catch (Throwable e1) {
				}
			}
		}
		return res;
	}
	
	/**
	 * Overwrites the map file with the form writeObject produces; any failure returns false.
	 */
	boolean writeMapFile() {
		boolean res = false;
		try {
			String path = Cache.getInstance().getCachePath()
					+ sign.toFileName() + mapExt;
			ObjectOutputStream out = null;
			try {
				FileOutputStream os = new FileOutputStream(path, false);
				out = new ObjectOutputStream(os);
				out.writeObject(this);
				out.flush();
				out.close();
				res = true;
			} catch (FileNotFoundException e) {
				KwDebug.classicAssert(false);
			} catch (IOException e) {
				KwDebug.classicAssert(false);
			} finally{
				if (out != null) {
					try {
						out.close();
					} catch (IOException e1) {
					}
				}
			}

		} catch (Throwable e) {
			return false;
		} finally {
		}
		return res;
	}
}
