/*
 * Bundles a test, its config, its result record and four lists about its questions into one
 * Jackson bean. The lists sit side by side with no joining done here, so linking a question to its
 * test-question entry or its per-question result must rely on those types' own fields. Any part
 * the JSON omits stays null.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottest;
import com.selsavan.onlinetest.hib.Ottestcatdisplay;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.onlinetest.hib.Ottestquestion;
import com.selsavan.onlinetest.hib.Ottestquestionresult;
import com.selsavan.onlinetest.hib.Ottestresult;
import java.io.Serializable;
import java.util.List;

/**
 * A standard test with its questions, as sent by beginTest and kept locally while the test runs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestQuestionDataRest implements Serializable {

    /**
     * Java serialization of this object writes every non-transient field, so each of these types
     * must also be Serializable, or writing it fails with NotSerializableException.
     */
    private Ottest ottest;
    /**
     * JSON keys follow the getter and setter names, so these are ottestConfig and ottestResult
     * with capitals, not the spelling of the type names.
     */
    private Ottestconfig ottestConfig;
    private Ottestresult ottestResult;
    /**
     * otQuestions and ottestQuestions differ only in their prefixes and hold different element
     * types, so the two keys must not be swapped.
     */
    private List<Otquestion> otQuestions;
    private List<Ottestquestion> ottestQuestions;
    private List<Ottestquestionresult> ottestQuestionResults;
    private List<Ottestcatdisplay> ottestCatDisplays;

    public TestQuestionDataRest() {
    }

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

    public List<Ottestquestionresult> getOttestQuestionResults() {
        return ottestQuestionResults;
    }

    public void setOttestQuestionResults(List<Ottestquestionresult> ottestQuestionResults) {
        this.ottestQuestionResults = ottestQuestionResults;
    }

    public List<Ottestcatdisplay> getOttestCatDisplays() {
        return ottestCatDisplays;
    }

    public void setOttestCatDisplays(List<Ottestcatdisplay> ottestCatDisplays) {
        this.ottestCatDisplays = ottestCatDisplays;
    }
}
