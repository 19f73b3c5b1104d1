/*
 * Pairs a list of enquiry detail rows with a separate count, both filled by Jackson or by the
 * setters and read back unchanged through the getters.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of enquiryList: one page of enquiries and the total count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EnquiryCountAndRecord implements Serializable {

	/**
	 * A primitive int, so it reads 0 rather than null when the JSON leaves the count out; it is
	 * not derived from the list's size.
	 */
	private int totalrecords;
	/**
	 * Null until set, so callers must handle a missing list as well as an empty one.
	 */
	private List<EnquiryDetailDTO> enquiryDetailDTOs;

	public EnquiryCountAndRecord() {
	}

	public int getTotalrecords() {
		return totalrecords;
	}

	public void setTotalrecords(int totalrecords) {
		this.totalrecords = totalrecords;
	}

	public List<EnquiryDetailDTO> getEnquiryDetailDTOs() {
		return enquiryDetailDTOs;
	}

	public void setEnquiryDetailDTOs(List<EnquiryDetailDTO> enquiryDetailDTOs) {
		this.enquiryDetailDTOs = enquiryDetailDTOs;
	}

}
