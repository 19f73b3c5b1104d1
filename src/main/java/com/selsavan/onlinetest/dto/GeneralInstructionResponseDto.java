/*
 * Bundles a test's Ottestconfig entity with its instructions in each language for a single
 * response. The class is marked Serializable and skips unknown keys when Jackson reads it.
 */
package com.selsavan.onlinetest.dto;

import com.selsavan.onlinetest.hib.Ottestconfig;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GeneralInstructionResponseDto  implements Serializable {
private Ottestconfig ottestconfig;
/**
 * Holds one entry per language; the setter stores the given list as is.
 */
private List<OtTestLanguageInstructionDto> languageInstructionDtos;

public Ottestconfig getOttestconfig() {
	return ottestconfig;
}

public void setOttestconfig(Ottestconfig ottestconfig) {
	this.ottestconfig = ottestconfig;
}

public List<OtTestLanguageInstructionDto> getLanguageInstructionDtos() {
	return languageInstructionDtos;
}

public void setLanguageInstructionDtos(List<OtTestLanguageInstructionDto> languageInstructionDtos) {
	this.languageInstructionDtos = languageInstructionDtos;
}



}
