package com.drametix.retrofit.model;

import java.util.ArrayList;

/**
 * Answer of /setLatLong/: the operators within 500 m of the posted point.
 */
public class OperatorsIn500mModel {
    /**
     * Null, not empty, when the answer carries no such key.
     */
    private ArrayList<NearByOprDetails> nearByOprDetailsList;

    public ArrayList<NearByOprDetails> getNearByOprDetailsList() {
        return nearByOprDetailsList;
    }
}
