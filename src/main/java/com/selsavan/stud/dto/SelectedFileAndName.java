/*
 * Pairs a display file name with its path, both as plain Strings.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectedFileAndName implements Serializable {
    private String fileName;
    /**
     * Kept apart from fileName, so the shown name need not match the last part of the path.
     */
    private String filePath;

    public SelectedFileAndName() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
