/*
 * Builds the REST endpoint URLs the app calls. Each address starts from the "ucn.server" system
 * property and falls back to a built-in host when the property is unset. Static URLs hang off
 * BASE_URL and are fixed once the class loads, while the instance fields are rebuilt for each new
 * ApiConfig. URLs ending in "?name=" are prefixes that the caller completes by appending the query
 * value.
 */
package com.ixdavan.ucnandroid.common;

/**
 * Configuration for REST API
 */
public class ApiConfig {
	
	/* The Base URL for the package, user and set-top box Web Service Requests */
	public static final String BASE_URL = System.getProperty("ucn.server", "https://api.cableportal.example") + "/api/";
	/**
	 * These instance fields read the same property but have a different default host than
	 * BASE_URL. With the property unset they point elsewhere; with it set to a value S,
	 * verifyMobileNumber becomes S + "/api/SubscriberLogin/VerifyUser".
	 */
	public String verifyMobileNumber =System.getProperty("ucn.server", "https://api.subscriberdesk.example") + "/api/SubscriberLogin/VerifyUser";
    public String userRegistration = System.getProperty("ucn.server", "https://api.subscriberdesk.example") + "/api/SubscriberLogin/UserRegistration";
    public String resetPassword = System.getProperty("ucn.server", "https://api.subscriberdesk.example") + "/api/SubscriberLogin/ResetPassword";
    public String changePassword = System.getProperty("ucn.server", "https://api.subscriberdesk.example") + "/api/SubscriberLogin/ChangePassword";
    public String getAllReceipts = System.getProperty("ucn.server", "https://api.subscriberdesk.example") + "/api/SubscriberInfo/GetAllReceipts";
    public String UPIReceiptTrans = System.getProperty("ucn.server", "https://api.subscriberdesk.example") + "/api/UPIReceiptTransaction/UPIReceiptTrans";

    /**
     * Built from BASE_URL at class load, which is why BASE_URL is declared above. For example, a
     * property value S gives S + "/api/SubscriberBoxInfo/FindSetTopBox?macid=", and the caller
     * appends the macid value.
     */
    public static String findSetTopBox = BASE_URL + "SubscriberBoxInfo/FindSetTopBox?macid=";
    public static String addSetTopBox = BASE_URL + "SubscriberBoxInfo/AddSetTopBox";
    public static String getAllSetTopBoxDetails =  BASE_URL + "SubscriberBoxInfo/GetAllSetTopBoxDetails?UserId=";
    public static String updateRemoveBox=  BASE_URL + "SubscriberBoxInfo/RemoveSetTopBox?CustomerId=";

    /**
     * These static fields are not final, so any code may reassign them at runtime, which changes
     * the URL for every later caller.
     */
    public static String getAllAlaCarteChannels = BASE_URL + "PackageServices/GetAllAlaCarteChannels";
    public static String getAllBouqutePackages = BASE_URL + "PackageServices/GetUCNSuggestedPackages";
    public static String getSubscriberPackages = BASE_URL + "PackageServices/GetSubscriberPackages?CustomerId=";

    public static String GET_ALL_BROADCASTER_ALA_CARTES_URL = BASE_URL + "PackageServices/GetAllBroadcasterAlaCartes";
    public static String GET_ALL_BROADCASTER_ADD_ONS_URL = BASE_URL + "PackageServices/GetAllBroadcasterAddOns";
    public static String updateRemoveSubscriberPackages = BASE_URL + "PackageServices/UpdateRemoveSubscriberPackages";
    public static  String RemoveSubscriberRequest=BASE_URL + "PackageServices/RemoveSubscriberRequest?CustomerId=";
    public static String getPackageChannelList=BASE_URL + "PackageServices/GetPackageChannelList?ServiceId=";
    public static String CheckMobileNo=BASE_URL + "ManageUser/CheckMobileNo?sMobileNo=";
    public static String CheckUsername=BASE_URL + "ManageUser/CheckUserNameandMobileNo?sUserName=";
    public static String SendPackageRequest=BASE_URL + "PackageServices/SendPackageRequestNew";
    public static String registerUrl=BASE_URL + "ManageUser/Register";
    public static String Login=BASE_URL + "ManageUser/Login";
    public static String forgotPassword=BASE_URL + "ManageUser/RecoverPassword";
    public static String CalculateGrandTotal=BASE_URL + "PackageServices/CalculateGrandTotal?ServiceIds=";
    public static  String GetPackageChannelCode=BASE_URL + "PackageServices/GetPackageChannelCode?ServiceId=";
    public static String GetUserName=BASE_URL + "ManageUser/GetUserName?username=";
    public static String ForgotUsername=BASE_URL + "ManageUser/ForgotUserName?sMobileNo=";

    public static String APP_UPDATE_API =BASE_URL+ "AndroidApp/CheckAppVersion";
}
