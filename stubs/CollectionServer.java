// Stand-in for the collection server, which can't be had here: not the real server.
// From the project folder: java stubs/CollectionServer.java PORT (listens on loopback).
// GET /config answers stubs/config.properties, read at each request; POST /upload un-Base64s and
// gunzips the body and appends the message, a line each, to stubs/uploads.txt.
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardOpenOption.APPEND;
import static java.nio.file.StandardOpenOption.CREATE;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

public class CollectionServer {
	public static void main(String[] args) throws IOException {
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0]));
		HttpServer server = HttpServer.create(address, 0);
		server.createContext("/config",
				exchange -> answer(exchange, 200, Files.readAllBytes(Path.of("stubs/config.properties"))));
		server.createContext("/upload", exchange -> {
			String message;
			try {
				byte[] gzipped = Base64.getDecoder().decode(exchange.getRequestBody().readAllBytes());
				message = new String(new GZIPInputStream(new ByteArrayInputStream(gzipped)).readAllBytes(), UTF_8);
			} catch (IOException | IllegalArgumentException exp) {
				answer(exchange, 400, new byte[0]);
				return;
			}
			Files.write(Path.of("stubs/uploads.txt"), (message + "\n").getBytes(UTF_8), CREATE, APPEND);
			answer(exchange, 200, new byte[0]);
		});
		server.start();
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
