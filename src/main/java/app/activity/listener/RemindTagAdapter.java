/*
 * Builds one padded TextView with the rectangle background for each entry in the reminder flow
 * layout.
 */
package app.activity.listener;

import android.view.View;
import android.widget.TextView;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.AddHabitActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class RemindTagAdapter extends TagAdapter<String> {
    public final AddHabitActivity activity;

    public RemindTagAdapter(AddHabitActivity activity, List list) {
        super(list);
        this.activity = activity;
    }

    @Override
    public View getView(FlowLayout parent, int position, String time) {
        TextView tag = new TextView(activity);
        // Every tag gets the same id, tv_remind_time.
        tag.setId(R.id.tv_remind_time);
        // The trailing "0" placeholder is the add tag; every other entry shows its "HH:mm" time.
        tag.setText("0".equals(time) ? "+ 添加" : time);
        // Eight dp converted to pixels: at density 2.0 this is 16, so tags get 32px on the left
        // and right and 16px on the top and bottom.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        tag.setPadding(padding * 2, padding, padding * 2, padding);
        tag.setBackgroundResource(R.drawable.rectangle);
        return tag;
    }
}
