/*
 * Static helpers that read and write consent values in the default SharedPreferences. Each call
 * fetches the preferences again and commits its own edit, so the values are written one at a time
 * rather than together.
 */
package com.Quavofen.Love.Story.cmpconsenttool.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.Quavofen.Love.Story.cmpconsenttool.model.SubjectToGdpr;

/**
 * Keeps the consent values in the app's default SharedPreferences under the IAB consent keys.
 */
public class CMPStorage {
	private static final String CMP_PRESENT = "IABConsent_CMPPresent";
	private static final String SUBJECT_TO_GDPR = "IABConsent_SubjectToGDPR";
	private static final String PARSED_PURPOSE_CONSENTS = "IABConsent_ParsedPurposeConsents";

	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * One digit a purpose, "1" where the player allowed it. Empty until a choice is stored.
	 */
	public static String getPurposesString(Context context) {
		// This also gives "" when null was written, because putString with null removes the key.
		// That happens when the consent URL has no purposes parameter.
		return preferences(context).getString(PARSED_PURPOSE_CONSENTS, "");
	}

	public static void setPurposesString(Context context, String purposes) {
		// commit writes synchronously on the calling thread.
		preferences(context).edit().putString(PARSED_PURPOSE_CONSENTS, purposes).commit();
	}

	public static void setCmpPresentValue(Context context, boolean present) {
		preferences(context).edit().putBoolean(CMP_PRESENT, present).commit();
	}

	public static void setSubjectToGdpr(Context context, SubjectToGdpr subjectToGdpr) {
		// The enum's string is stored, "0" or "1", not a boolean.
		preferences(context).edit().putString(SUBJECT_TO_GDPR, subjectToGdpr.getValue()).commit();
	}
}
