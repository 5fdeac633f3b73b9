/*
 * Plain data holder for one falling flower; every field is public and is read and written
 * directly.
 */
package app.camera;

/**
 * A falling flower of the flower wallpaper: its position, its speed, half the width of its bitmap
 * and which of the six bitmaps it shows. Each field is 0 until assigned.
 */
public class Flower {
    public int x;

    public int y;

    public int speedX;

    public int speedY;

    public int halfWidth;

    public int imageIndex;

}
