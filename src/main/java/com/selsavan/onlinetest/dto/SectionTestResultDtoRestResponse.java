/*
 * Wraps a list of SectionTestResultDtoRest objects in a serializable object. This makes the JSON
 * body an object holding one array field, sectionTestResultDtoRestList, rather than a bare array;
 * unknown keys are ignored on input.
 */
package com.selsavan.onlinetest.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SectionTestResultDtoRestResponse  implements Serializable{
	List<SectionTestResultDtoRest> sectionTestResultDtoRestList;

	public List<SectionTestResultDtoRest> getSectionTestResultDtoRestList() {
		return sectionTestResultDtoRestList;
	}

	public void setSectionTestResultDtoRestList(List<SectionTestResultDtoRest> sectionTestResultDtoRestList) {
		this.sectionTestResultDtoRestList = sectionTestResultDtoRestList;
	}


}
