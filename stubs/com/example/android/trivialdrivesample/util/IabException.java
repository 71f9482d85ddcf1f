// Stand-in for the Play billing helper (not available here): see IabHelper.
package com.example.android.trivialdrivesample.util;

public class IabException extends Exception {

	private final IabResult result;

	public IabException(IabResult result) {
		super(result.toString());
		this.result = result;
	}

	public IabResult getResult() {
		return result;
	}
}
