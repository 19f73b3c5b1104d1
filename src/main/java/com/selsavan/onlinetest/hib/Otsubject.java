/*
 * Models a subject with text for its name, remark and faculty, plus Integer ids for institute and
 * course subject. Several constructors fill different subsets of fields and leave the rest null.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Set;

/**
 * Unknown JSON properties are ignored on deserialization. equals and hashCode both rest on the
 * subject id, so equal subjects hash alike in hash-based collections.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Otsubject implements Serializable {
    private Integer otSubjectId;
    private String subject;
    private String remark;
    private String faculty;
    private Integer instituteId;
    private Integer courseSubjectId;

    public Otsubject() {
    }

	/**
	 * Sets only subject and faculty; the id stays null, so hashCode returns 0 until setOtSubjectId
	 * is called.
	 */
	public Otsubject( String subject, String faculty) {
        this.subject = subject;
        this.faculty = faculty;
    }
	
    /**
     * Id-only form; because equals compares ids alone, this instance matches a fully populated
     * Otsubject with the same id, which lets it serve as a lookup key in sets or lists.
     */
    public Otsubject(Integer otSubjectId) {
        this.otSubjectId = otSubjectId;
    }
    
    /**
     * Sets subject and remark; the id, faculty and other fields stay null.
     */
    public Otsubject(String subject, String remark, Set<Ottopic> ottopics) {
        this.subject = subject;
        this.remark = remark;
    }

    public Integer getCourseSubjectId() {
        return courseSubjectId;
    }

    public void setCourseSubjectId(Integer courseSubjectId) {
        this.courseSubjectId = courseSubjectId;
    }

    public Integer getOtSubjectId() {
        return otSubjectId;
    }

    public void setOtSubjectId(Integer otSubjectId) {
        this.otSubjectId = otSubjectId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFaculty() {
        return faculty;
    }

    public void setFaculty(String faculty) {
        this.faculty = faculty;
    }

    public Integer getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(Integer instituteId) {
        this.instituteId = instituteId;
    }

    /**
     * Equality rests only on otSubjectId. A subject with no id equals only itself, so distinct
     * unsaved instances cannot be matched by equals in lists.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Checked before the type test. For example, two new Otsubject() objects compare unequal
        // here, while new Otsubject(5) and a loaded subject with id 5 compare equal at the final
        // line.
        if (otSubjectId == null) {
            return false;
        }
        if (!(o instanceof Otsubject)) {
            return false;
        }
        Otsubject os = (Otsubject) o;
        // Compared with Integer.equals rather than ==, so ids outside the Integer cache range,
        // such as 1000, still match by value.
        return otSubjectId.equals(os.getOtSubjectId());
    }

    /**
     * Null ids hash to 0, which is consistent with equals; changing the id after the object is
     * placed in a HashSet changes its hash, and the set can no longer find it.
     */
    @Override
    public int hashCode() {
        return otSubjectId == null ? 0 : otSubjectId.hashCode();
    }
}
