/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.belrimex.adapter;

public class MessageAdapter {
}
