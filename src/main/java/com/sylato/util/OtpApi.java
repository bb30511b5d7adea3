/*
 * Calls a lock server over HTTP to get one-time passwords. Each request method builds a JSON body
 * from its arguments, posts it synchronously with OkHttp to serverUrl plus a fixed path, and hands
 * a successful body to a parser that reads Data.Password. The parsers also store ExpiredAt and,
 * for resets, RstToken in static fields shared by all callers, so the last parsed response wins.
 */
package com.sylato.util;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpApi {

	/**
	 * Set only by parseResetPassword and kept until a later reset response replaces it.
	 */
	public static String rstToken ;
	public static String expiredAt ;
	/** The lock server's address; a run or test points it at this machine. */
	public static String serverUrl = "http://api.lockserver.example:8070";

	/**
	 * 请求Otp令牌密码
	 */
	public static String requestOtpPassword(int ClientId, String ClientSecret,int timeStampe,
											String nonStr,String Token,
											String Secret, String dateTime,String DatetimeUtc, int Expired) {
		String password = null;
		//封装参数
		JSONObject jb = new JSONObject();
		try {
			jb.put("ClientId", ClientId);
			jb.put("Timestamp",timeStampe);
			jb.put("ClientSecret",ClientSecret);
			jb.put("Nonstr",nonStr );
			jb.put("Token", Token);
			jb.put("Secret", Secret);
			jb.put("Datetime", dateTime);
			jb.put("DatetimeUtc", DatetimeUtc);
			jb.put("Expired", Expired);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		//httpPost方式
		OkHttpClient client = new OkHttpClient();
		RequestBody body = RequestBody.create(MediaType.parse("application/json"),jb.toString());

		Request request = new Request.Builder()
				.url(serverUrl + "/v2/exlock_otp")
				.post(body)
				.build();
		try{
			// execute blocks until the server answers, so this must not run on Android's main
			// thread. Null is returned for a non-2xx status, an IOException or an unparsable body.
			Response   response = client.newCall(request).execute();

			String responseBody = null;
			if (response.isSuccessful()) {
				responseBody = response.body().string();
				password = parsePassword(responseBody);

			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		return password;
	}



	/**
	 * 请求Otp重置密码
	 */
	public static String requestPasswordReset(int ClientId, String ClientSecret,int timeStampe,
											  String nonStr,String Token,
											  String Secret, String dateTime,String DatetimeUtc, int Expired) {
		String password = null;
		//封装参数
		JSONObject jb = new JSONObject();
		try {
			jb.put("ClientId", ClientId);
			jb.put("Timestamp",timeStampe);
			jb.put("ClientSecret",ClientSecret);
			jb.put("Nonstr",nonStr );
			jb.put("Token", Token);
			jb.put("Secret", Secret);
			jb.put("Datetime", dateTime);
			jb.put("DatetimeUtc", DatetimeUtc);
			jb.put("Expired", Expired);
			// RstTokenExpired is sent with the same value as Expired.
			jb.put("RstTokenExpired", Expired);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		//httpPost方式
		OkHttpClient client = new OkHttpClient();
		RequestBody body = RequestBody.create(MediaType.parse("application/json"),jb.toString());

		Request request = new Request.Builder()
				.url(serverUrl + "/v2/exlock_rstpwd")
				.post(body)
				.build();
		try{
			Response   response = client.newCall(request).execute();

			String responseBody = null;
			if (response.isSuccessful()) {
				responseBody = response.body().string();
				password = parseResetPassword(responseBody);
				DebugLog.logDebug("mExpiredTime:"+expiredAt );
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		return password;
	}



	/**
	 * Any missing key returns null. Keys are read in order, so when Password exists but ExpiredAt
	 * doesn't, null is returned and expiredAt keeps its old value.
	 */
	public static String parsePassword(String response) {
		String Password = null;
		JSONObject jb = null;
		try {
			jb = new JSONObject(response.toString());
			jb = jb.getJSONObject("Data");
			Password = jb.getString("Password");
			expiredAt = jb.getString("ExpiredAt");
		} catch (Exception e) {
			e.printStackTrace();
			return Password = null;
		}
		return Password;
	}

	public static String parseResetPassword(String response) {
		String Password = null;
		JSONObject jb = null;
		try {
			jb = new JSONObject(response.toString());
			jb = jb.getJSONObject("Data");
			Password = jb.getString("Password");
			// If ExpiredAt is missing, rstToken has already been replaced, yet null is returned.
			rstToken = jb.getString("RstToken");
			expiredAt = jb.getString("ExpiredAt");
		} catch (Exception e) {
			e.printStackTrace();
			return Password = null;
		}
		return Password;
	}


}
