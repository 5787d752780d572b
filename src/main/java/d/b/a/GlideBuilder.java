/*
 * Holds the settings for assembling an image-loading setup from Glide's parts: engine, pools,
 * caches, executors, connectivity monitor, request-manager factory, default listeners and default
 * options. It has no methods. Callers assign the public fields directly, and a field left null
 * means no value was given for it.
 */
package d.b.a;

import android.util.Log;

import androidx.collection.ArrayMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Map;

public final class GlideBuilder {
    public Engine engine;
    public BitmapPool bitmapPool;
    public ArrayPool arrayPool;
    public MemoryCache memoryCache;
    public GlideExecutor sourceExecutor;
    public GlideExecutor diskCacheExecutor;
    public DiskCache.Factory diskCacheFactory;
    public MemorySizeCalculator memorySizeCalculator;
    public ConnectivityMonitorFactory connectivityMonitorFactory;
    public RequestManagerRetriever.RequestManagerFactory requestManagerFactory;
    public GlideExecutor animationExecutor;
    public List<RequestListener<Object>> defaultRequestListeners;
    /**
     * Only defaultTransitionOptions, logLevel, defaultRequestOptionsFactory, hardwareBitmapFdLimit
     * and minHardwareDimension start with values; every other field stays null until it is assigned.
     */
    public final Map<Class<?>, TransitionOptions<?, ?>> defaultTransitionOptions = new ArrayMap<>();
    /**
     * Any int is accepted; nothing here checks it against Log's priority levels.
     */
    public int logLevel = Log.INFO;
    /**
     * Each build() call returns a new, unlocked RequestOptions.
     * GlideContext.getDefaultRequestOptions calls such a factory once and locks what it returns.
     */
    public Glide.RequestOptionsFactory defaultRequestOptionsFactory = new Glide.RequestOptionsFactory() {
        @Override
        public RequestOptions build() {
            return new RequestOptions();
        }
    };
    /**
     * Plain ints with no range check; 700 and 128 are only the values the fields start with.
     */
    public int hardwareBitmapFdLimit = 700;
    public int minHardwareDimension = 128;
}
