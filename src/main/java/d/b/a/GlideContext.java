/*
 * Wraps the application context together with the shared pieces that image requests need: array
 * pool, registry, target factory, engine, default listeners, transition options and logging
 * settings. Everything except the default request options is fixed at construction. Those options
 * are built from the factory on the first getDefaultRequestOptions call, locked, and then returned
 * unchanged on every later call.
 */
package d.b.a;

import android.content.Context;
import android.content.ContextWrapper;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTargetFactory;

import java.util.List;
import java.util.Map;

public class GlideContext extends ContextWrapper {
    /**
     * Static, so a single instance is shared by every GlideContext.
     */
    public static final TransitionOptions<?, ?> DEFAULT_TRANSITION_OPTIONS = new GenericTransitionOptions<>();
    /**
     * Not final and null until the first getDefaultRequestOptions call fills it. Other code should
     * read it through that method, which builds it under the lock.
     */
    public RequestOptions defaultRequestOptions;
    public final ArrayPool arrayPool;
    public final Registry registry;
    public final ImageViewTargetFactory imageViewTargetFactory;
    public final Glide.RequestOptionsFactory defaultRequestOptionsFactory;
    public final List<RequestListener<Object>> defaultRequestListeners;
    /**
     * The map and the list are stored by reference, not copied, so later changes the caller makes
     * to them show through here.
     */
    public final Map<Class<?>, TransitionOptions<?, ?>> defaultTransitionOptions;
    public final Engine engine;
    public final boolean isLoggingRequestOriginsEnabled;
    public final int logLevel;

    public GlideContext(Context context, ArrayPool arrayPool, Registry registry, ImageViewTargetFactory imageViewTargetFactory, Glide.RequestOptionsFactory defaultRequestOptionsFactory,
            Map<Class<?>, TransitionOptions<?, ?>> defaultTransitionOptions, List<RequestListener<Object>> defaultRequestListeners, Engine engine, boolean isLoggingRequestOriginsEnabled, int logLevel) {
        // Keeps only the application context, so holding this object does not keep an Activity
        // alive.
        super(context.getApplicationContext());
        this.arrayPool = arrayPool;
        this.registry = registry;
        this.imageViewTargetFactory = imageViewTargetFactory;
        this.defaultRequestOptionsFactory = defaultRequestOptionsFactory;
        this.defaultRequestListeners = defaultRequestListeners;
        this.defaultTransitionOptions = defaultTransitionOptions;
        this.engine = engine;
        this.isLoggingRequestOriginsEnabled = isLoggingRequestOriginsEnabled;
        this.logLevel = logLevel;
    }

    // Lazily creates the default options on first access.
    public synchronized RequestOptions getDefaultRequestOptions() {
        // The method is synchronized, so concurrent first calls build the options only once.
        if (defaultRequestOptions == null) {
            if (defaultRequestOptionsFactory == null) {
                // throw null raises a NullPointerException; the options are built only when
                // defaultRequestOptionsFactory is set.
                throw null;
            }
            // The factory is called at most once per GlideContext, because the null check above
            // and the assignment below run under the same lock.
            RequestOptions options = defaultRequestOptionsFactory.build();
            // Locking makes the shared instance read-only; Glide refuses changes to locked
            // RequestOptions, so a caller that wants different options must clone this one first.
            options.lock();
            defaultRequestOptions = options;
        }
        // Later calls return this same locked object. A factory that returns null makes
        // options.lock() throw a NullPointerException before the field is set.
        return defaultRequestOptions;
    }
}
