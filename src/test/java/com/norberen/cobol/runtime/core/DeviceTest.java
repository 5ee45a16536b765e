/*
 * Checks that the pipe device's stream, written and read on one thread, gives back all 5000 bytes
 * in order. The read loops because a single readBytes may return fewer bytes than asked for.
 */
package com.norberen.cobol.runtime.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeviceTest {

	@Test(timeout = 10000)
	public void pipeReadsBackMoreThanItsBufferWrittenInOneThread() {
		Stream pipe = Device.findDevice("pipe").getStream(null, "pipe");
		byte[] data = new byte[5000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		pipe.writeBytes(data, 0, data.length);
		pipe.flush();

		byte[] back = new byte[data.length];
		int read = 0;
		while (read < back.length) {
			read += pipe.readBytes(back, read, back.length - read);
		}
		assertEquals(data.length, read);
		assertArrayEquals(data, back);
	}
}
