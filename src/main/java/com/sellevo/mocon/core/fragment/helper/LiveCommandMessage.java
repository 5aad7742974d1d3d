/*
 * Defines a RongIM text message registered under the tag "LIVE:CmdMsg" that carries the content,
 * extra and user info inherited from TextMessage. It is built from UTF-8 JSON bytes, from a
 * Parcel, or through obtain. writeToParcel and the Parcel constructor must keep the same field
 * order: extra, content, then user info.
 */
package com.sellevo.mocon.core.fragment.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.sellevo.mocon.core.utils.HBLog;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "LIVE:CmdMsg", flag = 3)
public class LiveCommandMessage extends TextMessage {
	public static final Parcelable.Creator<LiveCommandMessage> CREATOR = new Parcelable.Creator() {
		public LiveCommandMessage createFromParcel(Parcel source) {
			return new LiveCommandMessage(source);
		}

		public LiveCommandMessage[] newArray(int size) {
			return new LiveCommandMessage[size];
		}
	};

	public LiveCommandMessage() {
	}

	public LiveCommandMessage(byte[] data) {
		JSONObject jsonObj = null;
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		try {
			jsonObj = new JSONObject(jsonStr);
			// Each key is optional, and a missing one leaves its field unset; a JSON error is
			// logged and keeps only the fields set before it.
			if (jsonObj.has("content")) {
				this.setContent(jsonObj.optString("content"));
			}
			if (jsonObj.has("extra")) {
				this.setExtra(jsonObj.optString("extra"));
			}
			if (jsonObj.has("user")) {
				this.setUserInfo(parseJsonToUserInfo(jsonObj
						.getJSONObject("user")));
			}

		} catch (JSONException e) {
			HBLog.e("LiveMessage", "JSONException " + e.getMessage());
		}
	}
	public LiveCommandMessage(Parcel in) {
		setExtra(ParcelUtils.readFromParcel(in));
		setContent(ParcelUtils.readFromParcel(in));
		setUserInfo((UserInfo) ParcelUtils.readFromParcel(in, UserInfo.class));
	}

	/**
	 * Only the content is set; extra and user info stay unset.
	 */
	public static TextMessage obtain(String text) {
		LiveCommandMessage model =  new LiveCommandMessage();
		model.setContent(text);
		return model;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, this.getExtra());
		ParcelUtils.writeToParcel(dest, this.getContent());
		ParcelUtils.writeToParcel(dest, this.getUserInfo());
	}
}
