/*
 * Process-wide static holder for scroll coordinates, a first visible position, the channel list
 * and the channel CSV. ChannelListFragment reads the CSV to decide whether a load can be
 * requested.
 */
package com.talnora.generictvguidecomponent.library.views;

import java.util.ArrayList;

/** This is a Util class, to keep all required constants and properties*/
public class TvGuideUtils {

	public static int topY;
	public static int topX;
	private static int firstVisiblePosition;
	private static ArrayList<String> channelList;
	private static String channelcsv;

	public static int getTopY() {
		return topY;
	}

	public static void setTopY(int topY) {
		TvGuideUtils.topY = topY;
	}

	public static int getTopX() {
		return topX;
	}

	public static void setTopX(int topX) {
		TvGuideUtils.topX = topX;
	}

	public static int getFirstVisiblePosition() {
		return firstVisiblePosition;
	}

	public static void setFirstVisiblePosition(int firstVisiblePosition) {
		TvGuideUtils.firstVisiblePosition = firstVisiblePosition;
	}

	public static ArrayList<String> getChannelList() {
		return channelList;
	}

	public static void setChannelList(ArrayList<String> channelList) {
		TvGuideUtils.channelList = channelList;
	}

	public static String getChannelcsv() {
		return channelcsv;
	}

	public static void setChannelcsv(String channelcsv) {
		TvGuideUtils.channelcsv = channelcsv;
	}
	
	/**
	 * Sets a non-null CSV to empty rather than null, so later checks see it as empty. The list is
	 * cleared in place, so any holder of the same list sees it emptied too. Null values stay null.
	 */
	public static void clearData(){
		if (channelcsv != null) {
			channelcsv = "" ;
		}
		if (channelList != null) {
			channelList.clear();
		}
	}

}
