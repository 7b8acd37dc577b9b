package j2ab.android.io;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Stand-in for the J2AB bridge that the project runs on, written from its callers: a stream that
 * sends each line written to it to android.util.Log under the given tag.
 */
public class LogOutputStream extends OutputStream {

	private final String tag;
	private final ByteArrayOutputStream line = new ByteArrayOutputStream();

	public LogOutputStream(String tag) {
		this.tag = tag;
	}

	public synchronized void write(int b) {
		if (b == '\n') {
			flush();
		} else {
			line.write(b);
		}
	}

	public synchronized void flush() {
		if (line.size() > 0) {
			Log.i(tag, line.toString());
			line.reset();
		}
	}
}
