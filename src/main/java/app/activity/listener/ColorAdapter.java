package app.activity.listener;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.AddHabitActivity;
import com.ixrirel.myhabit.view.CircleBacView;

import java.util.ArrayList;

import app.ui.adapter.BaseRecyclerAdapter;

public class ColorAdapter extends BaseRecyclerAdapter {

    public final AddHabitActivity activity;
    public final ArrayList colors;

    public ColorAdapter(AddHabitActivity activity, int u, ArrayList colors) {
        super(u);
        this.activity = activity;
        this.colors = colors;
    }

    @Override
    public void bindItem(BaseViewHolder holder, Object item, int position) {
        // Items must be color Strings compared against selectedColor.
        String path = (String) item;
        //操作选中框
        CircleBacView circleBacView = (CircleBacView) holder.findView(R.id.icon_bac);

        // INVISIBLE rather than GONE keeps the ring's space, so items stay the same size whether
        // selected or not.
        if(path.equals(activity.selectedColor)){
            circleBacView.setVisibility(View.VISIBLE);
        }else {
            circleBacView.setVisibility(View.INVISIBLE);
        }

        //原形
        ImageView imageView = (ImageView) holder.findView(R.id.iv);
        d.b.a.f_2 requestManager = d.b.a.b_2.a(imageView);
        // colors is read by position, so it must line up with the items and have at least as many
        // entries.
        Drawable drawable = (Drawable) this.colors.get(position);
        d.b.a.e_2 builder = new d.b.a.e_2(requestManager.a_4, requestManager, Drawable.class, requestManager.b_4);
        builder.H = drawable;
        builder.K = true;
        builder.a(d.b.a.n.f_2.b(d.b.a.j.i.k_2.a)).a(activity.requestOptions).a(imageView);
    }
}
