package com.renrovo.commons.common;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class Streams {

	private static final String UTF8 = "UTF-8";

	/**
	 * reads the stream as UTF-8 text, line by line; lines are joined with '\n'
	 */
	public static String readAllText(InputStream stream) throws IOException {
		// Reads line by line, so the result never ends with a line break. The caller keeps
		// ownership of the stream and it is left open.
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, UTF8));
		StringBuilder builder = new StringBuilder();
		// readLine drops every terminator: "\r\n" comes out as '\n', a trailing break is lost, and
		// an empty stream gives an empty string.
		String line = reader.readLine();
		while (line != null) {
			builder.append(line);
			line = reader.readLine();
			if (line != null)
				builder.append('\n');
		}
		return builder.toString();
	}

	/**
	 * reads every byte of the stream, line separators included, and decodes it with the given charset
	 */
	public static String readAllTextButReallyAll(InputStream stream, String charset) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = stream.read(buffer)) != -1) {
			bytes.write(buffer, 0, read);
		}
		// Decoding once at the end keeps intact any multi-byte character that straddles two reads.
		return bytes.toString(charset);
	}

	/**
	 * writes the text as UTF-8 and closes the stream
	 */
	public static void writeAllText(OutputStream stream, String text) throws IOException {
		Writer writer = new OutputStreamWriter(stream, UTF8);
		writer.write(text);
		// Closing flushes what the encoder still holds and also closes the caller's stream.
		writer.close();
	}
}
