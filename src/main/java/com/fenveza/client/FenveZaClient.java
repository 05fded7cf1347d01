package com.fenveza.client;

import java.util.concurrent.ExecutorService;

/**
 * The configured client, built by FenveZaClientBuilder. Requests are sent to its base URL with
 * its API key, and asynchronous sends run on its executor service.
 */
public class FenveZaClient {
   final String          apiKey;
   final String          baseURL;
   final ExecutorService executorService;

   FenveZaClient(String apiKey, String baseURL, ExecutorService executorService) {
      this.apiKey = apiKey;
      this.baseURL = baseURL;
      this.executorService = executorService;
   }
}
