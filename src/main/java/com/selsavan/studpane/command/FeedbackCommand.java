/*
 * A Jackson-mapped bean whose one list of strings is read and replaced whole through its getter
 * and setter; unknown JSON properties are skipped, and the list stays null until it is set.
 */
package com.selsavan.studpane.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * The feedback form: the quick feedback choices offered to the student.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedbackCommand implements Serializable {

    private List<String> quickFeedbacks;

    public FeedbackCommand() {
    }

    public List<String> getQuickFeedbacks() {
        return quickFeedbacks;
    }

    public void setQuickFeedbacks(List<String> quickFeedbacks) {
        this.quickFeedbacks = quickFeedbacks;
    }
}
