package cn.dorvevio.photoedit.crop;

/**
 * The directions CropImageView flips the picture in.
 */
public enum FlipDirection {
    UP_DOWN,
    LEFT_RIGHT
}
