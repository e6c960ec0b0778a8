/*
 * Single callback that hands a SetTopBoxInfo result to its listener.
 */
package com.ixdavan.ucnandroid.views;

import com.ixdavan.ucnandroid.model.SetTopBoxInfo;

public interface IUserDetailsResult {
    void userDetailsResult(SetTopBoxInfo setTopBoxInfo);
}
