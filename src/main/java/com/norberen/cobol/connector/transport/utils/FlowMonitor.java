/*
 * Relays a binary message protocol between clients and a destination server and records the
 * traffic. startMonitor binds nothing itself: the constructor opens the listening port, then
 * startMonitor accepts clients in an endless loop. For each client it opens a BINPStream to the
 * destination and starts two portReader threads, one per direction. The two threads share one
 * BINPSessionRecorder, one GUID and the same BINPStream. The request and response text areas must
 * be set before a client connects to be attached to that connection's recorder.
 */
package com.norberen.cobol.connector.transport.utils;

import com.norberen.cobol.connector.transport.BINPStream;
import com.norberen.cobol.connector.transport.GUID;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JTextArea;

public class FlowMonitor {
	/**
	 * Direction codes passed to portReader: FLOW_FROM_CLIENT messages are recorded with
	 * writeMessage, any other value with writeReplyMessage.
	 */
	static final int FLOW_FROM_CLIENT = 1;
	static final int FLOW_FROM_SERVER = 2;
	static final String header = "MF BINP\000";
	static byte[] header_in_bytes = header.getBytes();

	/**
	 * Static, so the constructor and main set it for every instance, and both reader threads read
	 * it.
	 */
	static boolean debug = false;
	private ServerSocket client = null;

	/**
	 * Numbers accepted connections from 1 and names their trace files, so the second connection
	 * records to mfbinp_flowtrace_2.mfbinp.
	 */
	int connection_count = 1;
	private int port2Monitor = -1;
	private int destinationPort = 1;
	private InetAddress destinationHost = null;
	private boolean compress = false;
	private JTextArea requestArea;
	private JTextArea responseArea;

	public FlowMonitor(int port2Monitor, int destinationPort,
			InetAddress destinationHost, boolean debug, boolean compress) {
		this.port2Monitor = port2Monitor;
		this.destinationPort = destinationPort;
		this.destinationHost = destinationHost;
		// This writes the shared static flag, so the most recently constructed monitor decides
		// debug output for all of them.
		FlowMonitor.debug = debug;
		this.compress = compress;

		System.out.println("MFBINP: reading from " + port2Monitor
				+ " and send to " + destinationPort + " (compress="
				+ compress + ")");

		// If binding fails, client stays null and startMonitor returns at once.
		try {
			client = new ServerSocket(port2Monitor);
		} catch (IOException e) {
			e.printStackTrace(System.out);
		}
	}

	public void startMonitor() {
		// Returns only if the listening socket could not be bound. A failure while setting up one
		// connection is reported and the loop waits for the next client.
		if (client == null)
			return;
		for (;;) // loop forever
			try {
				Socket clientSocket = client.accept(); // wait for client
														// connection
				BINPStream destination;
				// If the destination cannot be reached, the accepted socket is closed before
				// rethrowing, so the client is not left connected while the loop waits for the
				// next one.
				try {
					destination = new BINPStream(destinationHost, destinationPort);
				} catch (Exception e) {
					clientSocket.close();
					throw e;
				}
				// One recorder per connection, written by both reader threads.
				BINPSessionRecorder binStream = new BINPSessionRecorder(
						new File("mfbinp_flowtrace_" + connection_count
								+ ".mfbinp"));

				if (getRequestArea() != null)
					binStream.setMessage2ServerJList(getRequestArea());

				if (getResponseArea() != null)
					binStream.setReplyFromServerJList(getResponseArea());

				// One GUID per connection; both directions tag every bundle with its string form.
				GUID guid = new GUID();

				if (debug) {
					System.out.println("DEBUG: compress = " + compress);
				}

				// Set before the readers start, so every relayed bundle uses this setting.
				destination.setCompress(compress);

				portReader client2server = new portReader(new DataInputStream(
						new BufferedInputStream(clientSocket.getInputStream())),
						new DataOutputStream(new BufferedOutputStream(
								destination.getOutputStream())),
						FLOW_FROM_CLIENT, connection_count, binStream, guid,
						destination);

				portReader server2client = new portReader(new DataInputStream(
						new BufferedInputStream(destination.getInputStream())),
						new DataOutputStream(new BufferedOutputStream(
								clientSocket.getOutputStream())),
						FLOW_FROM_SERVER, connection_count, binStream,
						guid, destination);

				client2server.start();
				server2client.start();

				// Only reached after both threads start, so a failed setup leaves the count
				// unchanged and the next connection reuses the same trace file name.
				connection_count++;

			} catch (UnknownHostException e) {
				e.printStackTrace(System.out);
			} catch (Exception e) {
				// Setup failures other than UnknownHostException are printed only in debug mode.
				if (debug) {
					System.out
							.println("Exception during startup of threads for client/server proxies");
					e.printStackTrace(System.out);
				}
			}
	}

