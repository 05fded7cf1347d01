/*
 * Tests Notification's sends against a FenveZaApiStub server that is started once for the class on
 * a free port and stopped after the last test. Each test builds its client through
 * notification(apiKey), which points at that port and uses a per-instance single-thread executor
 * that is shut down after every test. The tests cover a blocking send, a send through a Future
 * with a handler, the 401 answer to an empty key on both paths, argument checks on the
 * asynchronous send, and the JSON body that is sent.
 */
package com.fenveza.client;

import com.fenveza.stub.FenveZaApiStub;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * Runs the library's jobs against the stand-in API server from stubs/ on a free local port.
 */
public class NotificationTest {
   /**
    * The server echoes this value back, so the assertions compare the result against it.
    */
   private static final String URL = "https://example.com/verify?token=t1";

   private static HttpServer      server;
   /**
    * JUnit creates a new instance for each test method, so each test gets a fresh executor.
    */
   private final ExecutorService  executor = Executors.newSingleThreadExecutor();

   /**
    * Records what the asynchronous send hands to its handler.
    */
   private static class RecordingHandler implements AsyncHandler<Request, Notification> {
      /**
       * Each field stays null unless its callback runs, which lets the assertions tell success
       * from failure.
       */
      Request      request;
      Notification result;
      Exception    error;

      public void onSuccess(Request request, Notification result) {
         this.request = request;
         this.result = result;
      }

      public void onError(Exception exception) {
         error = exception;
      }
   }

   @BeforeClass
   public static void startServer() throws Exception {
      server = FenveZaApiStub.start(0);
   }

   @AfterClass
   public static void stopServer() {
      server.stop(0);
   }

   @After
   public void stopExecutor() {
      executor.shutdownNow();
   }

   private Notification notification(String apiKey) {
      // The port is read from the server because start(0) lets the system choose it.
      FenveZaClient client = new FenveZaClientBuilder(apiKey)
         .baseURL("http://localhost:" + server.getAddress().getPort())
         .executorService(executor)
         .client();
      return new Notification(client);
   }

   @Test
   public void sendsSynchronously() throws Exception {
      Notification sent = notification("key").sendUserVerificationNotification("r1", URL);
      assertFalse(sent.notificationID.isEmpty());
      assertEquals("r1", sent.recipientID);
      assertEquals(URL, sent.verificationURL);
      assertNotNull(sent.createdAt);
      // The result carries the client on, so it can send in turn.
      assertEquals("r2", sent.sendUserVerificationNotification("r2", URL).recipientID);
   }

   @Test
   public void sendsAsynchronously() throws Exception {
      RecordingHandler handler = new RecordingHandler();
      Future<Notification> future = notification("key").sendUserVerificationNotification("r1", URL, handler);
      Notification sent = future.get(10, TimeUnit.SECONDS);
      // Shows that the Future resolves to the same object that was handed to onSuccess.
      assertSame(sent, handler.result);
      assertNotNull(handler.request);
      assertNull(handler.error);
      assertEquals("r1", sent.recipientID);
      assertEquals(URL, sent.verificationURL);
      assertFalse(sent.notificationID.isEmpty());
   }

   @Test
   public void refusedRequestFailsBothSends() throws Exception {
      // An empty key gets a 401 from the server before it reads the body.
      Notification notification = notification("");
      Exception refused = assertThrows(Exception.class, () -> notification.sendUserVerificationNotification("r1", URL));
      assertTrue(refused.getMessage(), refused.getMessage().contains("401"));

      RecordingHandler handler = new RecordingHandler();
      Future<Notification> future = notification.sendUserVerificationNotification("r1", URL, handler);
      ExecutionException failed = assertThrows(ExecutionException.class, () -> future.get(10, TimeUnit.SECONDS));
      // The cause of the Future's failure is the same exception that onError received.
      assertSame(handler.error, failed.getCause());
      assertTrue(handler.error.getMessage().contains("401"));
      assertNull(handler.result);
   }

   @Test
   public void asyncSendNeedsHandlerAndClient() {
      assertThrows(Exception.class, () -> notification("key").sendUserVerificationNotification("r1", URL, null));
      // Any Exception subtype satisfies each of these checks.
      assertThrows(Exception.class, () -> new Notification().sendUserVerificationNotification("r1", URL, new RecordingHandler()));
   }

   @Test
   public void serializesOnlyRecipientAndVerificationURL() throws Exception {
      // notificationID, appointmentID and createdAt are set but must not appear, and the expected
      // string also fixes the field order and the absence of spaces.
      Notification notification = new Notification();
      notification.notificationID = "n1";
      notification.recipientID = "r1";
      notification.verificationURL = "u1";
      notification.appointmentID = "a1";
      notification.createdAt = new Date();
      assertEquals("{\"recipient_id\":\"r1\",\"verification_url\":\"u1\"}",
                   notification.serializeForVerificationNotification(notification));
   }
}
