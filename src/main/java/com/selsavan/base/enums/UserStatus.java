package com.selsavan.base.enums;

/**
 * Account status of a student user; the value is the id sent as accountStatusId.
 */
public enum UserStatus {
    ACTIVE(1, "Active"),
    INACTIVE(2, "Inactive"),
    NEW(3, "New");

    private final Integer value;
    private final String name;

    UserStatus(Integer value, String name) {
        this.value = value;
        this.name = name;
    }

    public Integer getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
