/*
 * Holds subscriber, area, mobile and company details together with a status and an error message,
 * all as public String fields that also have getters and setters.
 */
package com.ixdavan.ucnandroid.model;

public class RegisterSubDetails {

    /**
     * ErrorMessage and status sit beside the subscriber data, so the outcome text travels with
     * those details in one object.
     */
    public  String ErrorMessage;

    /**
     * Public fields can be written directly, bypassing the setters; both routes change the same
     * value.
     */
    public String status;
    /**
     * All fields start null; nothing here checks or trims them.
     */
    public String _SubcriberId;
    public String _SubcriberName;
    public String _SubcriberAddress;
    public String _SubcriberArea;
    public String _SubcriberMobileNo;
    public String _CompanyName;
    public String _CompanyId;
    /**
     * Two address fields exist: getSubcriberAddress reads this one, while get_SubcriberAddress
     * reads _SubcriberAddress, so a value set through one accessor pair is not seen by the other.
     */
    public String SubcriberAddress;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String get_SubcriberId() {
        return _SubcriberId;
    }

    public void set_SubcriberId(String _SubcriberId) {
        this._SubcriberId = _SubcriberId;
    }

    public String get_SubcriberName() {
        return _SubcriberName;
    }

    public void set_SubcriberName(String _SubcriberName) {
        this._SubcriberName = _SubcriberName;
    }

    public String getSubcriberAddress() {
        return SubcriberAddress;
    }

    public void setSubcriberAddress(String subcriberAddress) {
        SubcriberAddress = subcriberAddress;
    }

    public String get_SubcriberArea() {
        return _SubcriberArea;
    }

    public void set_SubcriberArea(String _SubcriberArea) {
        this._SubcriberArea = _SubcriberArea;
    }

    public String get_SubcriberMobileNo() {
        return _SubcriberMobileNo;
    }

    public void set_SubcriberMobileNo(String _SubcriberMobileNo) {
        this._SubcriberMobileNo = _SubcriberMobileNo;
    }

    public String get_CompanyName() {
        return _CompanyName;
    }

    public void set_CompanyName(String _CompanyName) {
        this._CompanyName = _CompanyName;
    }

    public String get_CompanyId() {
        return _CompanyId;
    }

    public void set_CompanyId(String _CompanyId) {
        this._CompanyId = _CompanyId;
    }

    public String get_SubcriberAddress() {
        return _SubcriberAddress;
    }

    public void set_SubcriberAddress(String _SubcriberAddress) {
        this._SubcriberAddress = _SubcriberAddress;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }
}
