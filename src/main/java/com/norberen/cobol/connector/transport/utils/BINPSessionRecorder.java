package com.norberen.cobol.connector.transport.utils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JTextArea;

/**
 * Writes the messages of a session to a recording file, in the form BINPSessionAction.readAction
 * reads it back: for each message an int action (2 = sent to the server, 3 = reply from the
 * server), an int length and the message bytes (without the bundle header).
 */
public class BINPSessionRecorder
{
	static final int MESSAGE_TO_SERVER = 0x00000002;
	static final int REPLY_FROM_SERVER = 0x00000003;

	private DataOutputStream fileDos = null;
	private JTextArea message2ServerJList = null;
	private JTextArea replyFromServerJList = null;

	public BINPSessionRecorder(File sessionFile) throws IOException
	{
		fileDos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(sessionFile)));
	}

	public synchronized void writeMessage(byte[] message) throws IOException
	{
		writeAction(MESSAGE_TO_SERVER, message, message2ServerJList);
	}

	public synchronized void writeReplyMessage(byte[] message) throws IOException
	{
		writeAction(REPLY_FROM_SERVER, message, replyFromServerJList);
	}

	private void writeAction(int action, byte[] message, JTextArea area) throws IOException
	{
		fileDos.writeInt(action);
		fileDos.writeInt(message.length);
		fileDos.write(message);
		// flushed at once, so the file holds every message even if the session is never closed
		fileDos.flush();

		if (area != null) {
			BINPSessionAction sessionAction = new BINPSessionAction(action, message);
			try {
				sessionAction.intpretMFBINPMessage();
			} catch (Exception ex) {
				// shown undecoded
			}
			area.append(sessionAction.toString() + "\n");
		}
	}

	public synchronized void close() throws IOException
	{
		fileDos.close();
	}

	public void setMessage2ServerJList(JTextArea message2ServerJList)
	{
		this.message2ServerJList = message2ServerJList;
	}

	public void setReplyFromServerJList(JTextArea replyFromServerJList)
	{
		this.replyFromServerJList = replyFromServerJList;
	}
}
