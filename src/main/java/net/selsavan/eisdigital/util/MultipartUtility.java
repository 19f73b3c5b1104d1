/*
 * Streams one multipart/form-data POST straight into an HttpURLConnection. Calls must come in
 * order: the constructor sets the headers and opens the output stream, then addFormField and
 * addFilePart write the parts in sequence, then finish() writes the closing boundary, reads the
 * reply and disconnects. The PrintWriter and the raw stream write to the same output, so each
 * flushes before the other writes. One object serves one request only.
 */
package net.selsavan.eisdigital.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * One multipart/form-data POST: the constructor opens the connection (bearer token as in
 * HttpUtil), addFormField/addFilePart write the parts, finish() sends and returns the body.
 */
public class MultipartUtility {

	/**
	 * Multipart framing needs CRLF line ends, whatever the platform's line separator is.
	 */
	private static final String LINE_FEED = "\r\n";

	private final String boundary;
	private final String charset;
	private final HttpURLConnection httpConn;
	private final OutputStream outputStream;
	private final PrintWriter writer;

	public MultipartUtility(String requestURL, String charset, String accessToken) throws IOException {
		this.charset = charset;
		// The boundary comes from the current time in milliseconds, so it changes with every
		// request.
		this.boundary = "===" + System.currentTimeMillis() + "===";

		URL url = new URL(requestURL);
		httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setUseCaches(false);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.setRequestMethod("POST");
		httpConn.setReadTimeout(HttpUtil.httpTimeoutRead);
		httpConn.setConnectTimeout(HttpUtil.httpTimeoutConnect);
		// The boundary is declared in the Content-Type header, and the server uses it to split the
		// parts.
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		if (accessToken != null) {
			httpConn.setRequestProperty("authorization", "bearer " + accessToken);
		}
		// getOutputStream connects, so every header must be set before this call.
		outputStream = httpConn.getOutputStream();
		writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
	}

	public void addFormField(String name, String value) {
		writer.append("--").append(boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
		writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
		writer.append(LINE_FEED);
		writer.append(value).append(LINE_FEED);
		// Flushing after each field keeps the writer from holding text that would land after a
		// later file's raw bytes.
		writer.flush();
	}

	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		String fileName = uploadFile.getName();
		// Guessed from the file name's extension. Unknown types fall back to
		// application/octet-stream.
		String contentType = URLConnection.guessContentTypeFromName(fileName);
		if (contentType == null) {
			contentType = "application/octet-stream";
		}
		writer.append("--").append(boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
				.append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
		writer.append("Content-Type: ").append(contentType).append(LINE_FEED);
		writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
		writer.append(LINE_FEED);
		// The part headers are flushed before the file bytes go to the raw stream underneath,
		// which keeps them in order.
		writer.flush();

		InputStream inputStream = new FileInputStream(uploadFile);
		try {
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				// Copies 4096 bytes at a time, so large files are not read into memory all at
				// once.
				outputStream.write(buffer, 0, bytesRead);
			}
			outputStream.flush();
		} finally {
			inputStream.close();
		}
		// The CRLF after the file's bytes ends the part before the next boundary line.
		writer.append(LINE_FEED);
		writer.flush();
	}

	/** Ends the request; returns the response body, or throws IOException on a non-200 status. */
	public String finish() throws IOException {
		// The closing boundary has two trailing dashes, which tells the server no more parts
		// follow.
		writer.append("--").append(boundary).append("--").append(LINE_FEED);
		// Closing the writer also closes the request stream, which the request must have before
		// the response code can be read.
		writer.close();

		try {
			int status = httpConn.getResponseCode();
			// Only 200 counts as success; any other status, 201 included, throws.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Server returned non-OK status: " + status);
			}
			InputStream in = httpConn.getInputStream();
			try {
				return HttpUtil.readResponse(in);
			} finally {
				in.close();
			}
		} finally {
			// Disconnects whether reading succeeds or throws.
			httpConn.disconnect();
		}
	}
}
