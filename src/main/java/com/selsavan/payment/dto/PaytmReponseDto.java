/*
 * Declares an empty class with no fields or methods.
 */
package com.selsavan.payment.dto;

public class PaytmReponseDto {
}
