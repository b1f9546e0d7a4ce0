package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A script call whose callback keeps every answer, for tests to read. */
public class RecordingModuleContext extends UZModuleContext {

	public final List<JSONObject> answers = new ArrayList<JSONObject>();

	public RecordingModuleContext(Context context, String params) throws JSONException {
		super(context, new JSONObject(params));
	}

	@Override
	public void success(JSONObject ret, boolean delete) {
		answers.add(ret);
	}

	/** Each answer's eventType, "" for an answer without one. */
	public List<String> eventTypes() {
		List<String> types = new ArrayList<String>();
		for (JSONObject answer : answers) {
			types.add(answer.optString("eventType"));
		}
		return types;
	}
}
