/*
 * Sends a user verification notification to the service and maps the reply back into a
 * Notification. Each send builds a fresh Notification that holds only the recipient and URL. It
 * serializes that object through notificationFilter, so only recipient_id and verification_url are
 * written, and posts it with a Request bound to the stored client. The response is then
 * deserialized, and that client is reattached to the result. The async overload runs the same
 * steps on the client's executor and calls the handler before its Future completes.
 */
package com.fenveza.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * This filter id is the one serializeForVerificationNotification registers, so every write of this
 * class goes through that property filter.
 */
@JsonFilter("notificationFilter")
public class Notification {
   /**
    * The field is private and unannotated, so Jackson neither writes nor reads it.
    * deserializeVerificationNotificationResponse sets it by hand.
    */
   private FenveZaClient client;
   @JsonProperty("id")          public  String   notificationID = "";
   @JsonProperty("recipient_id") public String   recipientID = "";
   @JsonProperty("created_at")  public  Date     createdAt = null;

   @JsonProperty("verification_url") public String   verificationURL = "";
   @JsonProperty("appointment_id")   public String   appointmentID = "";
   @JsonProperty("deliver_on")       public Date     deliverOn = null;
   @JsonProperty("deliveryMethods")  public String[] deliveryMethods = null;

   /**
    * Jackson uses this no-arg constructor when reading a response, which leaves client null until
    * it is assigned.
    */
   @JsonCreator
   public Notification() {
   }

   public Notification(FenveZaClient client) {
      this();
      this.client = client;
   }

   /**
     Sends a user verification notification.
     @param recipientID
     @param verificationURL
     @return Notification
     @throws Exception
   */
   public Notification sendUserVerificationNotification(String recipientID, String verificationURL) throws Exception {
      // The body is a new instance, so this object's own id, dates and other fields are never
      // sent.
      Notification notification = new Notification();
      notification.recipientID = recipientID;
      notification.verificationURL = verificationURL;
      Request request = new Request(client);
      try {
         String response = request.post(serializeForVerificationNotification(notification), "/notifications/user-verification/");
         return deserializeVerificationNotificationResponse(response);
      }
      catch (Exception e) {
         throw e;
      }
   }

   public Future<Notification> sendUserVerificationNotification(final String recipientID,
                                                                final String verificationURL,
                                                                final AsyncHandler<Request, Notification> handler)
      throws Exception
   {
      // A null handler or client fails at once, before any task is submitted. The executor is
      // taken from the client.
      if (null != handler && null != client) {
         return client.executorService.submit(new Callable<Notification>() {
            public Notification call() throws Exception {
               Notification notification = new Notification();
               Request request = new Request(client);
               try {
                  notification.recipientID = recipientID;
                  notification.verificationURL = verificationURL;
                  String response = request.post(serializeForVerificationNotification(notification), "/notifications/user-verification/");
                  notification = deserializeVerificationNotificationResponse(response);
               }
               catch (Exception ex) {
                  // The handler sees the error first. The rethrow then makes the Future's get()
                  // throw an ExecutionException that wraps the same exception.
                  handler.onError(ex);
                  throw ex;
               }
               // This runs only after both the post and the parsing succeed. It passes the Request
               // used for the post together with the parsed notification.
               handler.onSuccess(request, notification);
               return notification;
            }
         });
      }
      else {
         throw new Exception("Handler and client must not be null.");
      }
   }

   protected String serializeForVerificationNotification(Notification notification) throws JsonProcessingException {
      try {
         ObjectMapper mapper = new ObjectMapper();
         // The filter matches JSON names, not field names. It drops id, created_at,
         // appointment_id, deliver_on and deliveryMethods, so the body carries only the recipient
         // and the verification URL.
         FilterProvider filters = new SimpleFilterProvider()
            .addFilter("notificationFilter",
                       SimpleBeanPropertyFilter.filterOutAllExcept(new HashSet<String>() {{
                          add("recipient_id");
                          add("verification_url");
                       }}));
         return mapper.writer(filters).writeValueAsString(notification);
      }
      catch (JsonProcessingException e) {
         throw e;
      }
   }

   protected Notification deserializeVerificationNotificationResponse(String response) throws IOException {
      ObjectMapper mapper = new ObjectMapper();
      try {
         Notification notification = mapper.readValue(response, Notification.class);
         // readValue never fills the private client field, so the parsed object is linked to this
         // object's client.
         notification.client = client;
         return notification;
      }
      catch (IOException e) {
         throw e;
      }
   }
}
