/*
 * Holds two separate lists of the same label type, one named for goals and one for all labels, so
 * that Jackson writes and reads them as one object. Nothing here checks that goal entries also
 * appear in the full list, and both lists stay null until set.
 */
package com.selsavan.lmsp.dto;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublicUserLmsLabelDto implements Serializable {

	List<LmsLabelDtoRest> lmsLabelDtoRestsGoal;
	List<LmsLabelDtoRest> lmsLabelDtoRestsAll;
	
	public List<LmsLabelDtoRest> getLmsLabelDtoRestsAll() {
		return lmsLabelDtoRestsAll;
	}
	public void setLmsLabelDtoRestsAll(List<LmsLabelDtoRest> lmsLabelDtoRestsAll) {
		this.lmsLabelDtoRestsAll = lmsLabelDtoRestsAll;
	}
	public List<LmsLabelDtoRest> getLmsLabelDtoRestsGoal() {
		return lmsLabelDtoRestsGoal;
	}
	public void setLmsLabelDtoRestsGoal(List<LmsLabelDtoRest> lmsLabelDtoRestsGoal) {
		this.lmsLabelDtoRestsGoal = lmsLabelDtoRestsGoal;
	}
	
	
}
