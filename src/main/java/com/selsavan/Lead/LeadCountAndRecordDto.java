package com.selsavan.Lead;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of getLeadList: one page of leads and the total count of the search.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadCountAndRecordDto implements Serializable {

	private int total;
	private List<LeadDetailDTO> leadDetailDTOS;

	public LeadCountAndRecordDto() {
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<LeadDetailDTO> getLeadDetailDTOS() {
		return leadDetailDTOS;
	}

	public void setLeadDetailDTOS(List<LeadDetailDTO> leadDetailDTOS) {
		this.leadDetailDTOS = leadDetailDTOS;
	}

}
