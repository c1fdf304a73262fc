/*
 * Plain data holder for one operation-log record: an id, username, number, date, type code and
 * display name. It can be passed between Android components as a Parcelable.
 */
package com.lansato.sip.sql;

import android.os.Parcel;
import android.os.Parcelable;

public class OperateLog implements Parcelable {

	/**
	 * Values the type field takes, one per kind of operation.
	 */
	public static final int TYPE_LOCK = 1;// 开锁
	public static final int TYPE_CALL = 2;// 呼叫
	public static final int TYPE_UP = 3;// 撤防
	public static final int TYPE_DOWN = 4;// 布防
	public static final int TYPE_WX = 5;// 公众号
	private int auto_id;
	private String username;
	private String number;
	private String date;
	private int type;
	private String displayName;
	
	
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getAuto_id() {
		return auto_id;
	}

	public void setAuto_id(int auto_id) {
		this.auto_id = auto_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.auto_id);
		dest.writeString(this.username);
		dest.writeString(this.number);
		dest.writeString(this.date);
		dest.writeInt(this.type);
		dest.writeString(this.displayName);
	}

	public OperateLog() {
	}

	protected OperateLog(Parcel in) {
		this.auto_id = in.readInt();
		this.username = in.readString();
		this.number = in.readString();
		this.date = in.readString();
		this.type = in.readInt();
		this.displayName = in.readString();
	}

	/**
	 * Android uses this to rebuild single instances, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<OperateLog> CREATOR = new Parcelable.Creator<OperateLog>() {
		@Override
		public OperateLog createFromParcel(Parcel source) {
			return new OperateLog(source);
		}

		@Override
		public OperateLog[] newArray(int size) {
			return new OperateLog[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

}
