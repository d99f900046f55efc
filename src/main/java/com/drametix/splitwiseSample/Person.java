package com.drametix.splitwiseSample;

import java.io.Serializable;

/**
 * Token of ContactsCompletionView: a name and the shown text; Serializable for the saved state.
 */
public class Person implements Serializable {
    /**
     * Changing this makes tokens saved in an earlier instance state fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Kept but not shown, since toString uses the name alone.
     */
    private String email;

    public Person(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The token's text in the field's plain text, as TokenCompleteTextView builds it.
     */
    @Override
    public String toString() {
        return name;
    }
}
