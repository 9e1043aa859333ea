/*
 * Holds the colour resource id that AltGallery uses to paint its overlay; it starts at -1.
 */
package ru.braravik;

public class ConstGallery {
    public static Integer Color = -1;

}
