/*
 * Binds each swatch in the add-habit color list. A ring view is shown only on the item whose
 * string equals the activity's selectedColor, and the swatch image comes from a parallel Drawable
 * list, loaded by Glide with the activity's requestOptions.
 */
package app.activity.listener;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.AddHabitActivity;
import com.ixrirel.myhabit.view.CircleBacView;

import java.util.ArrayList;

import app.ui.adapter.BaseRecyclerAdapter;

public class ColorAdapter extends BaseRecyclerAdapter {

    public final AddHabitActivity activity;
    /**
     * Drawables indexed like the adapter's items, so entry i must be the swatch for color string
     * i.
     */
    public final ArrayList colors;

    public ColorAdapter(AddHabitActivity activity, int layoutId, ArrayList colors) {
        super(layoutId);
        this.activity = activity;
        this.colors = colors;
    }

    @Override
    public void bindItem(BaseViewHolder holder, Object item, int position) {
        String color = (String) item;
        //操作选中框
        CircleBacView circleBacView = holder.findView(R.id.icon_bac);

        // INVISIBLE rather than GONE keeps the ring's space, so selected and unselected cells keep
        // the same size.
        if(color.equals(activity.selectedColor)){
            circleBacView.setVisibility(View.VISIBLE);
        }else {
            circleBacView.setVisibility(View.INVISIBLE);
        }

        //原形
        ImageView imageView = holder.findView(R.id.iv);
        // Looked up by adapter position, so colors needs at least as many entries as there are
        // items.
        Drawable drawable = (Drawable) this.colors.get(position);
        Glide.with(imageView).load(drawable).apply(activity.requestOptions).into(imageView);
    }
}
