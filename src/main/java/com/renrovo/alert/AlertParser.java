/*
 * Turns a JSON array of alert entries into Alerts objects and keeps only complete entries whose
 * Type is "alert". Malformed or non-array input yields an empty list instead of an exception, and
 * AlertManager's downloader logs an empty result as an error. Each entry is read field by field.
 * Missing, JSON-null or empty values become null or Alerts.EmptyString, and the fields left null
 * decide whether the entry is kept.
 */
package com.renrovo.alert;

import com.renrovo.commons.common.IParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class AlertParser implements IParser<List<Alerts>> {

	/**
	 * ISO-8601 parser fixed to UTC, so a time without an offset is read as UTC and every parsed
	 * DateTime carries the UTC zone.
	 */
	private static DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC();

	private static final String ALERT = "alert";

	public AlertParser() {
	}

	@Override
	public List<Alerts> parse(String sourceData) {
		List<Alerts> alertlists = new ArrayList<Alerts>();
		JsonArray jsonAlert;

		JsonParser jparse = new JsonParser();

		try {
			// getAsJsonArray throws IllegalStateException when the top-level value is an object or
			// a primitive; the second catch handles that case.
			jsonAlert = jparse.parse(sourceData).getAsJsonArray();
		} catch (JsonSyntaxException e) {
			alertlists = new ArrayList<Alerts>();
			return alertlists;
		} catch (IllegalStateException e) {
			alertlists = new ArrayList<Alerts>();
			return alertlists;
		}

		for (JsonElement element : jsonAlert) {
			Alerts alertsEntry = new Alerts();
			JsonObject jsonAlertEntry = element.getAsJsonObject();
			// Null marks an absent or empty Id so that the completeness check below can reject the
			// entry.
			alertsEntry.Id = (jsonAlertEntry.get("Id") != null && jsonAlertEntry.get("Id").isJsonNull() == false && jsonAlertEntry.get("Id").getAsString().equals("") == false) ? jsonAlertEntry.get("Id").getAsString() : null;
			try {
				// An unparseable date throws IllegalArgumentException. It is caught and the field
				// is left null, so only this entry is dropped and the rest of the parse goes on.
				alertsEntry.TimeCode = (jsonAlertEntry.get("TimeCode") != null && jsonAlertEntry.get("TimeCode").isJsonNull() == false && jsonAlertEntry.get("TimeCode").getAsString().equals("") == false) ? DateTime.parse(jsonAlertEntry.get("TimeCode").getAsString(), dateFormat) : null;
			} catch (IllegalArgumentException iae) {
				alertsEntry.TimeCode = null;
			}

			// Lower-cased so the comparison with ALERT matches whatever case the source sends.
			alertsEntry.Type = (jsonAlertEntry.get("Type") != null && jsonAlertEntry.get("Type").isJsonNull() == false && jsonAlertEntry.get("Type").getAsString().equals("") == false) ? jsonAlertEntry.get("Type").getAsString().toLowerCase() : Alerts.EmptyString;
			alertsEntry.RefBody = (jsonAlertEntry.get("RefBody") != null && jsonAlertEntry.get("RefBody").isJsonNull() == false) ? jsonAlertEntry.get("RefBody").getAsString() : Alerts.EmptyString;

			JsonObject jsonAlertBody = null;

			if ((jsonAlertEntry.get("Body") != null && jsonAlertEntry.get("Body").isJsonNull() == false)) {

				jsonAlertBody = jsonAlertEntry.get("Body").getAsJsonObject();

			}
			// Entries with no Body object or with any other Type are skipped entirely.
			if (jsonAlertBody != null && alertsEntry.Type.equalsIgnoreCase(ALERT)) {
				alertsEntry.Body.Type = (jsonAlertBody.get("Type") != null && jsonAlertBody.get("Type").isJsonNull() == false) ? jsonAlertBody.get("Type").getAsString().toLowerCase() : Alerts.EmptyString;
				alertsEntry.Body.Text = (jsonAlertBody.get("Text") != null && jsonAlertBody.get("Text").isJsonNull() == false && jsonAlertBody.get("Text").getAsString().equals("") == false) ? jsonAlertBody.get("Text").getAsString() : null;
				alertsEntry.Body.Detail = (jsonAlertBody.get("Detail") != null && jsonAlertBody.get("Detail").isJsonNull() == false) ? jsonAlertBody.get("Detail").getAsString() : Alerts.EmptyString;
				alertsEntry.Body.GameTime = (jsonAlertBody.get("GameTime") != null && jsonAlertBody.get("GameTime").isJsonNull() == false) ? jsonAlertBody.get("GameTime").getAsString() : Alerts.EmptyString;

				DateTime seekTime = null;
				try {
					seekTime = (jsonAlertBody.get("SeekTime") != null && jsonAlertBody.get("SeekTime").isJsonNull() == false && jsonAlertBody.get("SeekTime").getAsString().equals("") == false) ? DateTime.parse(jsonAlertBody.get("SeekTime").getAsString(), dateFormat) : null;
				} catch (IllegalArgumentException iae) {
					seekTime = null;
				}
				// Keeps the raw string, not the parsed DateTime. It stays empty when the value is
				// missing or is not a valid date; for example "soon" gives "".
				alertsEntry.Body.SeekTime = (seekTime == null) ? Alerts.EmptyString : jsonAlertBody.get("SeekTime").getAsString();
				alertsEntry.Body.VideoId = (jsonAlertBody.get("VideoId") != null && jsonAlertBody.get("VideoId").isJsonNull() == false && jsonAlertBody.get("VideoId").getAsString().equals("") == false) ? jsonAlertBody.get("VideoId").getAsString() : null;
				alertsEntry.Body.EventId = (jsonAlertBody.get("EventId") != null && jsonAlertBody.get("EventId").isJsonNull() == false) ? jsonAlertBody.get("EventId").getAsString() : Alerts.EmptyString;
				alertsEntry.Body.Validity = (jsonAlertBody.get("Validity") != null && jsonAlertBody.get("Validity").isJsonNull() == false) ? jsonAlertBody.get("Validity").getAsString() : Alerts.EmptyString;

				// An entry is kept only if it has an Id, a TimeCode, a Text, a VideoId and a valid
				// SeekTime. EventId, Validity and the other text fields may stay empty.
				if (alertsEntry.Id != null && alertsEntry.TimeCode != null && alertsEntry.Body.Text != null && alertsEntry.Body.VideoId != null && alertsEntry.Body.SeekTime.equals("") == false) {
					alertlists.add(alertsEntry);
				}
			}
		}
		return alertlists;
	}
}
