/*
 * Program-guide response model. A Response wraps channels, each Channel holds programs, and each
 * Program keeps its start and end as ISO-8601 strings that it converts to epoch seconds on
 * request. One shared Joda formatter does that parsing and is also handed out to other code. None
 * of these fields carries @Expose, so a Gson built to exclude unexposed fields would skip them
 * all.
 */
package com.brimevia.services.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class ServicesHiltonProgramGuide extends BaseResponse {
	/**
	 * Joda formatters are immutable and thread-safe, so one static instance serves every parse. It
	 * expects the pattern yyyy-MM-dd'T'HH:mm:ssZZ and prints in UTC.
	 */
	private static final DateTimeFormatter FORMATTER = ISODateTimeFormat
			.dateTimeNoMillis().withZoneUTC();

	@SerializedName("data") private Response mResponse;

	public static class Response {
		@SerializedName("channels") private Channel[] mChannels;

		public Channel[] getChannels() {
			return mChannels;
		}

		public void setChannels(Channel[] channels) {
			mChannels = channels;
		}
	}

	public static class Channel {
		/**
		 * Reads -1 when the JSON carries no id.
		 */
		@SerializedName("id") private int mId = -1;
		@SerializedName("name") private String mName;
		@SerializedName("programmes") private Program[] mPrograms;

		public int getId() {
			return mId;
		}

		public void setId(int id) {
			mId = id;
		}

		public String getName() {
			return mName;
		}

		public void setName(String name) {
			mName = name;
		}

		public Program[] getPrograms() {
			return mPrograms;
		}

		public void setPrograms(Program[] programs) {
			mPrograms = programs;
		}
	}

	public static class Program {
		@SerializedName("startTime") private String mStartTime;
		@SerializedName("endTime") private String mEndTime;
		@SerializedName("title") private String mTitle;
		@SerializedName("description") private String mDescription;

		public String getStartTime() {
			return mStartTime;
		}

		/**
		 * Returns epoch seconds, or -1 for null, empty or unparseable text. Integer division
		 * truncates, so 90500 ms gives 90.
		 */
		public long getStartTimestamp() {
			if (!TextUtils.isEmpty(getStartTime())) {
				try {
					return FORMATTER.parseMillis(getStartTime()) / 1000;
				} catch (IllegalArgumentException e) {
					// unparseable time: report -1
				}
			}
			return -1;
		}

		public void setStartTime(String startTime) {
			mStartTime = startTime;
		}

		/**
		 * Same rules as getStartTimestamp, applied to the end time string.
		 */
		public long getEndTimestamp() {
			if (!TextUtils.isEmpty(getEndTime())) {
				try {
					return FORMATTER.parseMillis(getEndTime()) / 1000;
				} catch (IllegalArgumentException e) {
					// unparseable time: report -1
				}
			}
			return -1;
		}

		public String getEndTime() {
			return mEndTime;
		}

		public void setEndTime(String endTime) {
			mEndTime = endTime;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		public String getDescription() {
			return mDescription;
		}

		public void setDescription(String description) {
			mDescription = description;
		}
	}

	public Response getResponse() {
		return mResponse;
	}

	public void setResponse(Response response) {
		mResponse = response;
	}

	/**
	 * Lets other code parse and print with the same pattern and zone as the timestamp getters.
	 */
	public static DateTimeFormatter getDateTimeFormatter() {
		return FORMATTER;
	}
}
