/*
 * Pairs an Item with its count of available copies for search results. Jackson fills the nested
 * Item and ignores unknown keys.
 */
package com.selsavan.library.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.library.hib.Item;

import java.io.Serializable;

/**
 * A library item and how many copies of it are available.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LibraryBookSearchDto implements Serializable {

    private Item item;
    /**
     * A primitive int, so a result sent without the count reads as 0 copies available.
     */
    private int availBook;

    public LibraryBookSearchDto() {
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public int getAvailBook() {
        return availBook;
    }

    public void setAvailBook(int availBook) {
        this.availBook = availBook;
    }
}
