/*
 * Models one test question for JSON binding: its Ottopic, the question text, ten option slots, an
 * answer key, hint and explanation texts, type fields and a language id. A question in another
 * language holds its main question's id in parentOtQuestionId, and both that link and otLanguageId
 * are plain int ids rather than object references. Every field is a getter/setter property, so
 * Jackson maps each JSON key to the field of the same name and drops keys that match none.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A question with up to ten options (opA..opJ); a translated copy points to its main question through parentOtQuestionId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Otquestion implements Serializable {

    /**
     * An int key: JSON without it, or with null, leaves 0.
     */
    private int otQuestionId;
    /**
     * Holds the whole Ottopic object, not just its id; serializing a question also serializes that
     * topic and whatever it references.
     */
    private Ottopic ottopic;
    private String difficultyLevel;
    private String question;
    /**
     * The ten option slots are independent strings; nothing here ties the number of filled slots
     * to selectionType or otAns, so slots that are not sent stay null.
     */
    private String opA;
    private String opB;
    private String opC;
    private String opD;
    private String opE;
    private String opF;
    private String opG;
    private String opH;
    private String opI;
    private String opJ;
    private String hinttext;
    private String selectionType;
    /**
     * Kept as a String with no check in this class, so its format is set entirely by whoever fills
     * it.
     */
    private String otAns;
    private String questionType;
    /**
     * The property name follows the accessor spelling explainationText; a JSON key spelled another
     * way would be dropped under ignoreUnknown.
     */
    private String explainationText;
    /**
     * A plain int id, not an OtLanguage reference, so getting the language name needs a lookup by
     * this id; absent values read 0.
     */
    private int otLanguageId;
    /**
     * Also a primitive int: an absent or null parent reads 0, so code telling a main question from
     * a translated copy has only this value to go on.
     */
    private int parentOtQuestionId;

    /**
     * Jackson needs this no-arg constructor because the class also declares Otquestion(int);
     * without it the compiler adds no default constructor and deserialization fails.
     */
    public Otquestion() {
    }

    public Otquestion(int otQuestionId) {
        this.otQuestionId = otQuestionId;
    }

    public int getOtQuestionId() {
        return otQuestionId;
    }

    public void setOtQuestionId(int otQuestionId) {
        this.otQuestionId = otQuestionId;
    }

    public Ottopic getOttopic() {
        return ottopic;
    }

    public void setOttopic(Ottopic ottopic) {
        this.ottopic = ottopic;
    }

    public String getDifficultyLevel() {
        return difficultyLevel;
    }

    public void setDifficultyLevel(String difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOpA() {
        return opA;
    }

    public void setOpA(String opA) {
        this.opA = opA;
    }

    public String getOpB() {
        return opB;
    }

    public void setOpB(String opB) {
        this.opB = opB;
    }

    public String getOpC() {
        return opC;
    }

    public void setOpC(String opC) {
        this.opC = opC;
    }

    public String getOpD() {
        return opD;
    }

    public void setOpD(String opD) {
        this.opD = opD;
    }

    public String getOpE() {
        return opE;
    }

    public void setOpE(String opE) {
        this.opE = opE;
    }

    public String getOpF() {
        return opF;
    }

    public void setOpF(String opF) {
        this.opF = opF;
    }

    public String getOpG() {
        return opG;
    }

    public void setOpG(String opG) {
        this.opG = opG;
    }

    public String getOpH() {
        return opH;
    }

    public void setOpH(String opH) {
        this.opH = opH;
    }

    public String getOpI() {
        return opI;
    }

    public void setOpI(String opI) {
        this.opI = opI;
    }

    public String getOpJ() {
        return opJ;
    }

    public void setOpJ(String opJ) {
        this.opJ = opJ;
    }

    public String getHinttext() {
        return hinttext;
    }

    public void setHinttext(String hinttext) {
        this.hinttext = hinttext;
    }

    public String getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(String selectionType) {
        this.selectionType = selectionType;
    }

    public String getOtAns() {
        return otAns;
    }

    public void setOtAns(String otAns) {
        this.otAns = otAns;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getExplainationText() {
        return explainationText;
    }

    public void setExplainationText(String explainationText) {
        this.explainationText = explainationText;
    }

    public int getOtLanguageId() {
        return otLanguageId;
    }

    public void setOtLanguageId(int otLanguageId) {
        this.otLanguageId = otLanguageId;
    }

    public int getParentOtQuestionId() {
        return parentOtQuestionId;
    }

    public void setParentOtQuestionId(int parentOtQuestionId) {
        this.parentOtQuestionId = parentOtQuestionId;
    }
}
