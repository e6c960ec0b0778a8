package com.ixdavan.ucnandroid.common;

	/**
	 * This is a callback interface for Asynch task to get response from
	 * Remote server
	 */
	public interface INetwirkJsonAsynkTask {
		
		/**
		 * Receives the raw response text from the server.
		 */
		public void onCompletion(String jsonResponse);
		
	}
