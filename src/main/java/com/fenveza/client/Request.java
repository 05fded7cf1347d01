package com.fenveza.client;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * One request to the FenveZa API, sent with the client's base URL and API key.
 */
public class Request {
   private static final HttpClient HTTP = HttpClient.newHttpClient();

   private FenveZaClient client;

   public Request(FenveZaClient client) {
      this.client = client;
   }

   /**
     POSTs a JSON body to the client's base URL followed by the path.
     @param json
     @param path
     @return the response body
     @throws Exception when the answer is outside 2xx, naming its status and body
   */
   public String post(String json, String path) throws Exception {
      HttpRequest request = HttpRequest.newBuilder(URI.create(client.baseURL + path))
         .header("Content-Type", "application/json")
         .header("X-Api-Key", client.apiKey)
         .POST(HttpRequest.BodyPublishers.ofString(json))
         .build();
      HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
      if (response.statusCode() / 100 != 2) {
         throw new Exception("FenveZa answered " + response.statusCode() + ": " + response.body());
      }
      return response.body();
   }
}
