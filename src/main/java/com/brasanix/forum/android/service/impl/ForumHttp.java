package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The services' calls to the forum server named by the string resource mc_forum_server_url:
 * form-encoded POSTs (multipart for uploads), answers read as JSON. The logged-in user's id and
 * token go with every request.
 */
class ForumHttp {

	private static final String BOUNDARY = "----forum-upload-boundary";

	private final Context context;

	ForumHttp(Context context) {
		this.context = context;
	}

	/** The answer to the form of key, value pairs (null values left out); null when none came. */
	JSONObject post(String path, Object... keyValues) {
		StringBuilder form = new StringBuilder();
		try {
			for (int i = 0; i < keyValues.length + 4; i += 2) {
				Object[] pair = this.pair(keyValues, i);
				if (pair[1] != null) {
					form.append(form.length() == 0 ? "" : "&").append(pair[0]).append('=')
							.append(URLEncoder.encode(pair[1].toString(), "UTF-8"));
				}
			}
			return this.send(path, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			return null;
		}
	}

	/** Sends the file at filePath as the multipart field "file" along with the text fields. */
	JSONObject upload(String path, String filePath, Object... keyValues) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			for (int i = 0; i < keyValues.length + 4; i += 2) {
				Object[] pair = this.pair(keyValues, i);
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + pair[0] + "\"\r\n\r\n"
						+ pair[1] + "\r\n").getBytes("UTF-8"));
			}
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ new File(filePath).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(filePath);
			body.write(readAll(in));
			body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			return this.send(path, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}

	/** The i-th key and value: the given ones, then the login's userId and token. */
	private Object[] pair(Object[] keyValues, int i) {
		if (i < keyValues.length) {
			return new Object[] { keyValues[i], keyValues[i + 1] };
		}
		SharedPreferencesDB db = SharedPreferencesDB.getInstance(this.context);
		return i == keyValues.length ? new Object[] { "userId", db.getUserId() } : new Object[] { "token", db.getToken() };
	}

	private JSONObject send(String path, String contentType, byte[] body) throws IOException {
		String server = MCResource.getInstance(this.context).getString("mc_forum_server_url");
		HttpURLConnection connection = (HttpURLConnection) new URL(server + "/" + path).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			connection.setRequestProperty("Connection", "close");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			return new JSONObject(new String(readAll(connection.getInputStream()), "UTF-8"));
		} catch (JSONException e) {
			return null;
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Copies the answer's rs and errorCode (null when it has none) into the model. */
	static <T extends BaseModel> T result(T model, JSONObject answer) {
		model.setRs(answer.optInt("rs"));
		model.setErrorCode(answer.has("errorCode") ? answer.optString("errorCode") : null);
		return model;
	}

	/** The answer's rs and errorCode; null when the server can't be reached. */
	static BaseModel base(JSONObject answer) {
		return answer == null ? null : result(new BaseModel(), answer);
	}
}
