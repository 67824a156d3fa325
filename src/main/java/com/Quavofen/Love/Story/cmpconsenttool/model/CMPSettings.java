/*
 * Immutable values that CMPConsentToolActivity reads: the GDPR state it stores with the choice,
 * and the URL it loads.
 */
package com.Quavofen.Love.Story.cmpconsenttool.model;

/**
 * What the consent tool is opened with: whether GDPR applies and the page to show. The page asks
 * the player anew, so the consent string known so far (null when there is none) is not kept.
 */
public class CMPSettings {
	private final SubjectToGdpr subjectToGdpr;
	private final String consentToolUrl;

	/**
	 * The third argument is dropped, so null or any string gives the same object.
	 */
	public CMPSettings(SubjectToGdpr subjectToGdpr, String consentToolUrl, String consentString) {
		this.subjectToGdpr = subjectToGdpr;
		this.consentToolUrl = consentToolUrl;
	}

	public SubjectToGdpr getSubjectToGdpr() {
		return subjectToGdpr;
	}

	public String getConsentToolUrl() {
		return consentToolUrl;
	}
}
