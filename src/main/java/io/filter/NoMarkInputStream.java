/*
 * Input stream base with no underlying stream. It reports mark as unsupported, ignores mark and
 * reset, and routes single-byte read through the three-argument read.
 */
package io.filter;

import java.io.FilterInputStream;
import java.io.IOException;

public abstract class NoMarkInputStream extends FilterInputStream {
	protected NoMarkInputStream() {
		super(null);
	}

	public final boolean markSupported() {
		return false;
	}

	public final synchronized void mark(int i) {
	}

	public final synchronized void reset() {
	}

	public final int read() throws IOException {
		if (read(null, 0, 1) == -1) {
			return -1;
		}
		throw null;
	}
}
