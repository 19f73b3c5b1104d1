package net.selsavan.eisdigital.base.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.mobile.domain.Course;

import java.util.List;

/**
 * The institute's enquiry-widget settings (enquiry_widget.js): the courses offered and the key the
 * widget's save URL expects.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WidgetConfData {

    private List<Course> courses;
    private String field_hidden_auth_key;

    public WidgetConfData() {
    }

    public List<Course> getCourses() {
        return courses;
    }

    public void setCourses(List<Course> courses) {
        this.courses = courses;
    }

    public String getField_hidden_auth_key() {
        return field_hidden_auth_key;
    }

    public void setField_hidden_auth_key(String field_hidden_auth_key) {
        this.field_hidden_auth_key = field_hidden_auth_key;
    }
}
