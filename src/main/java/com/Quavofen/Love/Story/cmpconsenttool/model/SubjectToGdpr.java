/*
 * Two GDPR states, each carrying the string that CMPStorage writes for it: "0" or "1".
 */
package com.Quavofen.Love.Story.cmpconsenttool.model;

/**
 * Whether GDPR applies to the player, with the value stored under IABConsent_SubjectToGDPR.
 */
public enum SubjectToGdpr {
	CMPGDPRDisabled("0"),
	CMPGDPREnabled("1");

	private final String value;

	SubjectToGdpr(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
