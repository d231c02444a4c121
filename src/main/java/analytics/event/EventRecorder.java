/*
 * Builds analytics event records as short-keyed JSON objects and folds repeats of the same event
 * into one entry. addEvent fills a record with defaults and filtered attributes, then hands it to
 * EventUploader.instance. mergeEvent adds a record to a JSONArray, either combining it with a
 * matching entry from the same hour (summing counts, extending the interval list, pooling points
 * through mergePoints) or appending it. hasPayload and isSameJsonArray serve the matching test,
 * and the keys written by addEvent are the ones mergeEvent reads back.
 */
package analytics.event;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventRecorder	{

	/**
	 * Records one event: fields without a caller value get fixed defaults ("d" 0, "v" 0, "at" 0),
	 * and "h5" is 1 only when isInitated is true.
	 */
	public void addEvent(Context context, long sessionStart, String eventId, String label,
						 int count,long timeMillis,
						 SessionInfo currentSession,Map<String,String> attr,boolean isInitated)	{

		JSONObject ev = new JSONObject();
		try {
			ev.put("ss", sessionStart);
			ev.put("i", eventId);
			ev.put("l", label);
			ev.put("c", count);
			ev.put("t", timeMillis);
			ev.put("d", 0L);
			ev.put("h", "");
			ev.put("h2", null);
			ev.put("h3", null);
			ev.put("p", "");
			ev.put("p2", null);
			ev.put("rn", null);
			ev.put("v", 0);
			ev.put("at", 0);
			ev.put("h5", (isInitated? 1 :0));

			// Each attribute entry becomes a {"k","v"} object; entries with an empty key or value
			// are dropped.
			if(attr != null) {
				Iterator<Map.Entry<String, String>> iterator = attr.entrySet().iterator();
				JSONArray paramArray = new JSONArray();
				while (iterator.hasNext()) {
					Map.Entry<String, String> item = iterator.next();
					String key = item.getKey();
					String value = item.getValue();
					if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
						continue;
					}
					boolean isExceedSize = false;
					if(value != null ){
						int size = 0;
						try{
							// Size is measured in bytes of the platform default charset, so a
							// 600-character string of two-byte characters counts as 1200 and is
							// dropped.
							size  = value.getBytes().length;
						}catch(Exception e){
							size = 0;
						}finally {
							if(size > 1024){
								isExceedSize = true;
							}
						}
					}
					if(isExceedSize){continue;}
					JSONObject paramObj = new JSONObject();
					paramObj.put("k",key);
					paramObj.put("v",value);
					paramArray.put(paramObj);
				}
				// The "attribute" key is written only when at least one entry survived, so records
				// without attributes carry no such key.
				if(paramArray.length() != 0){
					ev.put("attribute",paramArray);
				}
			}

			ev.put("sign", "");
        }catch (Exception e) {}

		// The record is queued before the upload is requested, so the upload call can include it.
		EventUploader.instance.addEvent(ev);
        EventUploader.instance.upload(context);
	}

	/**
	 * Inserts newEvent into array, merging it into the first matching entry or appending it at the
	 * end; array is changed in place.
	 */
	public static void mergeEvent(JSONArray array, JSONObject newEvent) {
		int size = array.length();
		long sessionStart = 0;
		String eventId = "";
		String label = "";
		long hour = 0;
		String intervals = "";
		int dataFlag = EventType.Action.EDIT.value;
		int  agentType = 0;
		String HMIStruct = "", hostStructText = "", realHMIStruct = "";
		String path1 = "", path2 = "";
		String hostStr = "";
		JSONArray hostStruct	 = null, realHostStruct = null;
		int connectionType = 0;
		int initType = 0;
		String delim = "0|";
		String extParam = "";
		String attribute = "";
		String sign = "";

		try {
			sessionStart = newEvent.optLong("ss");
			eventId = newEvent.getString("i");
			label = newEvent.getString("l");
			// Events are grouped by whole hours since the epoch: t = 7,199,999 gives hour 1, t =
			// 7,200,000 gives hour 2, so they never merge.
			hour = newEvent.getLong("t") / DateUtils.HOUR_IN_MILLIS;
			intervals = newEvent.optString("s");
			agentType = newEvent.optInt("at");
			HMIStruct = newEvent.optString("h");
			// For agent type 3, "h2" and "h3" are compared as plain text rather than as JSON
			// arrays.
			if (agentType != 3) {
				hostStruct = newEvent.optJSONArray("h2");
				realHostStruct = newEvent.optJSONArray("h3");
			} else {
				hostStructText = newEvent.optString("h2");
				realHMIStruct = newEvent.optString("h3");
			}
			path1 = newEvent.optString("p");
			path2 = newEvent.optString("p2");
			hostStr = newEvent.optString("rn");
			connectionType = newEvent.optInt("v");
			extParam = newEvent.optString("ext");
			attribute = newEvent.optString("attribute");
			initType = newEvent.optInt("h5");
			sign = newEvent.optString("sign");
			try {
				dataFlag = newEvent.getInt("d");
			} catch (JSONException e) {
				// A missing or non-integer "d" counts as 0, which leaves the event eligible for
				// merging.
				dataFlag = 0;
			}

			boolean merged = false;

			// Events with a nonzero data flag or with extra parameters or attributes are never
			// merged; their interval string is "0" and they are appended as they are.
			if(dataFlag != 0 || hasPayload(extParam, attribute)){
				newEvent.put("s", "0");
			}else {
				// A mergeable event starts its interval list as "0|" when it has none.
				if(intervals == null || intervals.equals("")){
					newEvent.put("s", delim);
				}
				for (int i = 0; i < size; i++) {
					try {
						JSONObject oldEvent = array.getJSONObject(i);

						long oldSessionStart = oldEvent.optLong("ss");
						String oldEventId = oldEvent.getString("i");
						String oldLabel = oldEvent.getString("l");
						long oldHour = oldEvent.getLong("t") / DateUtils.HOUR_IN_MILLIS;

						int oldDataFlag = 0;
						try {
							oldDataFlag = oldEvent.getInt("d");
						} catch (JSONException se) {
							oldDataFlag = 0;
						}

						String oldHMIStruct = oldEvent.optString("h");
						String oldPath1 = oldEvent.optString("p");
						String oldPath2 = oldEvent.optString("p2");
						String oldExtParam = oldEvent.optString("ext");
						String oldAttrParam = oldEvent.optString("attribute");
						String oldHostStr = oldEvent.optString("rn");
						int oldConnectionType = oldEvent.optInt("v");
						int oldInitType = oldEvent.optInt("h5");
						int oldAgentType = oldEvent.optInt("at");
						String oldHostStructText = "";
						String oldRealHMIStruct = "";
						JSONArray oldHostStruct = null, oldRealHostStruct = null;
						if (oldAgentType != 3) {
							oldHostStruct = oldEvent.optJSONArray("h2");
							oldRealHostStruct = oldEvent.optJSONArray("h3");
						} else {
							oldHostStructText = oldEvent.optString("h2");
							oldRealHMIStruct = oldEvent.optString("h3");
						}
						// An entry matches only if the hour and every key field listed below are
						// equal; the first matching entry wins.
						String oldSign = oldEvent.optString("sign");

						// Only an entry of the same hour whose key fields all match gets merged
						if (oldHour != hour || oldDataFlag != 0 || hasPayload(oldExtParam, oldAttrParam)) {
						}else if (oldSessionStart != sessionStart) {
						}else if (!oldEventId.equals(eventId)) {
						}else if (!oldLabel.equals(label)) {
						}else if (!oldHMIStruct.equals(HMIStruct)) {
						}else if (!oldPath1.equals(path1)) {
						}else if (!oldPath2.equals(path2)) {
						}else if (!isSameJsonArray(oldHostStruct, hostStruct)) {
						}else if (!isSameJsonArray(oldRealHostStruct, realHostStruct)) {
						}else if (!oldHostStr.equals(hostStr)) {
						}else if (oldConnectionType != connectionType) {
						}else if (oldAgentType != agentType) {
						}else if (!oldHostStructText.equals(hostStructText)) {
						}else if (!oldRealHMIStruct.equals(realHMIStruct)) {
						}else if (oldInitType != initType) {
						}else if (!oldSign.equals(sign)){
						}
						else {
							// Counts are summed into the old entry; for example, old count 2 plus
							// new count 1 gives 3.
							int c = newEvent.getInt("c") + oldEvent.getInt("c");
							String oldIntervals = oldEvent.optString("s");
							if (oldIntervals == null || oldIntervals.equalsIgnoreCase("")) {
								oldIntervals = "0|";
							}
							// The gap to the old entry's time is appended to its interval list:
							// old t 1000, new t 4000 turns "0|" into "0|3000|". A negative gap is
							// stored as 0.
							long diff = newEvent.getLong("t") - oldEvent.getLong("t");
							if (diff < 0L) {
								diff = 0L;
							}
							oldIntervals = oldIntervals + diff + "|";
							oldEvent.remove("c");
							oldEvent.put("c", c);
							oldEvent.put("s", oldIntervals);
							mergePoints(oldEvent, newEvent);
							merged = true;
							break;
						}
					} catch (JSONException e) {
						// an unreadable entry is skipped
					}
				}
			}
			if (!merged) {
				// Appending at the current length puts the unmerged event at the end.
				size = array.length();
				array.put(size, newEvent);
			}
		} catch (JSONException e) {
		}
	}



	/**
	 * Replaces oldEvent's "point" list with its own points followed by newEvent's points; entries
	 * that are not JSON objects are skipped.
	 */
	public static void mergePoints(JSONObject oldEvent, JSONObject newEvent)
	{
		if ((oldEvent == null) || (newEvent == null)) {
			return;
		}
		JSONArray pointsArray = new JSONArray();
		JSONArray oldArray = oldEvent.optJSONArray("point");
		if ((oldArray != null) && (oldArray.length() != 0)) {
			for (int len = 0; len < oldArray.length(); len++) {
				try {
					pointsArray.put(oldArray.getJSONObject(len));
				} catch (Exception e) {
				}
			}
		}
		// New points are added only while fewer than 10 old points exist, and then all of them are
		// added: 9 old plus 5 new gives 14.
		if (pointsArray.length() < 10) {
			JSONArray newArray = newEvent.optJSONArray("point");
			if ((newArray != null) && (newArray.length() != 0)) {
				for (int len = 0; len < newArray.length(); len++) {
					try {
						pointsArray.put(newArray.getJSONObject(len));
					} catch (Exception e) {
					}
				}
			}
		}
		// With no points on either side, oldEvent keeps whatever "point" value it had.
		if (pointsArray.length() != 0) {
			try {
				oldEvent.put("point", pointsArray);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * True when extParam is non-empty and not "{}", or attrParam is non-empty and not "[]"; for
	 * example ("{}", "[]") gives false and ("", "[{...}]") gives true.
	 */
	public static boolean hasPayload(String extParam, String attrParam) {
		if (!TextUtils.isEmpty(extParam)) {
			JSONObject jsonObject = new JSONObject();
			if (!(jsonObject.toString().equals(extParam))) {
				return true;
			}
		}
		if (!TextUtils.isEmpty(attrParam)) {
			JSONArray array = new JSONArray();
			if (!(array.toString().equals(attrParam))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Two null arrays count as equal and a single null as different; otherwise the arrays are
	 * compared by their serialized text.
	 */
	public static boolean isSameJsonArray(JSONArray array1, JSONArray array2)
	{
		if ((array1 == null) && (array2 == null)) {
			return true;
		}
		if ((array1 == null) || (array2 == null)) {
			return false;
		}
		return array1.toString().equals(array2.toString());
	}
}