	public static void main(String orgArgs[]) throws IOException {
		FlowMonitor flowMonitor = null;
		Vector newArgs = new Vector();
		Properties options = new Properties();
		ConcurrentHashMap validOptions = new ConcurrentHashMap();
		validOptions.put("debug", "");

		int ret = ParseArguments.parseArguments(orgArgs, newArgs, options,
				validOptions);

		// A value other than -1 is used as the index of the rejected argument in orgArgs.
		if (ret != -1) {
			System.out.println("FlowMonitor: " + orgArgs[ret] + " is invalid");
			System.exit(0);
		}

		debug = options.getProperty("debug", null) != null;
		// Both options are presence flags; their values are ignored.
		boolean compress = options.getProperty("compress", null) != null;

		// One argument, or more than three, falls to the usage message.
		switch (newArgs.size()) {
		case 0:
			flowMonitor = new FlowMonitor(8200, 9003, InetAddress
					.getLocalHost(), debug, compress);
			break;

		case 2: // port1 & port2
			flowMonitor = new FlowMonitor(Integer
					.parseInt((String) newArgs.get(0)), Integer
					.parseInt((String) newArgs.get(1)), InetAddress
					.getLocalHost(), debug, compress);
			break;

		case 3: // port1 & port2 & destination host
			flowMonitor = new FlowMonitor(Integer
					.parseInt((String) newArgs.get(0)), Integer
					.parseInt((String) newArgs.get(1)), InetAddress
					.getByName((String) newArgs.get(2)), debug, compress);
			break;

		default:
			System.out
					.println("Unknown arguments passed to FlowMonitor, use: FlowMonitor firstPort secondPort");
			return;
		}

		flowMonitor.startMonitor();
	}

	/**
	 * Relays one direction of one connection: it reads a message, records it, then re-sends it,
	 * until a read, record or write fails or the stream ends.
	 */
	public class portReader extends Thread {

		private DataInputStream dis = null;
		private DataOutputStream dos = null;
		private BINPSessionRecorder binStream = null;

		private int direction;
		private int connection_count;
		private String guid = null;
		private BINPStream rawSocket = null;

		public portReader(DataInputStream dis, DataOutputStream dos,
				int direction, int connection_count,
				BINPSessionRecorder binStream, GUID guid, BINPStream rawSocket) {
			this.dis = dis;
			this.dos = dos;
			this.direction = direction;
			this.connection_count = connection_count;
			this.binStream = binStream;
			// The GUID is turned into a string once and reused for every bundle this thread
			// writes.
			this.guid = guid.toString();
			this.rawSocket = rawSocket;
		}

		@Override
		public void run() {
			int message_number = 1;
			byte[] buf = null;

			for (;;) {
				try {
					// Null means end of stream. The thread then closes both of its streams, which
					// ends the other direction too.
					if (rawSocket.readMessage(dis) == null) // if EOF or socket closed
						break;
				} catch (IOException e) {
					if (debug) {
						System.out
								.println("Exception during message bundle read");
						e.printStackTrace();
					}

					break;
				}

				// The message just read is fetched from the BINPStream that both directions share.
				buf = rawSocket.getLastMessage();

				// Locks the recorder because the opposite-direction thread writes to the same
				// recorder.
				synchronized (binStream) {
					try {
						if (direction == FlowMonitor.FLOW_FROM_CLIENT)
							binStream.writeMessage(buf);
						else
							binStream.writeReplyMessage(buf);
					} catch (IOException e) {
						e.printStackTrace();
						if (debug) {
							System.out.println("Exception writing client reply...");
							e.printStackTrace(System.out);
						}

						// A recording failure stops relaying in this direction, not just the
						// recording.
						break;
					}

					message_number++;
				}

				// Write it to the stream
				try {
					// Wraps the message in a bundle tagged with the connection GUID and writes it
					// to the opposite side.
					rawSocket.writeMessageBundle((byte) 0, dos, buf, guid, 0);
				} catch (IOException e) {
					if (debug) {
						System.out
								.println("Exception during message bundle write");
						e.printStackTrace();
					}

					break;
				}
			}
			// Each close gets its own try so that one failure does not skip the rest; the recorder
			// is closed by whichever thread ends first and again by the other.
			try {
				dis.close();
			} catch (IOException e) {
			}
			try {
				dos.close();
			} catch (IOException e) {
			}
			try {
				binStream.close();
			} catch (IOException e) {
			}
		}

		@SuppressWarnings("unused")
		private int digest_type = 0;
		private byte[] digest = null;

	}

	public JTextArea getRequestArea() {
		return requestArea;
	}

	/**
	 * Applies only to connections accepted after this call.
	 */
	public void setRequestArea(JTextArea requestArea) {
		this.requestArea = requestArea;
	}

	public JTextArea getResponseArea() {
		return responseArea;
	}

	public void setResponseArea(JTextArea responseArea) {
		this.responseArea = responseArea;
	}

}
