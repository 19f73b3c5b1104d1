package net.selsavan.eisdigital.db;

/**
 * Screens that open their database services before building their views.
 */
public interface DatabaseTask {

    /** Creates and opens the database services the screen uses. */
    void initServices();
}
