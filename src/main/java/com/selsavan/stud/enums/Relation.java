/*
 * Gives each guardian relation a display label.
 */
package com.selsavan.stud.enums;

/**
 * Relation of the guardian to the student (registration form).
 */
public enum Relation {
    Father("Father"),
    Mother("Mother"),
    Guardian("Guardian"),
    Brother("Brother"),
    Sister("Sister"),
    Husband("Husband"),
    Wife("Wife"),
    Other("Other");

    /**
     * Each label equals its constant's name(), so toString and name() give the same text.
     */
    private final String name;

    Relation(String name) {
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
