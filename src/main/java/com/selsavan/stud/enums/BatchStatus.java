package com.selsavan.stud.enums;

/**
 * Status of a batch as the server sends it in Batch.status.
 */
public enum BatchStatus {
    CURRENT("Current"),
    DEMO("Demo"),
    COMPLETE("Complete");

    private final String name;

    BatchStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
