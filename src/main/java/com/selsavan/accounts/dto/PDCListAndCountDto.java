/*
 * Holds a list of PdcListDetailDto rows and a separate int count. The count is set on its own and
 * is never derived from pdcList.size(), so the two can disagree.
 */
package com.selsavan.accounts.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PDCListAndCountDto {

	/**
	 * Primitive int, so it reads 0 when the JSON omits it.
	 */
	private int totalPDCCount;
	private List<PdcListDetailDto> pdcList;

	public int getTotalPDCCount() {
		return totalPDCCount;
	}

	public void setTotalPDCCount(int totalPDCCount) {
		this.totalPDCCount = totalPDCCount;
	}

	public List<PdcListDetailDto> getPdcList() {
		return pdcList;
	}

	public void setPdcList(List<PdcListDetailDto> pdcList) {
		this.pdcList = pdcList;
	}

}
