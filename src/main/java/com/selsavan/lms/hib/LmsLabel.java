/*
 * Models one label in a tree, with each label holding its own fields, a list of child labels of
 * the same type and a numeric superlabelId. Unknown JSON properties are ignored on read.
 */
package com.selsavan.lms.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsLabel implements Serializable {
	private Integer lmsLabelId;
	private String label;
	private Integer superlabelId;
	private Integer instituteId;
	private String status;
	private String remark;
	
	/**
	 * Not linked to superlabelId, which is neither set nor checked when a child is added here.
	 * Jackson walks these lists recursively on write, so a label reachable from its own children
	 * would recurse without end.
	 */
	List<LmsLabel> childLmsLabelList;
	
	public List<LmsLabel> getChildLmsLabelList() {
		return childLmsLabelList;
	}

	public void setChildLmsLabelList(List<LmsLabel> childLmsLabelList) {
		this.childLmsLabelList = childLmsLabelList;
	}

	public Integer getLmsLabelId() {
		return lmsLabelId;
	}

	public void setLmsLabelId(Integer lmsLabelId) {
		this.lmsLabelId = lmsLabelId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Integer getSuperlabelId() {
		return superlabelId;
	}

	public void setSuperlabelId(Integer superlabelId) {
		this.superlabelId = superlabelId;
	}

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
