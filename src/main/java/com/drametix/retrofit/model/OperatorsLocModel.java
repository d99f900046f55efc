package com.drametix.retrofit.model;

import java.util.ArrayList;

/**
 * Declares a private list of OperatorDetails under the key operatorsList.
 */
public class OperatorsLocModel {
    private ArrayList<OperatorDetails> operatorsList;
}
