/*
 * Jackson-mapped, Serializable bean for one user's profile, with plain unchecked accessors;
 * unknown JSON properties are dropped on reading.
 */
package com.selsavan.vase.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A user found by searchUserForProfile, with the path of the profile picture and, once updated
 * on this device, the new picture as Base64.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileRest implements Serializable {

	/**
	 * Boxed, so a user whose JSON has no id reads as null rather than 0.
	 */
	private Integer userId;
	private String role;
	private String name;
	private String mobile;
	/**
	 * The encoded image text is stored as given. Nothing here encodes, decodes or checks it, and
	 * it is kept apart from profPic.
	 */
	private String imageDataEncoded;
	private String profPic;

	public UserProfileRest() {
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getImageDataEncoded() {
		return imageDataEncoded;
	}

	public void setImageDataEncoded(String imageDataEncoded) {
		this.imageDataEncoded = imageDataEncoded;
	}

	public String getProfPic() {
		return profPic;
	}

	public void setProfPic(String profPic) {
		this.profPic = profPic;
	}
}
