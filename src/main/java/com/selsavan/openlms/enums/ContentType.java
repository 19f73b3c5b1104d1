/*
 * Fixed set of eight dashboard section kinds, from slider to courses.
 */
package com.selsavan.openlms.enums;

public enum ContentType {
    SLIDER, BANNER, NOTICE_BOARD, H_SCROLL1, H_SCROLL2, GRID, TESTIMONIAL, COURSES
}
