/*
 * Runs HttpClient against an in-process JDK HTTP server on an ephemeral loopback port, whose /echo
 * handler records what each request carried and answers 200 with a two-line CRLF body. The handler
 * puts one line per request on __requests, so each test compares what the client returned with
 * what the server saw. setUp starts a fresh server and client before every test, and tearDown
 * stops the server at once.
 */
package com.talletia.ucsp.framework.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HttpClientTest {

	private HttpServer __server;
	/** What the server saw of each request: method, path, content type and decoded parameters. */
	private final BlockingQueue<String> __requests = new LinkedBlockingQueue<String>();
	private HttpClient __client;

	/**
	 * Splits on & and then on the first =, URL-decoding both sides; the TreeMap sorts the keys, so
	 * the printed map lists id before name whatever order they were sent in.
	 */
	private static Map<String, String> decode(String form) throws IOException {
		Map<String, String> parameters = new TreeMap<String, String>();
		if (null != form && form.length() > 0) {
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				parameters.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		return parameters;
	}

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port, which getAddress().getPort() reads back for the
		// client.
		__server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		__server.createContext("/echo", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String form = exchange.getRequestURI().getRawQuery();
				if ("POST".equals(exchange.getRequestMethod())) {
					InputStream in = exchange.getRequestBody();
					// A POST carries the form in its body, a GET in its raw query; the body is
					// read as US-ASCII because a URL-encoded form holds only ASCII characters.
					form = new String(in.readAllBytes(), "US-ASCII");
				}
				__requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
						+ " " + decode(form));
				// Lines end in CRLF with none after the last; the client is expected to return
				// each line ending in \n, the last included.
				byte[] body = "first line\r\nsecond line".getBytes("US-ASCII");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		__server.start();
		__client = new HttpClient("127.0.0.1", __server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		__server.stop(0);
	}

	private static Map<String, String> parameters() {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		// Non-ASCII characters, a space, and & and = inside a value come back intact only if the
		// client percent-encodes them.
		parameters.put("name", "Zhang San \u5f20\u4e09");
		parameters.put("id", "42&x=1");
		return parameters;
	}

	/**
	 * In the TreeMap order of decode, with id before name.
	 */
	private static final String EXPECTED = "{id=42&x=1, name=Zhang San \u5f20\u4e09}";

	@Test
	public void getSendsEncodedQueryAndReturnsBodyLines() throws Exception {
		assertEquals("first line\nsecond line\n", __client.get("echo", parameters()));
		// A GET sends no Content-Type header, so getFirst returns null and the line reads GET
		// null.
		assertEquals("GET null " + EXPECTED, __requests.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void postSendsFormEncodedBody() throws Exception {
		assertEquals("first line\nsecond line\n", __client.post("echo", parameters()));
		assertEquals("POST application/x-www-form-urlencoded " + EXPECTED, __requests.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void asyncCallsHandTheBodyAndTagToTheDelegate() throws Exception {
		final BlockingQueue<String> responses = new LinkedBlockingQueue<String>();
		HttpClient.HttpClientDelegate delegate = new HttpClient.HttpClientDelegate() {
			public void onHttpClientGetResponse(HttpClient client_, String responseString_, int tag_) {
				responses.add("get " + tag_ + " " + responseString_);
			}

			public void onHttpClientPostResponse(HttpClient client_, String responseString_, int tag_) {
				responses.add("post " + tag_ + " " + responseString_);
			}
		};
		// The tag passed in must come back unchanged in the matching callback.
		__client.getAsync("echo", parameters(), delegate, 7);
		assertEquals("get 7 first line\nsecond line\n", responses.poll(5, TimeUnit.SECONDS));
		__client.postAsync("echo", parameters(), delegate, 8);
		assertEquals("post 8 first line\nsecond line\n", responses.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void otherStatusGivesNull() {
		// No context is registered for /missing, so the server does not answer 200 and both calls
		// give null; a null map and an empty map are both accepted.
		assertNull(__client.get("missing", null));
		assertNull(__client.post("missing", new LinkedHashMap<String, String>()));
	}
}
