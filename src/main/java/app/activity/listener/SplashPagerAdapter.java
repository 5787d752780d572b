/*
 * Supplies the three intro pages of the splash ViewPager, each inflated from view_infinite_page
 * and given its own quote text. The page view itself is the key object, which isViewFromObject and
 * destroyItem depend on.
 */
package app.activity.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.SplashActivity;

public class SplashPagerAdapter extends PagerAdapter {
    /**
     * The activity argument is not stored.
     */
    public SplashPagerAdapter(SplashActivity splashActivity) {

    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // An identity check is enough because instantiateItem returns the inflated page itself.
        return view==o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //动态制造view
        RelativeLayout page = (RelativeLayout) View.inflate(container.getContext(), R.layout.view_infinite_page,null);
        TextView descText = page.findViewById(R.id.tv_desc);
        TextView authorText = page.findViewById(R.id.tv_author);

        // Only page 0 keeps the author line. Page 1 and every position from 2 up hide it, and
        // those from 2 up get the third text.
        if(position == 0){
            descText.setText("杜克大学2006年发布的研究报告表明，人每天有40%的行为并不是真正由决定促成的，而是出于习惯。");
            authorText.setText("BY《习惯的力量》");
        }else if(position == 1){
            descText.setText("好的习惯让我们受益终生,好的习惯把我们引向成功。");
            authorText.setVisibility(View.GONE);
        }else {
            descText.setText("养成一个习惯平均需要66天，习惯虽然难以养成，但是一旦养成，他便会成为你的一部分，保持起来就不会那么费力了。");
            authorText.setVisibility(View.GONE);
        }

        // The adapter has to attach the page to the container itself; ViewPager does not add it.
        container.addView(page);

        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the exact view that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}
