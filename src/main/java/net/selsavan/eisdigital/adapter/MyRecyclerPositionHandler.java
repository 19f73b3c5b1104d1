/*
 * Callback that receives a row position and the list total, which the list screen uses to spot the
 * last row.
 */
package net.selsavan.eisdigital.adapter;

public interface MyRecyclerPositionHandler {
    void newRowAdded(int position, int total);
}
