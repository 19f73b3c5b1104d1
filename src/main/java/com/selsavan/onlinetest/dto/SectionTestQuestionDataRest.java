/*
 * Collects in one serializable response the entities used to run a sectioned online test. The
 * single Ottest, Ottestconfig and Ottestresult sit beside lists of Otquestion, Ottestquestion,
 * question result sections, sub-section instructions, sections, section sequences, languages and
 * result sections. It has no logic of its own: callers fill it through the setters, and Jackson
 * writes it out through the getters while skipping unknown keys when reading. The lists are
 * independent, so nothing here checks that the question lists line up or that sections match their
 * sequences.
 */
package com.selsavan.onlinetest.dto;

import com.selsavan.onlinetest.hib.OtLanguage;
import com.selsavan.onlinetest.hib.OtTestQuestionResultSection;
import com.selsavan.onlinetest.hib.OtTestSection;
import com.selsavan.onlinetest.hib.OtTestSectionSeq;
import com.selsavan.onlinetest.hib.OtTestSubSectionInstruction;
import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottest;
import com.selsavan.onlinetest.hib.OttestResultSection;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.onlinetest.hib.Ottestquestion;
import com.selsavan.onlinetest.hib.Ottestresult;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SectionTestQuestionDataRest implements Serializable {

    private Ottest ottest;
    /**
     * The capital C carries into the JSON key, since Jackson names the property ottestConfig from
     * getOttestConfig.
     */
    private Ottestconfig ottestConfig;
    private Ottestresult ottestResult;
    /**
     * Each list setter stores the reference it is given, so a list changed after being set changes
     * in the response too, and an unset list is null, not empty.
     */
    private List<Otquestion> otQuestions;
    private List<Ottestquestion> ottestQuestions;
    private List<OtTestQuestionResultSection> otTestQuestionResultSections;
    private List<OtTestSubSectionInstruction> otTestSubSectionInstructions;
    private List<OtTestSection> otTestSections;
    /**
     * Held apart from otTestSections; any pairing of a section with its sequence entry is left to
     * the caller.
     */
    private List<OtTestSectionSeq> otTestSectionSeqs;
    private List<OtLanguage> otLanguages;
    /**
     * The JSON key follows this name with its List suffix: ottestResultSectionList.
     */
    private List<OttestResultSection> ottestResultSectionList;

    public Ottest getOttest() {
        return ottest;
    }

    public void setOttest(Ottest ottest) {
        this.ottest = ottest;
    }

    public Ottestconfig getOttestConfig() {
        return ottestConfig;
    }

    public void setOttestConfig(Ottestconfig ottestConfig) {
        this.ottestConfig = ottestConfig;
    }

    public Ottestresult getOttestResult() {
        return ottestResult;
    }

    public void setOttestResult(Ottestresult ottestResult) {
        this.ottestResult = ottestResult;
    }

    public List<Otquestion> getOtQuestions() {
        return otQuestions;
    }

    public void setOtQuestions(List<Otquestion> otQuestions) {
        this.otQuestions = otQuestions;
    }

    public List<Ottestquestion> getOttestQuestions() {
        return ottestQuestions;
    }

    public void setOttestQuestions(List<Ottestquestion> ottestQuestions) {
        this.ottestQuestions = ottestQuestions;
    }

    public List<OtTestQuestionResultSection> getOtTestQuestionResultSections() {
        return otTestQuestionResultSections;
    }

    public void setOtTestQuestionResultSections(List<OtTestQuestionResultSection> otTestQuestionResultSections) {
        this.otTestQuestionResultSections = otTestQuestionResultSections;
    }

    public List<OtTestSubSectionInstruction> getOtTestSubSectionInstructions() {
        return otTestSubSectionInstructions;
    }

    public void setOtTestSubSectionInstructions(List<OtTestSubSectionInstruction> otTestSubSectionInstructions) {
        this.otTestSubSectionInstructions = otTestSubSectionInstructions;
    }

    public List<OtTestSection> getOtTestSections() {
        return otTestSections;
    }

    public void setOtTestSections(List<OtTestSection> otTestSections) {
        this.otTestSections = otTestSections;
    }

    public List<OtTestSectionSeq> getOtTestSectionSeqs() {
        return otTestSectionSeqs;
    }

    public void setOtTestSectionSeqs(List<OtTestSectionSeq> otTestSectionSeqs) {
        this.otTestSectionSeqs = otTestSectionSeqs;
    }

    public List<OtLanguage> getOtLanguages() {
        return otLanguages;
    }

    public void setOtLanguages(List<OtLanguage> otLanguages) {
        this.otLanguages = otLanguages;
    }

	public List<OttestResultSection> getOttestResultSectionList() {
		return ottestResultSectionList;
	}

	public void setOttestResultSectionList(List<OttestResultSection> ottestResultSectionList) {
		this.ottestResultSectionList = ottestResultSectionList;
	}

	

}
