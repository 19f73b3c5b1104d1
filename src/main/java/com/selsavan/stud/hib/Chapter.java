package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A chapter of a subject; shown by its name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Chapter implements Serializable {

    private Integer chapterId;
    private String chapterName;

    public Chapter() {
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /** Group title and map key of the topic lists. */
    @Override
    public String toString() {
        return chapterName;
    }
}
