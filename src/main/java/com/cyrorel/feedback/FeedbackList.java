/*
 * Holds an ordered list of FeedbackParams that round-trips through JSON array text. The string
 * constructor builds each element with FeedbackParams' string constructor, and toString joins each
 * element's toString with commas between brackets. Lookup and removal rely on FeedbackParams
 * equality.
 */
package com.cyrorel.feedback;

import android.text.TextUtils;

import com.cyrorel.util.BillingStringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FeedbackList {
	
	private List<FeedbackParams> list;
	
	public FeedbackList() {
		list = new ArrayList<FeedbackParams>();
	}
	public FeedbackList(String json) {
		list = new ArrayList<FeedbackParams>();
		// Null or empty input yields an empty list; malformed JSON keeps whatever elements were
		// parsed before the error.
		if(TextUtils.isEmpty(json)) return;
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); ++i) {
				list.add(new FeedbackParams(jsonArray.getString(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public FeedbackParams getByAid(String aid){
		// Builds a probe that carries only the aid; indexOf matches it through
		// FeedbackParams.equals, and null is returned when nothing matches.
		FeedbackParams feedback = new FeedbackParams();
		feedback.setAid(aid);
		int index = list.indexOf(feedback);
		if(index != -1){
			return list.get(index);
		}else{
			return null;
		}
	}
	
	public List<FeedbackParams> getAll() {
		return list;
	}
	
	public int length() {
		return list.size();
	}
	
	public void add(FeedbackParams feedback) {
		list.add(feedback);
	}
	
	public void addFirst(FeedbackParams feedback) {
		list.add(0,feedback);
	}
	
	public void remove(FeedbackParams feedback) {
		if(!BillingStringUtil.isListNull(list)) {
			list.remove(feedback);
		}
	}
	
	public void removeFirst() {
		if(!BillingStringUtil.isListNull(list)) {
			list.remove(0);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < list.size(); ++i) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(list.get(i).toString());
		}
		sb.append("]");
		return sb.toString();
	}
}
