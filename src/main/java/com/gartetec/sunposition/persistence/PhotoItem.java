/*
 * Immutable value for one photo, with every field set once in the constructor.
 */
package com.gartetec.sunposition.persistence;

import android.net.Uri;

import org.threeten.bp.LocalDate;

import app.moon.Coordinate;

/**
 * One photo of the device's media store: its content uri, EXIF location (null without GPS) and
 * compass heading (null when not recorded), title, date taken (null when unknown) and size.
 */
public final class PhotoItem {
    public final Uri uri;
    public final Coordinate location;
    /**
     * A boxed Float, so that a missing heading can be null rather than 0.
     */
    public final Float heading;
    public final String title;
    /**
     * Null when the date is unknown, so callers must check before formatting it.
     */
    public final LocalDate date;
    public final int width;
    public final int height;

    public PhotoItem(Uri uri, Coordinate location, Float heading, String title, LocalDate date, int width, int height) {
        this.uri = uri;
        this.location = location;
        this.heading = heading;
        this.title = title;
        this.date = date;
        this.width = width;
        this.height = height;
    }
}
