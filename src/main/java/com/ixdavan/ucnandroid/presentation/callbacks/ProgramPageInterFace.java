package com.ixdavan.ucnandroid.presentation.callbacks;

import com.ixdavan.ucnandroid.object.gson.ProgramDetailRootObject;

/**
 * Hands loaded programme details to the page that shows the programme.
 */
public interface ProgramPageInterFace {
    void loadProgram(ProgramDetailRootObject.ProgramRootObject programRootObject);
}
