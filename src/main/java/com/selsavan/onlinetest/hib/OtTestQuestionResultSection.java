/*
 * Holds one question's outcome within a test result section as a mutable bean. It links an
 * Otquestion and an Ottestresult object, holds the user's answer and timing as strings, and stores
 * the marking values. Every member is a plain getter or setter with no computation or validation,
 * so any rule relating marks, negative marks and partial marks lives in the callers. Jackson
 * ignores unknown JSON properties when it builds an instance through the public no-argument
 * constructor.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OtTestQuestionResultSection implements Serializable {

    private Integer ottestQuestionResultSectionId;
    /**
     * Held as a plain Integer id, not an object reference, so no linked sequence object is loaded
     * or serialized along with this result.
     */
    private Integer otTestSectionSeqId;
    private Otquestion otquestion;
    private Ottestresult ottestresult;
    /**
     * Stored as given; nothing here multiplies it by a count of options or checks
     * partialMarkingStatus before it is read.
     */
    private Float partialMarksPerOption;
    private String otAnsByUser;
    /**
     * Boxed, so it is null until set, and unboxing a null value here throws NullPointerException.
     */
    private Byte otCorrect;
    /**
     * The field, getter and setter all use optSequesnce as written, so renaming any one of the
     * three changes the bean property name Jackson reads and writes.
     */
    private String optSequesnce;
    /**
     * Start and end times are plain Strings; no format is parsed or enforced here, so ordering or
     * subtracting them is left to callers.
     */
    private String queStartTime;
    private String queEndTime;
    private String answerStatus;
    private Float perQuestMarks;
    /**
     * The only field with a default, so a new instance reads false rather than null, though
     * setPartialMarkingStatus(null) can still store null.
     */
    private Boolean partialMarkingStatus = false;
    /**
     * marks and negativeMarks are boxed Floats that stay null until set; arithmetic on either
     * getter result must handle null to avoid a NullPointerException on unboxing.
     */
    private Float marks;
    private Float negativeMarks;

    public OtTestQuestionResultSection() {
    }

    public Integer getOttestQuestionResultSectionId() {
        return ottestQuestionResultSectionId;
    }

    public void setOttestQuestionResultSectionId(Integer ottestQuestionResultSectionId) {
        this.ottestQuestionResultSectionId = ottestQuestionResultSectionId;
    }

    public Integer getOtTestSectionSeqId() {
        return otTestSectionSeqId;
    }

    public void setOtTestSectionSeqId(Integer otTestSectionSeqId) {
        this.otTestSectionSeqId = otTestSectionSeqId;
    }

    public Otquestion getOtquestion() {
        return otquestion;
    }

    public void setOtquestion(Otquestion otquestion) {
        this.otquestion = otquestion;
    }

    public Ottestresult getOttestresult() {
        return ottestresult;
    }

    public void setOttestresult(Ottestresult ottestresult) {
        this.ottestresult = ottestresult;
    }

    public String getOtAnsByUser() {
        return otAnsByUser;
    }

    public void setOtAnsByUser(String otAnsByUser) {
        this.otAnsByUser = otAnsByUser;
    }

    public Byte getOtCorrect() {
        return otCorrect;
    }

    public void setOtCorrect(Byte otCorrect) {
        this.otCorrect = otCorrect;
    }

    public String getOptSequesnce() {
        return optSequesnce;
    }

    public void setOptSequesnce(String optSequesnce) {
        this.optSequesnce = optSequesnce;
    }

    public String getQueStartTime() {
        return queStartTime;
    }

    public void setQueStartTime(String queStartTime) {
        this.queStartTime = queStartTime;
    }

    public String getQueEndTime() {
        return queEndTime;
    }

    public void setQueEndTime(String queEndTime) {
        this.queEndTime = queEndTime;
    }

    public String getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(String answerStatus) {
        this.answerStatus = answerStatus;
    }

    public Float getPerQuestMarks() {
        return perQuestMarks;
    }

    public void setPerQuestMarks(Float perQuestMarks) {
        this.perQuestMarks = perQuestMarks;
    }

    public Boolean getPartialMarkingStatus() {
        return partialMarkingStatus;
    }

    public void setPartialMarkingStatus(Boolean partialMarkingStatus) {
        this.partialMarkingStatus = partialMarkingStatus;
    }

    public Float getPartialMarksPerOption() {
        return partialMarksPerOption;
    }

    public void setPartialMarksPerOption(Float partialMarksPerOption) {
        this.partialMarksPerOption = partialMarksPerOption;
    }

    public Float getMarks() {
        return marks;
    }

    public void setMarks(Float marks) {
        this.marks = marks;
    }

    public Float getNegativeMarks() {
        return negativeMarks;
    }

    public void setNegativeMarks(Float negativeMarks) {
        this.negativeMarks = negativeMarks;
    }
}
