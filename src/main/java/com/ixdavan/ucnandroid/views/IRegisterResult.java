/*
 * Callbacks that deliver a registration result, two lists of operator names and operatorMsoId
 * values, and the details of one subscriber.
 */
package com.ixdavan.ucnandroid.views;

import com.ixdavan.ucnandroid.model.RegisterSubDetails;
import com.ixdavan.ucnandroid.model.RegisterSubResult;

import java.util.ArrayList;

public interface IRegisterResult {
    void onRegisterResult(RegisterSubResult registerSubResult);
    void onOparatorName(ArrayList<String> operatorNames, ArrayList<String> operatorMsoId);
    void onSubcriberDetails(RegisterSubDetails details);
}
