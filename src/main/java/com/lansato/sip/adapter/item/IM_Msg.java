/*
 * Plain data holder for one instant message, as IMHelper.refreshHistory reads it back from a row
 * of im_msgs: the row id, the peer's username and domain, the text, the date in epoch
 * milliseconds, the read flag (1 read, 0 unread), the session type and the send state.
 */
package com.lansato.sip.adapter.item;

public class IM_Msg {

	private String auto_id;
	private String name;
	private String domain;
	private String text;
	private String date;
	private int read;
	private int sessionType;
	private int send_state;

	public String getAuto_id() {
		return auto_id;
	}

	public void setAuto_id(String auto_id) {
		this.auto_id = auto_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getSessionType() {
		return sessionType;
	}

	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}

	public int getSend_state() {
		return send_state;
	}

	public void setSend_state(int send_state) {
		this.send_state = send_state;
	}

	public IM_Msg() {
	}

}
