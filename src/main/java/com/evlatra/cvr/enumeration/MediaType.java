/*
 * Plain int ids for three media types, with tests that compare a given id to each type; any value
 * other than 0, 1 or 2 fails all three.
 */
package com.evlatra.cvr.enumeration;

public class MediaType {
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_EMR_VIDEO = 1;
    private static final int TYPE_PHOTO = 2;

    /**
     * Builds a fresh array on each call, in the order video, emergency video, photo, giving {0, 1,
     * 2}.
     */
    public static int[] getAllTypeId() {
        return new int[]{
                getVideoTypeId(), getEmrVideoTypeId(), getPhotoTypeId()};
    }

    public static boolean isNormalVideo(int typeId) {
        return (typeId == getVideoTypeId());
    }

    public static boolean isEmergencyVideo(int typeId) {
        return (typeId == getEmrVideoTypeId());
    }

    public static boolean isPhoto(int typeId) {
        return (typeId == getPhotoTypeId());
    }

    public static int getEmrVideoTypeId() {
        return TYPE_EMR_VIDEO;
    }

    public static int getPhotoTypeId() {
        return TYPE_PHOTO;
    }

    public static int getVideoTypeId() {
        return TYPE_VIDEO;
    }
}
