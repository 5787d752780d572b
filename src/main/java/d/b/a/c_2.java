package d.b.a;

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

public final class c_2 {
    public Engine b;
    public BitmapPool c;
    public ArrayPool d;
    public MemoryCache e;
    public GlideExecutor f;
    public GlideExecutor g;
    public DiskCache.Factory h;
    public MemorySizeCalculator i;
    public ConnectivityMonitorFactory j;
    public RequestManagerRetriever.RequestManagerFactory m;
    public GlideExecutor n;
    public List<RequestListener<Object>> o;
    /**
     * Only a, k, l, p and q start with values; every other field stays null until it is assigned.
     */
    public final Map<Class<?>, TransitionOptions<?, ?>> a = new ArrayMap<>();
    public int k = 4;
    public Glide.RequestOptionsFactory l = new Glide.RequestOptionsFactory() {
        @Override
        public RequestOptions build() {
            return new RequestOptions();
        }
    };
    public int p = 700;
    public int q = 128;
}
