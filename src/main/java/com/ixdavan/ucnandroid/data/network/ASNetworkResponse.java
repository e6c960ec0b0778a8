/*
 * Holds the outcome of one request: RestClient fills it with either a response body and a null
 * exception, or a null body and an exception, plus the code that onPostExecute branches on.
 */
package com.ixdavan.ucnandroid.data.network;

public class ASNetworkResponse {
    String result = null;
    Exception exception = null;
    int responseCode = 0;

    public ASNetworkResponse(String result, Exception exception, int responseCode){
        this.result = result;
        this.exception = exception;
        this.responseCode = responseCode;
    }

    public String getResult() {
        return result;
    }

    public Exception getException(){
        return exception;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
