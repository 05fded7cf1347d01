package com.fenveza.client;

/**
 * An interface for handling asynchronous operations.
 * 
 * @param <REQUEST> The request that invoked the asynchronous action.
 * @param <RESULT> The result of the action.
 */
public interface AsyncHandler<REQUEST, RESULT> {
   /**
    * Called when the operation was successful.
    * 
    * @param request The request that generated the response.
    * @param result The result of the operation.
    */
   void onSuccess(REQUEST request, RESULT result);

   /**
    * Called when an error was encountered during the operation.
    * 
    * @param exception The error that was encountered.
    */
   void onError(Exception exception);
}
