/*
 * Stand-in for the newsletter subscription server that RestService posts to (the real one can't
 * be had). It takes a Subscriber's JSON at POST /api/Subscribe/, keeps each one it accepts and
 * answers with it, and refuses (HTTP 400) a body that isn't a subscriber or whose e-mail is empty
 * or malformed. Run alone: java -cp <gson jar> stubs/subscribe/SubscribeServer.java PORT
 */
package subscribe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class SubscribeServer {
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	private final HttpServer server;
	public final List<JsonObject> subscribers = new CopyOnWriteArrayList<JsonObject>();

	/** Starts on the port given, or on a free one for 0. */
	public SubscribeServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/Subscribe/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			answer(exchange, 405, "Only POST is taken");
			return;
		}
		JsonObject subscriber;
		try (InputStream in = exchange.getRequestBody()) {
			JsonElement body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			subscriber = body.getAsJsonObject();
		} catch (RuntimeException e) {
			answer(exchange, 400, "The body is not a subscriber");
			return;
		}
		JsonElement email = subscriber.get("Email");
		if (email == null || !email.isJsonPrimitive() || !EMAIL.matcher(email.getAsString()).matches()) {
			answer(exchange, 400, "The e-mail is empty or malformed");
			return;
		}
		subscribers.add(subscriber);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		answer(exchange, 200, subscriber.toString());
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		SubscribeServer server = new SubscribeServer(Integer.parseInt(args[0]));
		System.out.println("Subscription stand-in on http://127.0.0.1:" + server.port() + "/api/Subscribe/");
	}
}
