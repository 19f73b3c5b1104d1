package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A follow-up type. The client only declares a list of it (AddEnqFollowupActivity) and uses no member.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowupType implements Serializable {

	public FollowupType() {
	}

}
