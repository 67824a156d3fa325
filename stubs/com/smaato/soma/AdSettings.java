package com.smaato.soma;

/**
 * Stand-in for Smaato's ad settings: the publisher and adspace that an ad is asked for. No ad is
 * fetched here, so the ids are taken and not kept.
 */
public class AdSettings {
	public void setPublisherId(long publisherId) {
	}

	public void setAdspaceId(long adspaceId) {
	}
}
