package d.b.a;

import android.content.Context;
import android.content.ContextWrapper;

import com.bumptech.glide.Registry;

import d.b.a.j.i.l;

import java.util.List;
import java.util.Map;

public class d_2 extends ContextWrapper {
    public static final g_2<?, ?> k = new a<>();
    public d.b.a.n.f_2 j;
    public final d.b.a.j.i.a0.b_2 a;
    public final Registry b;
    public final d.b.a.n.i.f_2 c;
    public final b_2.a d;
    public final List<d.b.a.n.e_2<Object>> e;
    public final Map<Class<?>, g_2<?, ?>> f;
    public final l g;
    public final boolean h;
    public final int i;

    public d_2(Context context, d.b.a.j.i.a0.b_2 a, Registry b, d.b.a.n.i.f_2 c, b_2.a d,
            Map<Class<?>, g_2<?, ?>> f, List<d.b.a.n.e_2<Object>> e, l g, boolean h, int i) {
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
    public synchronized d.b.a.n.f_2 a() {
        // The method is synchronized, so concurrent first calls build the options only once.
        if (j == null) {
            if (d == null) {
                // throw null raises a NullPointerException; the options are built only when d is
                // set.
                throw null;
            }
            d.b.a.n.f_2 options = new d.b.a.n.f_2();
            options.t = true;
            j = options;
        }
        return j;
    }
}
