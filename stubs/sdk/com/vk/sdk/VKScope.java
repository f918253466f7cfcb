// Stand-in for the VK SDK's VKScope: the permission names a sign-in asks for.
package com.vk.sdk;

/**
 * Lists fewer names than the SDK's VKScope, which also has audio and video.
 */
public class VKScope {
    public static final String FRIENDS = "friends";
    public static final String WALL = "wall";
    public static final String PHOTOS = "photos";
    public static final String NOHTTPS = "nohttps";
    public static final String MESSAGES = "messages";
    public static final String DOCS = "docs";
}
