package com.obreto.ms.cdn.network;

/**
 * Set when a friend reply has filled FriendPanel.friends (op 20) or FriendPanel.recommendations (op 21).
 */
public class FriendListState {
	public static boolean friendImage;
	public static boolean friendListLoaded;
	public static boolean requestListLoaded;
	public static boolean requestListWithImagesLoaded;
}
