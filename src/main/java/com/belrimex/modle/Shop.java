/*
 * Declares an empty model class with no fields or methods to carry any data.
 */
package com.belrimex.modle;

public class Shop {
}
