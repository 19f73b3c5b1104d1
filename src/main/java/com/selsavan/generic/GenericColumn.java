/*
 * Holds the settings of one column: its label, default value, visibility, key flag, ordering,
 * validation rules, reference data and two integer codes taken from the nested InputType and
 * DataType constant holders. A new instance is a visible, non-key text input of string data, and
 * it changes only through setters, none of which check their arguments. Jackson ignores unknown
 * JSON properties when reading it, and the class implements Serializable.
 */
package com.selsavan.generic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericColumn implements Serializable
{
    private String displayName;
    /**
     * Typed as Object, so any value Jackson produces can land here, whether a String, number,
     * Boolean, map or list. Java serialization of the column succeeds only if this value and the
     * validation rule and reference data objects are themselves serializable.
     */
    private Object defaultValue;
    /**
     * Boolean wrappers, so a setter can still put null here despite the false default, and
     * unboxing getHidden() or getKey() would then throw a NullPointerException.
     */
    private Boolean hidden = false;
    private String childColumn;
    private GenericValidationRules genericValidationRules;
    private int sequence;
    private Boolean key = false;
    /**
     * Both codes are plain ints, so setters accept any value, including one that matches no
     * constant. The InputType range 5 to 10 does not overlap the DataType range 1 to 4.
     */
    private int inputType = InputType.TEXT;
    private int dataType = DataType.STRING;
    private GenericReferenceData referenceData;
    
    public static class InputType
    {
        public static final int DROPDOWN = 5;
        public static final int DROPDOWN_MULTI_SELECT = 6;
        public static final int RADIO = 7;
        public static final int CHECKBOX = 8;
        public static final int TEXT = 9;
        public static final int TEXTAREA = 10;
    }
    
    public static class DataType
    {
        public static final int INTEGER = 1;
        public static final int FLOAT = 2;
        public static final int STRING = 3;
        public static final int BOOLEAN = 4;
    }
    

    public Boolean getHidden()
    {
        return hidden;
    }

    public void setHidden(Boolean hidden)
    {
        this.hidden = hidden;
    }

    public int getSequence()
    {
        return sequence;
    }

    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public Object getDefaultValue()
    {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public String getChildColumn()
    {
        return childColumn;
    }

    public void setChildColumn(String childColumn)
    {
        this.childColumn = childColumn;
    }

    public GenericValidationRules getGenericValidationRules()
    {
        return genericValidationRules;
    }

    public void setGenericValidationRules(GenericValidationRules genericValidationRules)
    {
        this.genericValidationRules = genericValidationRules;
    }

    public Boolean getKey() {
        return key;
    }

    public void setKey(Boolean key) {
        this.key = key;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public GenericReferenceData getReferenceData() {
        return referenceData;
    }

    public void setReferenceData(GenericReferenceData referenceData) {
        this.referenceData = referenceData;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
