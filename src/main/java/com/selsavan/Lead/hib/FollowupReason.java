/*
 * Holds a single reason as an id and text pair that Jackson fills through the setters; the id is a
 * boxed Integer, so it stays null when the JSON omits it.
 */
package com.selsavan.Lead.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A follow-up reason (getFollowupReasonTypes / getFollowupReasonTypesLead).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowupReason implements Serializable {

	private Integer followupreasonId;
	private String reason;

	public FollowupReason() {
	}

	public Integer getFollowupreasonId() {
		return followupreasonId;
	}

	public void setFollowupreasonId(Integer followupreasonId) {
		this.followupreasonId = followupreasonId;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
