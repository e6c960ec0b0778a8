package com.ixdavan.ucnandroid.common;

/**
 * This is a callback interface for Asynch task to get parsed result
 */
public interface INetworkParseJson {
		
	/**
	 * Called with the response when parsing succeeds; errors go to onJsonError.
	 */
	public void onJsonResult(String jsonResponse);
	public void onJsonError(String jsonresponse);
	
}
