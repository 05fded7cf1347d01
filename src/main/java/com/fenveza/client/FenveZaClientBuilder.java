/*
 * Collects an API key, a base URL and an executor service, then passes all three to the
 * FenveZaClient constructor when client() is called. The URL and executor start with defaults, and
 * the chained setters can replace either one first.
 */
package com.fenveza.client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The builder used to generate a FenveZaClient instance with the proper
 * configuration.
 */
public class FenveZaClientBuilder {
   private String          apiKey;
   private String          baseURL;
   private ExecutorService executorService;

   public FenveZaClientBuilder(String apiKey) {
      this.apiKey = apiKey;
      baseURL = "https://fenveza.com";
      // Each builder creates its own cached pool unless executorService supplies another.
      executorService = Executors.newCachedThreadPool();
   }

   public FenveZaClientBuilder baseURL(String baseURL) {
      this.baseURL = baseURL;
      return this;
   }

   public FenveZaClientBuilder executorService(ExecutorService executorService) {
      this.executorService = executorService;
      return this;
   }

   public FenveZaClient client() {
      return new FenveZaClient(apiKey, baseURL, executorService);
   }
}
