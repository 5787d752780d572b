package d.b.a;

import d.b.a.j.i.b0.i_2;
import d.b.a.j.i.b0.j_2;
import d.b.a.j.i.l;

import java.util.List;
import java.util.Map;

public final class c_2 {
    public l b;
    public d.b.a.j.i.a0.e_2 c;
    public d.b.a.j.i.a0.b_2 d;
    public i_2 e;
    public d.b.a.j.i.c0.a f;
    public d.b.a.j.i.c0.a g;
    public d.b.a.j.i.b0.a.a_2 h;
    public j_2 i;
    public d.b.a.k.d_2 j;
    public d.b.a.k.l.b_2 m;
    public d.b.a.j.i.c0.a n;
    public List<d.b.a.n.e_2<Object>> o;
    /**
     * Only a, k, l, p and q start with values; every other field stays null until it is assigned.
     */
    public final Map<Class<?>, g_2<?, ?>> a = new b.e.a<>();
    public int k = 4;
    public b_2.a l = new b_2.a() {};
    public int p = 700;
    public int q = 128;
}
