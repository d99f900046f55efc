/*
 * Empty class with no fields, methods or constructors beyond the default.
 */
package com.drametix.retrofit.model;

public class RequestNewConnectionModel {

}
