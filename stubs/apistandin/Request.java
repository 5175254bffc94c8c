/*
 * Stand-in for the app's HTTP API backend: one request as the stand-in server sees it.
 * params merges the query string and the form body (url-encoded or multipart); names are
 * case-insensitive, so PageIndex, pageIndex and pageindex are the same parameter.
 */
package apistandin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class Request {
	public final String path, method;
	public final Headers headers;
	public final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	/** multipart file parts, by field name */
	public final Map<String, byte[]> files = new TreeMap<String, byte[]>(String.CASE_INSENSITIVE_ORDER);

	Request(HttpExchange ex) throws IOException {
		path = ex.getRequestURI().getPath();
		method = ex.getRequestMethod();
		headers = ex.getRequestHeaders();
		form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = headers.getFirst("Content-Type");
		if (type == null || body.length == 0) return;
		if (type.startsWith("application/x-www-form-urlencoded")) {
			form(new String(body, StandardCharsets.ISO_8859_1));
		} else if (type.startsWith("multipart/form-data")) {
			multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		}
	}

	/** the parameter's value, "" when absent */
	public String param(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** PageIndex / pageIndex / pageindex, 1-based */
	public int pageIndex() {
		return Math.max(1, intParam("PageIndex", 1));
	}

	/** PageSize / pageSize / pagesize */
	public int pageSize() {
		return Math.max(1, intParam("PageSize", 10));
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2, next = indexOf(body, delim, start);
			if (next < 0) break;
			int headEnd = indexOf(body, blank, start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
				String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
				if (head.contains("filename=")) files.put(name, data);
				else params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}
}
