/*
 * Holds the configuration for one Ottest. It covers the availability window, attempt count,
 * instructions, timing and marking values, answer-handling options, result and email options, and
 * section navigation switches. It keeps a direct Ottest object rather than a test id, so
 * serializing a config also writes the linked test's fields. Every member is a plain getter or
 * setter with no validation and no defaults, so each field reads null until set. Unknown JSON
 * properties are ignored on deserialization.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottestconfig implements Serializable {
    private Integer ottestConfigId;
    /**
     * The setter stores whatever Ottest it is given; nothing checks that its otTestId is set.
     */
    private Ottest ottest;
    private String availability;
    /**
     * availabilityStart and availabilityEnd are mutable Dates stored and returned by reference,
     * and nothing here checks that the start comes before the end.
     */
    private Date availabilityStart;
    private Date availabilityEnd;
    /**
     * A boxed Integer with no bound enforced here; null, zero and negative values are all
     * accepted.
     */
    private Integer attempt;
    private String testInstruction;
    /**
     * Stored unchecked, so null, zero and negative counts reach callers as given.
     */
    private Integer displayQuePerPage;
    /**
     * Byte options such as this one are boxed, so they hold null until set, and unboxing a null
     * one throws NullPointerException; the class does not restrict which byte values are stored.
     */
    private Byte ansMandatory;
    private Byte ansInstantReview;
    /**
     * Each setting flag and the time and mark values after it are stored separately; the class
     * does not make those values depend on the flag or stop both setting flags from being set at
     * once.
     */
    private Byte overallTestSetting;
    /**
     * Time values are Floats with no unit recorded in this class.
     */
    private Float overallTestTime;
    private Float overallTestQueCorrect;
    /**
     * Negative-mark values are stored as given; the class neither forces a sign on them nor
     * applies them to any score.
     */
    private Float overallTestQueNegative;
    private Byte perQuestionSetting;
    /**
     * Stored as a Float with no check against overallTestTime.
     */
    private Float perQuestionMin;
    /**
     * perQuestionCorrect and perQuestionNegative have the same types as the overall pair above but
     * are separate fields; setting one pair does not copy into the other.
     */
    private Float perQuestionCorrect;
    private Float perQuestionNegative;
    /**
     * randomize is a String while ansRandom below is a Byte; the two are independent properties
     * with no link between them.
     */
    private String randomize;
    private Byte ansChange;
    private Byte ansRandom;
    private Byte categoryWiseDisplay;
    private Byte resultScorePoints;
    /**
     * The field, getter and setter all use resultScrorePercentage as written; renaming any one of
     * them changes or splits the JSON property name Jackson uses.
     */
    private Byte resultScrorePercentage;
    /**
     * feedback is a Byte while passFeedback below is a String; they are separate properties.
     */
    private Byte feedback;
    private Byte resultQuestionCorrect;
    private Byte resultQuestionIncorrect;
    private Byte resultCategoryWise;
    /**
     * email here is a Byte option, one of the email-prefixed Byte fields, not a text value.
     */
    private Byte email;
    private Byte emailScorePercentage;
    private Byte emailFeedback;
    private Byte emailResultCategory;
    /**
     * Free text stored as given, with no length check.
     */
    private String passFeedback;
    private Byte questiongraded;
    private Byte emailScorePoint;
    /**
     * questionLimit is a boxed Integer with no bound checked against Ottest.getTotalQuestion.
     */
    private Integer questionLimit;
    /**
     * Boolean fields are boxed too, so each can hold true, false or null.
     */
    private Boolean questionPaperPreview;
    /**
     * startTime, endTime, startDateTime and endDateTime are all Strings with no parsing or format
     * check in this class, and no setter updates the availability Dates above.
     */
    private String startTime;
    private String endTime;
    private String startDateTime;
    private String endDateTime;
    /**
     * resume is a Byte like the other options, not a Boolean like the two switches below, so
     * callers must compare it as a number.
     */
    private Byte resume;
    /**
     * These Boolean wrappers use getX rather than isX getters, which Jackson still maps to the
     * notBackOnPrevSection and sectionWiseTiming properties.
     */
    private Boolean notBackOnPrevSection;
    private Boolean sectionWiseTiming;

    public Ottestconfig() {
    }

    /**
     * Sets only ottestConfigId; ottest and every setting remain null.
     */
    public Ottestconfig(Integer ottestConfigId) {
        this.ottestConfigId = ottestConfigId;
    }

    public Integer getOttestConfigId() {
        return ottestConfigId;
    }

    public void setOttestConfigId(Integer ottestConfigId) {
        this.ottestConfigId = ottestConfigId;
    }

    public Ottest getOttest() {
        return ottest;
    }

    public void setOttest(Ottest ottest) {
        this.ottest = ottest;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public Date getAvailabilityStart() {
        return availabilityStart;
    }

    public void setAvailabilityStart(Date availabilityStart) {
        this.availabilityStart = availabilityStart;
    }

    public Date getAvailabilityEnd() {
        return availabilityEnd;
    }

    public void setAvailabilityEnd(Date availabilityEnd) {
        this.availabilityEnd = availabilityEnd;
    }

    public Integer getAttempt() {
        return attempt;
    }

    public void setAttempt(Integer attempt) {
        this.attempt = attempt;
    }

    public String getTestInstruction() {
        return testInstruction;
    }

    public void setTestInstruction(String testInstruction) {
        this.testInstruction = testInstruction;
    }

    public Integer getDisplayQuePerPage() {
        return displayQuePerPage;
    }

    public void setDisplayQuePerPage(Integer displayQuePerPage) {
        this.displayQuePerPage = displayQuePerPage;
    }

    public Byte getAnsMandatory() {
        return ansMandatory;
    }

    public void setAnsMandatory(Byte ansMandatory) {
        this.ansMandatory = ansMandatory;
    }

    public Byte getAnsInstantReview() {
        return ansInstantReview;
    }

    public void setAnsInstantReview(Byte ansInstantReview) {
        this.ansInstantReview = ansInstantReview;
    }

    public Byte getOverallTestSetting() {
        return overallTestSetting;
    }

    public void setOverallTestSetting(Byte overallTestSetting) {
        this.overallTestSetting = overallTestSetting;
    }

    public Float getOverallTestTime() {
        return overallTestTime;
    }

    public void setOverallTestTime(Float overallTestTime) {
        this.overallTestTime = overallTestTime;
    }

    public Float getOverallTestQueCorrect() {
        return overallTestQueCorrect;
    }

    public void setOverallTestQueCorrect(Float overallTestQueCorrect) {
        this.overallTestQueCorrect = overallTestQueCorrect;
    }

    public Float getOverallTestQueNegative() {
        return overallTestQueNegative;
    }

    public void setOverallTestQueNegative(Float overallTestQueNegative) {
        this.overallTestQueNegative = overallTestQueNegative;
    }

    public Byte getPerQuestionSetting() {
        return perQuestionSetting;
    }

    public void setPerQuestionSetting(Byte perQuestionSetting) {
        this.perQuestionSetting = perQuestionSetting;
    }

    public Float getPerQuestionMin() {
        return perQuestionMin;
    }

    public void setPerQuestionMin(Float perQuestionMin) {
        this.perQuestionMin = perQuestionMin;
    }

    public Float getPerQuestionCorrect() {
        return perQuestionCorrect;
    }

    public void setPerQuestionCorrect(Float perQuestionCorrect) {
        this.perQuestionCorrect = perQuestionCorrect;
    }

    public Float getPerQuestionNegative() {
        return perQuestionNegative;
    }

    public void setPerQuestionNegative(Float perQuestionNegative) {
        this.perQuestionNegative = perQuestionNegative;
    }

    public String getRandomize() {
        return randomize;
    }

    public void setRandomize(String randomize) {
        this.randomize = randomize;
    }

    public Byte getAnsChange() {
        return ansChange;
    }

    public void setAnsChange(Byte ansChange) {
        this.ansChange = ansChange;
    }

    public Byte getAnsRandom() {
        return ansRandom;
    }

    public void setAnsRandom(Byte ansRandom) {
        this.ansRandom = ansRandom;
    }

    public Byte getCategoryWiseDisplay() {
        return categoryWiseDisplay;
    }

    public void setCategoryWiseDisplay(Byte categoryWiseDisplay) {
        this.categoryWiseDisplay = categoryWiseDisplay;
    }

    public Byte getResultScorePoints() {
        return resultScorePoints;
    }

    public void setResultScorePoints(Byte resultScorePoints) {
        this.resultScorePoints = resultScorePoints;
    }

    public Byte getResultScrorePercentage() {
        return resultScrorePercentage;
    }

    public void setResultScrorePercentage(Byte resultScrorePercentage) {
        this.resultScrorePercentage = resultScrorePercentage;
    }

    public Byte getFeedback() {
        return feedback;
    }

    public void setFeedback(Byte feedback) {
        this.feedback = feedback;
    }

    public Byte getQuestiongraded() {
        return questiongraded;
    }

    public void setQuestiongraded(Byte questiongraded) {
        this.questiongraded = questiongraded;
    }

    public Byte getResultQuestionCorrect() {
        return resultQuestionCorrect;
    }

    public void setResultQuestionCorrect(Byte resultQuestionCorrect) {
        this.resultQuestionCorrect = resultQuestionCorrect;
    }

    public Byte getResultQuestionIncorrect() {
        return resultQuestionIncorrect;
    }

    public void setResultQuestionIncorrect(Byte resultQuestionIncorrect) {
        this.resultQuestionIncorrect = resultQuestionIncorrect;
    }

    public Byte getResultCategoryWise() {
        return resultCategoryWise;
    }

    public void setResultCategoryWise(Byte resultCategoryWise) {
        this.resultCategoryWise = resultCategoryWise;
    }

    public String getPassFeedback() {
        return passFeedback;
    }

    public void setPassFeedback(String passFeedback) {
        this.passFeedback = passFeedback;
    }

    public Byte getEmail() {
        return email;
    }

    public void setEmail(Byte email) {
        this.email = email;
    }

    public Byte getEmailScorePoint() {
        return emailScorePoint;
    }

    public void setEmailScorePoint(Byte emailScorePoint) {
        this.emailScorePoint = emailScorePoint;
    }

    public Byte getEmailScorePercentage() {
        return emailScorePercentage;
    }

    public void setEmailScorePercentage(Byte emailScorePercentage) {
        this.emailScorePercentage = emailScorePercentage;
    }

    public Byte getEmailFeedback() {
        return emailFeedback;
    }

    public void setEmailFeedback(Byte emailFeedback) {
        this.emailFeedback = emailFeedback;
    }

    public Byte getEmailResultCategory() {
        return emailResultCategory;
    }

    public void setEmailResultCategory(Byte emailResultCategory) {
        this.emailResultCategory = emailResultCategory;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public Integer getQuestionLimit() {
        return questionLimit;
    }

    public void setQuestionLimit(Integer questionLimit) {
        this.questionLimit = questionLimit;
    }

    public Byte getResume() {
        return resume;
    }

    public void setResume(Byte resume) {
        this.resume = resume;
    }

    public Boolean getQuestionPaperPreview() {
        return questionPaperPreview;
    }

    public void setQuestionPaperPreview(Boolean questionPaperPreview) {
        this.questionPaperPreview = questionPaperPreview;
    }

    public Boolean getNotBackOnPrevSection() {
        return notBackOnPrevSection;
    }

    public void setNotBackOnPrevSection(Boolean notBackOnPrevSection) {
        this.notBackOnPrevSection = notBackOnPrevSection;
    }

    public Boolean getSectionWiseTiming() {
        return sectionWiseTiming;
    }

    public void setSectionWiseTiming(Boolean sectionWiseTiming) {
        this.sectionWiseTiming = sectionWiseTiming;
    }
}
