/*
 * Replays a recorded session file against a live server. The constructor loads each entry through
 * BINPSessionAction.readAction. setHost opens one unpooled connection, and it must run before any
 * step. A type 2 step resends the recorded request bundle, while a type 3 step reads the server's
 * reply and compares it byte by byte with the recorded one. stepAction() walks the list with a
 * cursor that setCounter moves, and replayAllToHost runs the whole list, stopping at the first
 * mismatch.
 */
package com.norberen.cobol.connector.transport.utils;

import com.norberen.cobol.connector.transport.BINPStream;
import com.norberen.cobol.connector.transport.GUID;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

public class BINPSessionReplay {
	private Vector actions = new Vector();

	/**
	 * One id per replay instance, sent with every request bundle.
	 */
	String guid = (new GUID()).toString();

	private BINPStream client = null;

	private DataOutputStream physcialDos = null;

	private DataInputStream physicalDis = null;

	private int stepCounter = 0;

	private byte[] actualReply = null;

	public BINPSessionReplay(File f) throws FileNotFoundException, IOException {
		DataInputStream dis = new DataInputStream(new FileInputStream(f));
		try {
			// An EOFException ends loading and keeps the entries already read. Entries with an
			// unknown type are still added, and stepAction returns false for them.
			while (dis.available() != 0) {
				BINPSessionAction bsa = new BINPSessionAction();
				bsa.readAction(dis);
				this.actions.add((BINPSessionAction) bsa);
			}
		} catch (EOFException eofx) {
		} finally {
			dis.close();
		}
	}

	public void setHost(InetAddress iaHost, int port) throws IOException,
			Exception {
		// Later calls keep the first connection and ignore the new host and port.
		if (client == null) {
			client = new BINPStream(iaHost, port);
			client.setPoolConnection(false);
			this.physcialDos = new DataOutputStream(client.getOutputStream());
			this.physicalDis = new DataInputStream(client.getInputStream());
		}
	}

	public int getActionsTotal() {
		return actions.size();
	}

	public boolean setCounter(int c) {
		// c may equal the size, which marks the end; stepping from there makes Vector.get throw.
		if (c <= actions.size()) {
			this.stepCounter = c;
			return true;
		}
		return false;
	}

	public boolean stepAction() throws IOException {
		// Post-increment: the cursor advances even if the step fails or throws.
		return stepAction(stepCounter++);
	}

	private boolean stepAction(int c) throws IOException {
		return stepAction((BINPSessionAction) getAction(c));
	}

	public BINPSessionAction getAction(int c) {
		return (BINPSessionAction) actions.get(c);
	}

	public boolean stepAction(BINPSessionAction bsa) throws IOException {
		switch (bsa.getAction()) {
		case 2: {
			byte bundle[] = bsa.getBundle();
			ByteArrayOutputStream baos = new ByteArrayOutputStream(
					bundle.length);
			DataOutputStream dos = new DataOutputStream(baos);
			dos.write(bundle);
			client.writeMessageBundle((byte) 0,
					dos, this.physcialDos, baos, guid,
					0,
					0, baos,
					true, false, "NoProgramName",
					Boolean.TRUE);
			return true;
		}
		case 3: {
			byte bundle[] = bsa.getBundle();
			DataInputStream replyDis = client.readMessage(physicalDis);

			// Reads exactly as many bytes as were recorded; a shorter reply makes readFully throw
			// EOFException.
			actualReply = new byte[bundle.length];
			replyDis.readFully(actualReply);

			// true while the actual reply matches the recorded one
			boolean diff = true;
			byte[] diffBuffer = new byte[bundle.length];
			// Any differing byte makes the step return false.
			for (int c = 0; c < bundle.length; c++) {
				if (bundle[c] != actualReply[c]) {
					diffBuffer[c] = actualReply[c];
					diff = false;
				} else
					diffBuffer[c] = 32;
			}

			if (!diff) {
				return false;
			}

			return true;
		}
		default:
			return false;
		}
	}

	public boolean replayAllToHost() throws IOException {
		Enumeration e = actions.elements();

		while (e.hasMoreElements()) {
			BINPSessionAction bsa = (BINPSessionAction) e.nextElement();
			if (stepAction(bsa) == false) {
				return false;
			}

		}

		return true;
	}

	/**
	 * Loads a trace, connects to port 9003 on the local host, moves the cursor to entry 4 and runs
	 * two steps.
	 */
	public static void main(String[] args) throws Exception {
		BINPSessionReplay bsr;

		bsr = new BINPSessionReplay(new File(
				"mfbin_trace_21.mfbinp"));
		bsr.setHost(InetAddress.getLocalHost(), 9003);
		bsr.setCounter(4);
		bsr.stepAction();
		bsr.stepAction();
	}

	public Vector getActions() {
		return actions;
	}

	public byte[] getActualReply() {
		return actualReply;
	}

	public BINPStream getClient() {
		return client;
	}
}
