package com.smaato.soma;

/**
 * Stand-in for Smaato's banner view: the app only destroys one.
 */
public class BannerView {
	public void destroy() {
	}
}
