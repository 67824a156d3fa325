package com.smaato.soma;

/**
 * Stand-in for Smaato's ad settings: the publisher and adspace that an ad is asked for.
 */
public class AdSettings {
	private long publisherId;
	private long adspaceId;

	public void setPublisherId(long publisherId) {
		this.publisherId = publisherId;
	}

	public void setAdspaceId(long adspaceId) {
		this.adspaceId = adspaceId;
	}
}
