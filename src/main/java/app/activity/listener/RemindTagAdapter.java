package app.activity.listener;

import com.ixrirel.myhabit.activity.AddHabitActivity;

import java.util.List;

public class RemindTagAdapter extends d.i.a.a.a<String> {
    public final AddHabitActivity activity;

    /**
     * Keeps the activity; the list goes straight to the superclass constructor.
     */
    public RemindTagAdapter(AddHabitActivity activity, List list) {
        super(list);
        this.activity = activity;
    }

}
