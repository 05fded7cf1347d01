/*
 * Sends one user-verification notification twice through a single client, first by blocking and
 * then through a Future with a callback handler, and prints the fields of the notification that
 * comes back. Both sends share one single-thread executor, which the finally block shuts down
 * whether or not the sends succeed.
 */
package com.fenveza.example;

import com.fenveza.client.AsyncHandler;
import com.fenveza.client.FenveZaClient;
import com.fenveza.client.FenveZaClientBuilder;
import com.fenveza.client.Notification;
import com.fenveza.client.Request;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Sends one user-verification notification synchronously and one asynchronously.
 * Arguments: base URL, API key, recipient id, verification URL.
 */
public class NotificationExample {
   public static void main(String[] args) throws Exception {
      ExecutorService executor = Executors.newSingleThreadExecutor();
      // args[1] is the API key and args[0] the base URL, and asynchronous sends run on the
      // executor passed here.
      FenveZaClient client = new FenveZaClientBuilder(args[1]).baseURL(args[0]).executorService(executor).client();
      Notification notification = new Notification(client);
      try {
         try {
            print("Sent", notification.sendUserVerificationNotification(args[2], args[3]));
         }
         catch (Exception e) {
            // A failed synchronous send is only printed, so the asynchronous send is still
            // attempted.
            System.out.println("Synchronous send failed: " + e.getMessage());
         }
         Future<Notification> future = notification.sendUserVerificationNotification(args[2], args[3],
            new AsyncHandler<Request, Notification>() {
               public void onSuccess(Request request, Notification result) {
                  print("Sent asynchronously", result);
               }

               public void onError(Exception exception) {
                  System.out.println("Asynchronous send failed: " + exception.getMessage());
               }
            });
         try {
            // Blocks until the asynchronous send completes, so the handler has printed before main
            // ends.
            future.get();
         }
         catch (ExecutionException e) {
            // onError has already shown it.
         }
      }
      finally {
         // Without shutdown the executor's non-daemon thread would keep the JVM running after main
         // returns.
         executor.shutdown();
      }
   }

   private static void print(String what, Notification notification) {
      System.out.println(what + ": id " + notification.notificationID + ", recipient " + notification.recipientID
                         + ", verification URL " + notification.verificationURL + ", created at " + notification.createdAt);
   }
}
