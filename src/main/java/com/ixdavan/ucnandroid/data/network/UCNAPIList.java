/*
 * Maps short endpoint names to relative service paths and query strings, and joins one of them
 * onto a server root to form a request address. The constructor fills a single static map that
 * every instance shares, and getUrl looks up the caller's name in it, so the map stays empty until
 * at least one instance has been constructed. The root comes from the ucn.server system property,
 * with a fixed fallback, and gets a trailing slash. None of the stored paths start with a slash,
 * so each one attaches directly after the root. getUrl returns the stored text unchanged,
 * including any tokens inside it.
 */
package com.ixdavan.ucnandroid.data.network;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends Activity but overrides no lifecycle method in the shown code; all the work happens in
 * the constructor and getUrl.
 */
public class UCNAPIList extends Activity {
    private String baseUrl = System.getProperty("ucn.server", "http://api.example") + "/";
    /**
     * Static, so it outlives every instance and is shared by all of them. Each construction puts
     * the same keys with the same values again, and HashMap.put overwrites, which leaves one entry
     * per key. Lookups are exact and case-sensitive, so callers must use the spelling written
     * here, for example addRemoveFavouriateProgram.
     */
    private static final Map<String, String> myMap  = new HashMap<String, String>();

    /**
     * Every put below runs on each construction. A new endpoint needs a put with a distinct key,
     * because reusing a key replaces the earlier path.
     */
    public UCNAPIList(){
        // Query values are stored as literal text. A token such as appHeadendId stays exactly as
        // written in the string getUrl returns, because getUrl does no substitution or encoding.
        myMap.put("channelGenreforTVGuide", "TSM/TSMHost.svc/ChannelGenreForOperatorFromTSM?apikey=YOUR_API_KEY&responseformat=json&context=headendid=appHeadendId;applicationname=androidapp&responselanguage=english");
        // Context settings are joined by semicolons inside the one context value, while top-level
        // parameters use ampersands. Here channelgenre=RequestedChannelGenre follows the context
        // value as its own parameter.
        myMap.put("scheduleChannelForChannelGenre","TSM/TSMHost.svc/ScheduledChannelsByChannelGenreForHeadend?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=appHeadendId;sortfield=lcn;channelimagedimension=132x99&channelgenre=RequestedChannelGenre");
        // Holds only a path with no query string, so getUrl returns the root plus this path with
        // nothing after it.
        myMap.put("postScheduleForChannelList","guideStar/guideStarHost.svc/postscheduleforchannellist/v2");
        myMap.put("programmeFullDetails","recoStar/recoStarHost.svc/Programmefulldetailsforapp?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;sortfield=lcn;headendid=appHeadendId;msisdn=0;custid=0;programmeimagewidth=1200;programmeimageheight=800;channelimagedimension=132x99");
        myMap.put("castCrewDetails","recoStar/recoStarHost.svc/castcrewdetails?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=headendid=appHeadendId;applicationname=androidapp&thumbnailsize=70x70");
        myMap.put("nextSchedule","recoStar/recoStarHost.svc/NextSchedule?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&pageno=1&context=applicationname=androidapp;includeReminder=true;sortfield=lcn;headendid=appHeadendId;msisdn=0;custid=0;channelimagedimension=132x99");
        // Unlike the entries above, this one writes headendid=699 literally instead of the
        // appHeadendId token, and it adds the reminder flags as top-level parameters.
        myMap.put("appReminders","UserStar/UserStarHost.svc/appreminders?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&pageno=1&context=applicationname=androidapp;headendid=699&isemailreminder=false&issmsreminder=false&isrecurring=false&ispushnotification=false");
        myMap.put("addRemoveFavouriateProgram","UserStar/UserStarHost.svc/addRemoveFavouriateProgram?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&pageno=1&context=applicationname=androidapp;headendid=699;msisdn=0;custid=0");
        myMap.put("schedule","guideStar/guideStarHost.svc/schedule?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;sortfield=lcn;outdatetimeformat=s;headendid=appHeadendId;msisdn=0;custid=0;programmeimagewidth=1200;programmeimageheight=800;includeprevdayspillover=true;STBUserId=0;msoid=0;channelimagedimension=132x99");
        myMap.put("addRemoveFavouriateChannel","UserStar/UserStarHost.svc/addRemoveFavouriateChannel?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&pageno=1&context=applicationname=androidapp;sortfield=lcn;headendid=appHeadendId;msisdn=0;custid=0");
        myMap.put("basePackList","Operator/Operator.svc/ListofBasepack?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=appHeadendId");
        myMap.put("addOnList","Operator/Operator.svc/ListofAddon?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=appHeadendId");
        // packversionid is set to the PackVersionId token, which, like every other token, comes
        // back verbatim from getUrl.
        myMap.put("packOrAddOnChannels","TSM/TSMHost.svc/PackOrAddOnPackChannels?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&pageno=1&context=applicationname=androidapp;headendid=699;channelimagedimension=132x99&packversionid=PackVersionId&ischannelbygenre=true&islcnfilter=false");
        myMap.put("listOfAlaCarte","Operator/Operator.svc/ListOfAlacarte?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699;channelimagedimension=132x99");
        myMap.put("createTicket","Operator/Operator.svc/UcnCreateTicket?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("getTicket","Operator/Operator.svc/UcnGetTicket?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("ucnLogin", "Operator/Operator.svc/UcnLogin?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=appHeadendId");
        myMap.put("OperatorTicketCategory", "Operator/Operator.svc/ListOfTicketCategory?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("OperatorTicketSubCategory", "Operator/Operator.svc/ListOfTicketSubCategory?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("UcnTransactionHistory", "Operator/Operator.svc/UcnTransactionHistory?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("OperatorLcoDetails", "Operator/Operator.svc/OperatorLcoDetails?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("UpdateProfile", "Operator/Operator.svc/UcnUpdateProfile?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("OperatorCart", "Operator/Operator.svc/OperatorCart?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("UpdateCart","Operator/Operator.svc/UpdateCart?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("UcnRenewPack","Operator/Operator.svc/UcnRenewPack?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("ProgrammeSubgenres","UserStar/UserStarHost.svc/ProgrammeSubgenres?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699&genre=film");
        // This entry and the next share the TopRatedProgrammes/v2 path. They differ in their genre
        // value, and only this one sets sortfield=starttime.
        myMap.put("TopRatedProgrammes","recoStar/recoStarHost.svc/TopRatedProgrammes/v2?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&pageno=1&context=applicationname=androidapp;IncludePrevDaySpillOver=false;webp=true;sortfield=starttime;headendid=699;outdatetimeformat=s;programmeimagewidth=1200;programmeimageheight=800;channelimagedimension=50x38&genre=film&headendcolumnlist=lcn,channelid");
        myMap.put("TopRatedTvShowsAPI","recoStar/recoStarHost.svc/TopRatedProgrammes/v2?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&pageno=1&context=applicationname=androidapp;IncludePrevDaySpillOver=false;webp=true;headendid=699;outdatetimeformat=s;programmeimagewidth=1200;programmeimageheight=800;channelimagedimension=50x38&genre=tv show&headendcolumnlist=lcn,channelid");
        // The path begins with RecoStar, while the entries above write recoStar. The text is
        // stored and returned exactly as typed here.
        myMap.put("SearchAutoCompleteAPI","RecoStar/RecoStarHost.svc/autocompletesearchforchannelsandprogrammes?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("FreeTextSearchAPI","RecoStar/RecoStarHost.svc/Search/v3?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=webp=true;programmeimagewidth=1200;programmeimageheight=800;channelimagedimension=medium;outdatetimeformat=s;applicationname=androidapp;headendid=699&pageno=1&SearchSortOrder=asc");
        myMap.put("UcnAdvertiseAPI","Operator/Operator.svc/UcnAdvertise?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        // Like the other Post entries further down, this is a bare path with no query string, so
        // nothing follows it in the address.
        myMap.put("PostAdvertiseAPI","Operator/Operator.svc/PostAdvertise");
        myMap.put("UcnPackChannelAPI","Operator/Operator.svc/UcnPackChannel?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699;channelimagedimension=70x70");
        myMap.put("OperatorChannelStreamingLinksAPI","Operator/Operator.svc/OperatorChannelStreamingLinks?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("UCNPGInitiateTransactionAPI","Operator/Operator.svc/UCNPGInitiateTransaction?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("PostUCNPGUpdateTransaction","Operator/Operator.svc/PostUCNPGUpdateTransaction");
        myMap.put("PostUCNPGInitiateTransaction","Operator/Operator.svc/PostUCNPGInitiateTransaction");
        // Ends with entitycode= and no value, so any text a caller appends to the string from
        // getUrl becomes that parameter's value. The AppVersionDetails, BroadBandPlanDetails and
        // BroadBandPlan entries end the same way. This entry and the next one use
        // applicationname=ucn, not androidapp.
        myMap.put("UCNLCODetails","Operator/Operator.svc/UCNLCODetails?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=ucn;headendid=699&entitycode=");
        myMap.put("UCNVersionDetails","Operator/Operator.svc/AppVersionDetails?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=headendid=699;applicationname=ucn&platformtype=android&appversion=");
        myMap.put("BroadBandLogin","Operator/Operator.svc/BroadBandLogin?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("BroadbandPlanDetails","Operator/Operator.svc/BroadBandPlanDetails?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699&recordbysearchtype=");
        // The /v2 path gets its own key, so the earlier UCNPGInitiateTransactionAPI entry can
        // still be reached under its name.
        myMap.put("UCNPGInitiateTransaction_v2","Operator/Operator.svc/UCNPGInitiateTransaction/v2?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        // The key ends in _V3 and the path in /V3. Because lookups are case-sensitive, callers
        // must match that capitalisation.
        myMap.put("PostUCNPGUpdateTransaction_V3","Operator/Operator.svc/PostUCNPGUpdateTransaction/V3");
        myMap.put("UCNBroadbandCreateTicket","Operator/Operator.svc/UcnBroadbandCreateTicket?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("UCNBroadbandTrackComplaint","Operator/Operator.svc/UcnBroadBandTicket?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
        myMap.put("BroadBandPlan","Operator/Operator.svc/BroadBandPlan?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699&plantype=");
        // Last put in the constructor. After it runs, the map holds one entry for each distinct
        // key written above.
        myMap.put("SubmitBroadBandPlan","Operator/Operator.svc/SubmitBroadBandPlan?apikey=YOUR_API_KEY&responseformat=json&responselanguage=english&context=applicationname=androidapp;headendid=699");
    }

    // Base URL followed by the registered endpoint path; an unknown name appends "null".
    public String getUrl(String api){
        // If no instance has been constructed yet, the static map is empty and every name gives
        // the root followed by null. Once it is filled, a name such as basePackList gives the
        // root, its slash, then Operator/Operator.svc/ListofBasepack followed by its query string.
        return baseUrl + myMap.get(api);
    }
}
