/*
 * Plain data holder for one conversation peer in the instant-message list: the peer's username and
 * domain, which together name the conversation, and whether the user has ticked it in the list.
 * IMHelper.deleteOne and deleteMore read it to pick the im_msgs rows to remove.
 */
package com.lansato.sip.adapter.item;

public class IM_Contacts {

	private String username;
	private String domain;
	private boolean checkFlag;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public boolean isCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(boolean checkFlag) {
		this.checkFlag = checkFlag;
	}

	public IM_Contacts() {
	}

}
