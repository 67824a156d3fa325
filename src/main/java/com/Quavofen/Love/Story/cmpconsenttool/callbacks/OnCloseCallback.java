/*
 * One-method hook that the consent activity calls after storing and finishing.
 */
package com.Quavofen.Love.Story.cmpconsenttool.callbacks;

/**
 * Called once the consent tool has stored the player's choice and closed.
 */
public interface OnCloseCallback {
	void onWebViewClosed();
}
