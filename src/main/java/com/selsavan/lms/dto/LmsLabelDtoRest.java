/*
 * Represents one node in a label tree: its id, name, thumbnail, a text field of parent label
 * names, and child labels of the same type. Serializing a node walks its children recursively. The
 * structure must therefore be acyclic, or Jackson never finishes.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsLabelDtoRest implements Serializable {
    Integer lmsLabelId;
    String labelName;
    String superLabelNames;
    String thumbnailPath;
    /**
     * Declared as ArrayList rather than List, so callers must supply that concrete type. It stays
     * null unless set.
     */
    ArrayList<LmsLabelDtoRest> childLabels;

    public Integer getLmsLabelId() {
        return lmsLabelId;
    }

    public void setLmsLabelId(Integer lmsLabelId) {
        this.lmsLabelId = lmsLabelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getSuperLabelNames() {
        return superLabelNames;
    }

    public void setSuperLabelNames(String superLabelNames) {
        this.superLabelNames = superLabelNames;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public ArrayList<LmsLabelDtoRest> getChildLabels() {
        return childLabels;
    }

    public void setChildLabels(ArrayList<LmsLabelDtoRest> childLabels) {
        this.childLabels = childLabels;
    }
}
