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

public class d_2 extends ContextWrapper {
    public static final TransitionOptions<?, ?> k = new GenericTransitionOptions<>();
    public RequestOptions j;
    public final ArrayPool a;
    public final Registry b;
    public final ImageViewTargetFactory c;
    public final Glide.RequestOptionsFactory d;
    public final List<RequestListener<Object>> e;
    public final Map<Class<?>, TransitionOptions<?, ?>> f;
    public final Engine g;
    public final boolean h;
    public final int i;

    public d_2(Context context, ArrayPool a, Registry b, ImageViewTargetFactory c, Glide.RequestOptionsFactory d,
            Map<Class<?>, TransitionOptions<?, ?>> f, List<RequestListener<Object>> e, Engine g, boolean h, int i) {
        // Keeps only the application context, so holding this object does not keep an Activity
        // alive.
        super(context.getApplicationContext());
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
    }

    // Lazily creates the default options on first access.
    public synchronized RequestOptions a() {
        // The method is synchronized, so concurrent first calls build the options only once.
        if (j == null) {
            if (d == null) {
                // throw null raises a NullPointerException; the options are built only when d is
                // set.
                throw null;
            }
            RequestOptions options = d.build();
            options.lock();
            j = options;
        }
        return j;
    }
}
