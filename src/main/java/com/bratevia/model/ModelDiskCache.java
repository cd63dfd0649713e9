package com.bratevia.model;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Keeps fixed size records of doubles in a temporary file, mapped into memory a chunk at a time,
 * so that meshes larger than the heap can be built.
 */
public class ModelDiskCache {

	/**
	 * Bytes per mapped chunk; a multiple of 8, so that no double straddles two chunks.
	 */
	private static final long CHUNK_SIZE = 1l << 27;

	private int fields;
	private long size;
	private FileChannel channel;
	private MappedByteBuffer[] chunks;

	/**
	 * @param records the number of records the cache holds.
	 * @param fields the number of doubles in each record.
	 */
	public ModelDiskCache(int records, int fields) {
		this.fields = fields;
		// A long, so that a large records times fields count does not overflow int before it
		// becomes a byte count.
		this.size = (long) records * fields * 8;
		// Rounded up, so a size that is not a whole number of chunks still gets a last, shorter
		// chunk.
		this.chunks = new MappedByteBuffer[(int) ((size + CHUNK_SIZE - 1) / CHUNK_SIZE)];
		try {
			File file = File.createTempFile("mesh", ".cache");
			file.deleteOnExit();
			this.channel = new RandomAccessFile(file, "rw").getChannel();
			// Where the system allows it, the open file is removed at once, so its space is
			// freed as soon as the mesh is no longer used.
			file.delete();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void set(int record, int field, double value) {
		long offset = offset(record, field);
		// The remainder is below CHUNK_SIZE (2^27), so it always fits an int buffer index.
		chunk(offset).putDouble((int) (offset % CHUNK_SIZE), value);
	}

	public double get(int record, int field) {
		long offset = offset(record, field);
		return chunk(offset).getDouble((int) (offset % CHUNK_SIZE));
	}

	private long offset(int record, int field) {
		return ((long) record * fields + field) * 8;
	}

	private MappedByteBuffer chunk(long offset) {
		int index = (int) (offset / CHUNK_SIZE);
		// Chunks are mapped only when first touched.
		if (chunks[index] == null) {
			long start = index * CHUNK_SIZE;
			try {
				// The last chunk maps only what is left. A READ_WRITE map past the file's end
				// makes the file grow to cover it.
				chunks[index] = channel.map(FileChannel.MapMode.READ_WRITE, start, Math.min(CHUNK_SIZE, size - start));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return chunks[index];
	}

}
