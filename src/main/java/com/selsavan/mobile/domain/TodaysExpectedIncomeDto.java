/*
 * Wraps one list of DashBoardNIADTO rows that Jackson fills from the JSON key boardNIADTOs,
 * skipping other properties; the list stays null when the key is absent.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.base.dto.DashBoardNIADTO;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TodaysExpectedIncomeDto {

	private List<DashBoardNIADTO> boardNIADTOs;

	public List<DashBoardNIADTO> getBoardNIADTOs() {
		return boardNIADTOs;
	}

	public void setBoardNIADTOs(List<DashBoardNIADTO> boardNIADTOs) {
		this.boardNIADTOs = boardNIADTOs;
	}

}
