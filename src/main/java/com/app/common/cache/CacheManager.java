package com.app.common.cache;

/**
 * Type of MyApplication.cacheManager, which nothing sets or reads.
 */
public class CacheManager {
}
