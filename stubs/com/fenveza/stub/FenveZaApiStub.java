/*
 * A stand-in for the FenveZa API server, which can't be had here. It is no part of the library:
 * the tests and the README's example run against it. It keeps nothing and serves only
 * POST /notifications/user-verification/.
 */
package com.fenveza.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class FenveZaApiStub {
   private static final ObjectMapper MAPPER = new ObjectMapper();

   /**
    * Starts serving on localhost at the given port, 0 for a free one; the caller stops it.
    */
   public static HttpServer start(int port) throws IOException {
      HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
      server.createContext("/notifications/user-verification/", FenveZaApiStub::userVerification);
      server.start();
      return server;
   }

   /**
    * Serves on the port given as the first argument until the process is stopped.
    */
   public static void main(String[] args) throws IOException {
      HttpServer server = start(Integer.parseInt(args[0]));
      System.out.println("FenveZa API stand-in at http://localhost:" + server.getAddress().getPort());
   }

   private static void userVerification(HttpExchange exchange) throws IOException {
      String apiKey = exchange.getRequestHeaders().getFirst("X-Api-Key");
      if (null == apiKey || apiKey.isEmpty()) {
         answer(exchange, 401, "An API key is required.");
         return;
      }
      Map<?, ?> sent;
      try {
         sent = MAPPER.readValue(exchange.getRequestBody(), Map.class);
      }
      catch (IOException e) {
         answer(exchange, 400, "The body is not a JSON object.");
         return;
      }
      Map<String, Object> notification = new LinkedHashMap<String, Object>();
      notification.put("id", UUID.randomUUID().toString());
      for (String property : new String[] { "recipient_id", "verification_url" }) {
         if (!(sent.get(property) instanceof String) || ((String) sent.get(property)).isEmpty()) {
            answer(exchange, 400, property + " is required.");
            return;
         }
         notification.put(property, sent.get(property));
      }
      notification.put("created_at", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString());
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      answer(exchange, 201, MAPPER.writeValueAsString(notification));
   }

   private static void answer(HttpExchange exchange, int status, String body) throws IOException {
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(status, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(bytes);
      }
   }
}
