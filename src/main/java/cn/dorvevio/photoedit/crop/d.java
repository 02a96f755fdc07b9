package cn.dorvevio.photoedit.crop;

/**
 * Holds the directions CropImageView flips the picture in.
 */
public class d {
    public enum a_2 {
        UP_DOWN,
        LEFT_RIGHT
    }
}
