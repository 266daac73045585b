/*
 * Holds state only, with no methods: per-instance context, handler, executor, cache, three raw
 * maps and a queue, plus a lock and set shared class-wide.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.b.jr;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager {

    Context context;

    Handler handler;

    ExecutorService executor;

    b_2 imageCache;

    Map resultsByUri;

    Map pendingRequests;

    Map receiversByUri;

    jr loadQueue;

    static final Object instanceLock = new Object();

    /**
     * Static and mutable, so every ImageManager instance shares this one set.
     */
    static HashSet pendingUris = new HashSet();

}
