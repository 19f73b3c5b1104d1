/*
 * Bundles the enquiry record, its extra data and the chosen program ids into one JSON body, so a
 * single request can carry all three. Unknown keys are ignored on input, and any part left out
 * stays null.
 */
package com.selsavan.stud.dto;

import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.mobile.domain.MoreDataCommand;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EnquiryAllDetailDto implements Serializable  {
private MoreDataCommand moreDataCommand;
private EnquiryRest enquiryRest;
/**
 * Holds ids only, and nothing here checks them against any program.
 */
private List<Integer> programIds;

public MoreDataCommand getMoreDataCommand() {
	return moreDataCommand;
}
public void setMoreDataCommand(MoreDataCommand moreDataCommand) {
	this.moreDataCommand = moreDataCommand;
}
public EnquiryRest getEnquiryRest() {
	return enquiryRest;
}
public void setEnquiryRest(EnquiryRest enquiryRest) {
	this.enquiryRest = enquiryRest;
}
public List<Integer> getProgramIds() {
	return programIds;
}
public void setProgramIds(List<Integer> programIds) {
	this.programIds = programIds;
}



}
