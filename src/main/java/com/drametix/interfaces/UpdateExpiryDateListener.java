/*
 * A single callback with no arguments; it carries no data to the implementer.
 */
package com.drametix.interfaces;

public interface UpdateExpiryDateListener {

    void updateExpiryDate();

}
