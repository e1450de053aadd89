package com.minotro.steven;

/**
 * Type of PhotoAdapter's unused imageLoader field; thumbnails are decoded in PhotoAdapter itself.
 */
public class AsyncImageLoader {
}
