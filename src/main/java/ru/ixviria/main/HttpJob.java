package ru.ixviria.main;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Stream and HTTP response helpers.
 */
public class HttpJob {

	public static class IoUtils {
		/** The whole stream as UTF-8 text. */
		public static String readWhole(InputStream in) throws IOException {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}

		public static void copy(InputStream in, OutputStream out) throws IOException {
			IOUtils.copy(in, out);
		}
	}

	/** The body of a response as bytes; null when it has none. */
	public static class BytesResult implements ResponseHandler<byte[]> {
		@Override
		public byte[] handleResponse(HttpResponse response) throws IOException {
			return response.getEntity() == null ? null : EntityUtils.toByteArray(response.getEntity());
		}
	}
}
