package com.torvaren.vds.ui;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class JTextAreaOutputStream extends OutputStream {

	private final JTextArea logArea;
	/**
	 * Static, so pausing affects every instance and all streams at once; bytes written while
	 * paused are dropped, not buffered.
	 */
	public static boolean isLoggingPause = false;
	private final StringBuilder sb = new StringBuilder();

	public JTextAreaOutputStream(JTextArea logArea) {
		if (logArea == null) {
			throw new IllegalArgumentException("Destination is null...");
		}
		this.logArea = logArea;
	}

	@Override
	public void write(byte buffer[], int offset, int length) throws IOException {
		
		if(isLoggingPause)
			return;
		
		final String text = new String(buffer, offset, length);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				synchronized (logArea) {
					// Once the area passes 2000 lines it is cleared entirely before appending,
					// which bounds memory at the cost of losing earlier log text.
					if(logArea.getLineCount() > 2000)
						logArea.setText(null);

					logArea.append(text);
					// Moving the caret to the end keeps the newest output scrolled into view.
					logArea.setCaretPosition(logArea.getDocument().getLength());
				}
			}
		});

	}

	/**
	 * Overriding the write() abstract method of OutputStream class as well. Here we:
	 * - get byte data from JavaVM and convert into character and put into the StringBuilder
	 * - check if the byte data is a new line "\n" if so, we add this current line in StringBuilder into the text Area
	 */
	@Override
	public void write(int b) throws IOException {

		if(isLoggingPause)
			return;

		//store the char into the string builder
		if (b != '\n') {
			// Each byte is cast to one char, so multi-byte characters are split across chars
			// rather than decoded.
			sb.append((char) b);
			return;
		}

		// meet line terminator character, append the current line into text area and start new line
		final String text = sb.toString() + "\n";
		//start new line
		sb.setLength(0);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				synchronized (logArea) {
					if(logArea.getLineCount() > 2000)
						logArea.setText(null);
					
					logArea.append(text);
					logArea.setCaretPosition(logArea.getDocument().getLength());
				}
			}
		});
	}
}
