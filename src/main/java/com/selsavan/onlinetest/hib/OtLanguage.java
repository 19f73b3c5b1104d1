/*
 * Describes one question language by id, display name and short code, scoped to an institute id;
 * Jackson fills it from JSON and skips unknown keys.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A language a test's questions are offered in (table otlanguage).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OtLanguage implements Serializable {

    /**
     * Primitive int: an absent or JSON-null value becomes 0, so 0 cannot be told apart from a
     * missing id.
     */
    private int otLanguageId;
    private String name;
    private String shortCode;
    /**
     * The same primitive default applies here; a JSON object without instituteId reads as
     * institute 0.
     */
    private int instituteId;

    public OtLanguage() {
    }

    public int getOtLanguageId() {
        return otLanguageId;
    }

    public void setOtLanguageId(int otLanguageId) {
        this.otLanguageId = otLanguageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public int getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(int instituteId) {
        this.instituteId = instituteId;
    }
}
