/*
 * Reads and changes caller ID settings through REST calls added to the application's Volley
 * request queue, and turns caller ID entries into display text. fetchLines loads every line from
 * the base caller ID URI. fetchLine and updateLine use that URI's "status" sub-path for the one
 * currently selected. All three report through LinesCallback. Parsed results are also kept in the
 * singleton, so getLine returns whatever the last successful fetchLine stored, or null before one.
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;
import network.VolleyErrors;

public class CallerIdsManager {
	
	private String tag = "CallerIdsManager";
	
	private static CallerIdsManager instance;
	/**
	 * Set only by a non-null fetchLine response and read by getLine.
	 */
	private CallerId line = null;
	private ArrayList<CallerId> lines = null;
	
	private CallerIdsManager() {
	}
	
	/**
	 * Returns null when ServerConfig has no caller ID URI. Otherwise it returns the base URI, with
	 * a "status" path segment appended when status is true.
	 */
	private String buildUrl(boolean status) {
		Uri sUri = ServerConfig.getCallerIdsUri();
		if (sUri == null) {
			return null;
		}
		if (status) {
			sUri = sUri.buildUpon().appendPath("status").build();
		}
		return sUri.toString();
	}
	
	/**
	 * Builds the updateLine body with groupId as a number and type as the constant's name, e.g.
	 * {"groupId": 7, "type": "OFFICE_FIXED"}. callerIdType must be non-null, because toString is
	 * called on it outside the JSONException catch.
	 */
	private JSONObject buildRequestBody(int groupId, CallerIdType callerIdType) {
		JSONObject body = new JSONObject();
		try {
			body.put("groupId", groupId);
			body.put("type", callerIdType.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}
	
	/**
	 * Lazily creates the single instance on the first call, with no locking.
	 */
	public static CallerIdsManager getInstance() {
		if (instance == null) {
			instance = new CallerIdsManager();
		}
		return instance;
	}
	
	/**
	 * Returns "" when the context, the entry or its type is null. Both mobile types share one
	 * label, and ACD, ACD_LIGHT and ATTENDANT show the entry's own name instead of a resource
	 * string.
	 */
	public String getTypeLabel(CallerId callerId, Context context) {
		String typeLabel = "";
		if (context == null || callerId == null || callerId.getCallerIdType() == null) {
			return typeLabel;
		}
		switch (callerId.getCallerIdType()) {
		case ANONYMOUS:
			typeLabel = context.getString(R.string.callerid_anonymous);
			break;
		case PRIVATE_FIXED:
			typeLabel = context.getString(R.string.callerid_private_fixed);
			break;
		case OFFICE_FIXED:
			typeLabel = context.getString(R.string.callerid_office_fixed);
			break;
		case PRIVATE_MOBILE:
		case OFFICE_MOBILE:
			typeLabel = context.getString(R.string.callerid_mobile);
			break;
		case SWITCHBOARD:
			typeLabel = context.getString(R.string.callerid_switchboard);
			break;
		case ACD:
		case ACD_LIGHT:
		case ATTENDANT:
			typeLabel = callerId.getName();
			break;
		default:
			typeLabel = context.getString(R.string.callerid_other);
		}
		return typeLabel;
	}
	
	/**
	 * Builds "number (label)", e.g. 12345 of type SWITCHBOARD gives "12345 (" + switchboard string
	 * + ")". Anonymous entries show only the anonymous string, or "" without a context. A
	 * non-anonymous entry with a null context gives "12345 ()", because getTypeLabel then returns
	 * "".
	 */
	public String formatCallerId(CallerId l, Context context) {
		if ((l == null) || (l.getCallerIdType() == CallerIdType.ANONYMOUS && context == null)) {
			return "";
		}
		if (l.getCallerIdType() == CallerIdType.ANONYMOUS) {
			return context.getString(R.string.callerid_anonymous);
		}
		String typeLabel = getTypeLabel(l, context);
		return l.getNumber() + " (" + typeLabel + ")";
	}
	
	/**
	 * Shared by all three requests: fetchLines passes every parsed line, fetchLine passes a
	 * one-element or empty list, and updateLine always passes an empty list.
	 */
	public interface LinesCallback {
		void onSuccess(ArrayList<CallerId> lines);
		void onError(int errCode, String errMessage);
	}
	
	public void fetchLines(final LinesCallback callback) {
		String url = buildUrl(false);
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							lines = parseLines(response);
							callback.onSuccess(lines);
						} else {
							callback.onSuccess(new ArrayList<CallerId>());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Stays 0 when the failure carries no HTTP response, so callers see no
						// status code for such errors.
						int errCode = 0;
						if (error != null && error.networkResponse != null) {
							errCode = error.networkResponse.statusCode;
						}
						String errMessage = VolleyErrors.getMessage(error);
						callback.onError(errCode, errMessage);
					}
				});
		EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(jsonObjReq);
	}
	
	public void fetchLine(final LinesCallback callback) {
		String url = buildUrl(true);
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						ArrayList<CallerId> list = new ArrayList<CallerId>();
						if (response != null) {
							// A null response yields an empty list and leaves line unchanged.
							line = parseLine(response);
							list.add(line);
						}
						callback.onSuccess(list);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						int errCode = 0;
						if (error != null && error.networkResponse != null) {
							errCode = error.networkResponse.statusCode;
						}
						String errMessage = VolleyErrors.getMessage(error);
						callback.onError(errCode, errMessage);
					}
				});
		EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(jsonObjReq);
	}
	
	public CallerId getLine() {
		return line;
	}
	
	/**
	 * Accepts three shapes and uses only the first that matches: {"lines": [...]}, {"lines":
	 * {"line": [...]}} or {"line": [...]}. Any other shape gives an empty list. A JSONException
	 * ends the loop but keeps the entries already added.
	 */
	public ArrayList<CallerId> parseLines(JSONObject response) {
		ArrayList<CallerId> result = new ArrayList<CallerId>();
		try {
			JSONArray arr = response.optJSONArray("lines");
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					CallerId line = parseLine(arr.getJSONObject(i));
					result.add(line);
				}
			} else if (response.optJSONObject("lines") != null) {
				arr = response.optJSONObject("lines").optJSONArray("line");
				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						CallerId line = parseLine(arr.getJSONObject(i));
						result.add(line);
					}
				}
			} else if (response.optJSONArray("line") != null) {
				arr = response.optJSONArray("line");
				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						CallerId line = parseLine(arr.getJSONObject(i));
						result.add(line);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Copies each known key only if present, so missing keys leave CallerId's own defaults. A type
	 * string matching no constant name sets no type. A value of the wrong JSON type throws, and
	 * the fields read before it remain set on the returned object.
	 */
	public CallerId parseLine(JSONObject response) {
		CallerId result = new CallerId();
		try {
			if (response != null) {
				if (response.has("groupId")) {
					result.setGroupId(response.getInt("groupId"));
				}
				if (response.has("type")) {
					String stringType = response.getString("type");
					if (stringType.equals(CallerIdType.ACD.toString()))
						result.setCallerIdType(CallerIdType.ACD);
					else if (stringType.equals(CallerIdType.ACD_LIGHT.toString()))
						result.setCallerIdType(CallerIdType.ACD_LIGHT);
					else if (stringType.equals(CallerIdType.ANONYMOUS.toString()))
						result.setCallerIdType(CallerIdType.ANONYMOUS);
					else if (stringType.equals(CallerIdType.ATTENDANT.toString()))
						result.setCallerIdType(CallerIdType.ATTENDANT);
					else if (stringType.equals(CallerIdType.SWITCHBOARD.toString()))
						result.setCallerIdType(CallerIdType.SWITCHBOARD);
					else if (stringType.equals(CallerIdType.OFFICE_FIXED.toString()))
						result.setCallerIdType(CallerIdType.OFFICE_FIXED);
					else if (stringType.equals(CallerIdType.OFFICE_MOBILE.toString()))
						result.setCallerIdType(CallerIdType.OFFICE_MOBILE);
					else if (stringType.equals(CallerIdType.PRIVATE_FIXED.toString()))
						result.setCallerIdType(CallerIdType.PRIVATE_FIXED);
					else if (stringType.equals(CallerIdType.PRIVATE_MOBILE.toString()))
						result.setCallerIdType(CallerIdType.PRIVATE_MOBILE);
				}
				if (response.has("number")) {
					result.setNumber(response.getString("number"));
				}
				if (response.has("name")) {
					result.setName(response.getString("name"));
				}
				if (response.has("active")) {
					result.setActive(response.getBoolean("active"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * PUTs the line's groupId and type to the status URI and ignores the response body, always
	 * reporting success with an empty list. To see the stored state, call fetchLine afterwards.
	 * line must be non-null.
	 */
	public void updateLine(CallerId line, final LinesCallback callback) {
		String url = buildUrl(true);
		JSONObject body = buildRequestBody(line.getGroupId(), line.getCallerIdType());
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.PUT, url, body,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						callback.onSuccess(new ArrayList<CallerId>());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						int errCode = 0;
						if (error != null && error.networkResponse != null) {
							errCode = error.networkResponse.statusCode;
						}
						String errMessage = VolleyErrors.getMessage(error);
						callback.onError(errCode, errMessage);
					}
				});
		EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(jsonObjReq);
	}
	
	public enum CallerIdType {
		ANONYMOUS,
		ACD,
		ACD_LIGHT,
		ATTENDANT,
		SWITCHBOARD,
		OFFICE_FIXED,
		PRIVATE_FIXED,
		OFFICE_MOBILE,
		PRIVATE_MOBILE;
		
		/**
		 * Falls back to ACD when the name matches no constant, e.g. "SWITCHBOARD" gives
		 * SWITCHBOARD and "UNKNOWN" gives ACD.
		 */
		public static CallerIdType stringToEnum(String centrexAdminString) {
			CallerIdType result = CallerIdType.ACD;
			try {
				result = CallerIdType.valueOf(centrexAdminString);
			}
			catch (IllegalArgumentException ex) {}
			return result;
		}
	}
	
}
