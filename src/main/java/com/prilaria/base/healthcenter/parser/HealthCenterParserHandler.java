/*
 * Streams a property-list style XML asset through SAX and fills a HealthCenter from the
 * first-level dict whose title string equals the requested title. Text collects in a shared buffer
 * that endElement reads and then clears. Each key element sets currentKey, which the next string
 * element uses. Strings in the first dict level give the title and news feed ad and search fields.
 * Strings in a nested dict pick a section by title and store its copy text. Once the matching dict
 * closes, a FindHealthCenterException ends parsing early.
 */
package com.prilaria.base.healthcenter.parser;

import android.text.TextUtils;

import com.prilaria.base.healthcenter.HealthCenter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HealthCenterParserHandler extends DefaultHandler {

	public static final String DICT = "dict";
	public static final String KEY = "key";

	public static final String STRING = "string";
	
	private static final String BASICS = "Basics";
	
	private static final String SYMPTOMS = "Symptoms";
	private static final String DIAGNOSIS = "Diagnosis";
	private static final String TREATMENT = "Treatment";
	
	private static final String TREATMENTS = "Treatments";

	private static final String COPY = "copy";
	
	private static final String AD_CATEGORY = "ad_category";
	private static final String AD_CONDITION = "ad_condition";
	private static final String AD_ZONE = "ad_zone";

	private static final String LUCENE_CATEGORIES = "lucene_categories";

	private static final String LUCENE_SUBCATEGORIES = "lucene_subcategories";
	
	public static final String TITLE = "title";

	/**
	 * Stays null until a first-level title matches healthCenterTitle; the null checks below skip
	 * every other entry until then.
	 */
	private  HealthCenter healthCenter;

	private final String healthCenterTitle;
	/**
	 * Name of the last closed key; cleared after each string so one key applies to one value only.
	 */
	private String currentKey;

	/**
	 * SAX may split one text node over several characters calls, so text is joined here and
	 * cleared at every element end.
	 */
	private StringBuilder builder = new StringBuilder();
	
	/**
	 * Two flags distinguish the outer dict from one nested inside it.
	 */
	private boolean isDict;
	private boolean isSubDict;
	/**
	 * Section flags set by a nested dict's title; they choose which HealthCenter field the
	 * following copy string fills.
	 */
	private boolean isBasics;
	private boolean isSymptoms;
	private boolean isDiagnosis;
	private boolean isTreatment;

	public HealthCenterParserHandler(final String healthCenterTitle) {
		this.healthCenterTitle = healthCenterTitle;
	}

	@Override
	public void characters(final char[] ch, final int start, final int length)
			throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}

	@Override
	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// A dict opened while the outer one is open sets isSubDict; otherwise it marks the outer
		// dict.
		if (TextUtils.equals(DICT, localName)){
			if (isDict){
				isSubDict = true;
			} else {
				isDict = true;
			}
		}
	}

	@Override
	public void endElement(final String uri, final String localName,
			final String name) throws SAXException {
			super.endElement(uri, localName, name);
			if (TextUtils.equals(DICT, localName)) {
				if (isSubDict) {
					isSubDict = false;
				} else {
					isDict = false;
				}
			}

			if (TextUtils.equals(KEY, localName)) {
				// Trimmed because the buffer also holds whitespace appended between the previous
				// tag and this key's text.
				currentKey = builder.toString().trim();
			} else if (TextUtils.equals(STRING, localName)) {
				String value = builder.toString().trim();
				if (!isSubDict) {
					if (TextUtils.equals(currentKey, TITLE) && TextUtils.equals(healthCenterTitle, value)) {
						healthCenter = new HealthCenter();
						healthCenter.setTitle(value);
					}

					if (healthCenter != null) {
						if (TextUtils.equals(currentKey, LUCENE_CATEGORIES)) {
							if (!TextUtils.isEmpty(value)){
								// Comma-separated list, e.g. "a,b" adds "a" and "b"; pieces are
								// passed on as split, so "a, b" adds " b".
								String[] cats = value.split(",");
								for (String category : cats) {
									healthCenter.getNewsFeedTopic().addLuceneCategory(category);
								}
							}
						} else if (TextUtils.equals(currentKey, LUCENE_SUBCATEGORIES)) {
							if (!TextUtils.isEmpty(value)) {
								String[] subCats = value.split(",");
								for (String subCategory : subCats) {
									healthCenter.getNewsFeedTopic().addLuceneSubCategory(subCategory);
								}
							}
						} else if (TextUtils.equals(currentKey, AD_CATEGORY)) {
							healthCenter.getNewsFeedTopic().setAdCategory(value);
						} else if (TextUtils.equals(currentKey, AD_CONDITION)) {
							healthCenter.getNewsFeedTopic().setAdConditions(value);
						} else if (TextUtils.equals(currentKey, AD_ZONE)) {
							healthCenter.getNewsFeedTopic().setAdZone(value);
						}
					}
				} else {
					if (healthCenter != null) {
						if (TextUtils.equals(currentKey, TITLE)){
							// All four flags are reassigned, so a title matching none of them
							// clears them and its copy is ignored; Treatment and Treatments both
							// select the treatment field.
							isBasics = TextUtils.equals(BASICS, value);
							isSymptoms = TextUtils.equals(SYMPTOMS, value);
							isDiagnosis = TextUtils.equals(DIAGNOSIS, value);
							isTreatment =  TextUtils.equals(TREATMENT, value) || TextUtils.equals(TREATMENTS, value);
						}  else if (TextUtils.equals(currentKey, COPY)){
							// Uses the flags from the latest section title, so within a nested
							// dict the title must come before the copy.
							if (isBasics) {
								healthCenter.setBasics(value);
							} else if (isSymptoms) {
								healthCenter.setSymptoms(value);
							} else if (isDiagnosis) {
								healthCenter.setDiagnosis(value);
							} else if (isTreatment) {
								healthCenter.setTreatment(value);
							}
						}
					} 
				}
				// Reset so a string without its own key is not matched against the previous key.
				currentKey = "";
			}
			// the requested health center dict is closed: abort the rest of the parsing
			if (!isDict && !isSubDict && healthCenter != null) {
				throw new FindHealthCenterException("found healthCenter");
			}
			builder.setLength(0);
	}

	/**
	 * Null if no dict with the requested title was reached; read after parsing finishes or stops.
	 */
	public HealthCenter getHealthCenter() {
		return healthCenter;
	}
	
	
}
