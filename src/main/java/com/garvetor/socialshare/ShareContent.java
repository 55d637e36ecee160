/*
 * Carries the link, the texts and the two image sources of one share, as mutable public fields
 * with no checks of their own.
 */
package com.garvetor.socialshare;

/**
 * What to share. Fields are public and set directly; any field left unset stays null.
 * imageUrl is the thumbnail of a webpage card (and the QQ / QZone image); imageSource is the
 * full image for an image share, an http(s) url or a local file path.
 */
public class ShareContent {
    public String url;
    public String title;
    public String description;
    public String imageUrl;
    public String imageSource;
}
