package com.drametix.fragment.chatmodule.vo;

/**
 * The numbers of a contact shared in the chat ("contactnos"): "contact" holds them, separated by '$'.
 */
public class Contactnos {
    /**
     * Several numbers in one string, for example "111$222" for two; split on '$' to get them.
     */
    String contact;
}
