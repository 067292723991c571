package com.xh.library.tx.media;

/**
 * 缓存与存储的键
 */
public class CacheKeys {
    /**
     * 音频缓存的key
     */
    public static final String audioCacheKey = String.valueOf("audio_cache".hashCode());
    /**
     * 录制缓存的key
     */
    public static final String recordCacheKey = String.valueOf("record_cache".hashCode());
    /**
     * 录制存储的key
     */
    public static final String recordStorageKey = String.valueOf("record_storage".hashCode());
    /**
     * 编辑存储的key
     */
    public static final String editStorageKey = String.valueOf("edit_storage".hashCode());
    /**
     * 转码存储的key
     */
    public static final String transformStorageKey = String.valueOf("transform_storage".hashCode());

    /**
     * 图片缓存的key
     */
    public static final String imageCacheKey = String.valueOf("image_cache".hashCode());

    /**
     * 水印存储的key
     */
    public static final String waterMarkStorageKey = String.valueOf("water_mark_storage".hashCode());
}
