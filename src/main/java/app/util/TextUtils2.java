/*
 * Static string and logging helpers, plus one float mapping and one habit lookup. The append
 * helpers write into a StringBuilder the caller owns and return toString() of the whole builder.
 * That means earlier contents come back too, and the builder keeps what was added. The build
 * helpers return a new builder that the caller can keep extending. findHabitPunchRecords combines
 * both: it builds its key in the given builder and passes it to HabitDao.
 */
package app.util;

import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrirel.myhabit.entities.Habit;
import com.tencent.bugly.proguard.k;
import com.umeng.commonsdk.debug.UMLogUtils;

import app.dialog.HabitDao;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TextUtils2 {

	/**
	 * Multiplies by fromRange rather than dividing: percent 0.5, fromStart 0.25, fromRange 4 and
	 * toStart 10 give 0.25 * 4 + 10 = 11.
	 */
	public static float mapRange(float percent, float fromStart, float fromRange, float toStart) {
		return (percent - fromStart) * fromRange + toStart;
	}

	public static k.a readHead(k input) {
		final k.a head = new k.a();
		input.a(head);
		return head;
	}

	public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder sb) {
		sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
		return sb.toString();
	}

	/**
	 * The simple name is written twice, around the separator: String.class with "-" and "!"
	 * appends "String-String!".
	 */
	public static String appendClassName(Class clz, StringBuilder sb, String separator, String suffix) {
		sb.append(clz.getSimpleName());
		sb.append(separator);
		sb.append(clz.getSimpleName());
		sb.append(suffix);
		return sb.toString();
	}

	public static String concatWithInt(String prefix, int value) {
		return prefix + value;
	}

	public static String concatWithLong(String prefix, long value) {
		return prefix + value;
	}

	public static String concatWithUri(String prefix, Uri value) {
		return prefix + value;
	}

	public static String concatWithFragment(String prefix, Fragment value, String suffix) {
		return prefix + value + suffix;
	}

	public static String concat3(String prefix, String value, String suffix) {
		return prefix + value + suffix;
	}

	public static String appendUrl(String url, StringBuilder sb) {
		sb.append(UMLogUtils.makeUrl(url));
		return sb.toString();
	}

	public static String appendTwo(StringBuilder sb, String a, String b) {
		sb.append(a);
		sb.append(b);
		return sb.toString();
	}

	public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb, String suffix) {
		sb.append(parser.getPositionDescription());
		sb.append(suffix);
		return sb.toString();
	}

	public static StringBuilder newStringBuilder(String value) {
		return new StringBuilder().append(value);
	}

	public static StringBuilder buildString3(String prefix, int value, String suffix) {
		return new StringBuilder().append(prefix).append(value).append(suffix);
	}

	public static StringBuilder buildString2(String a, String b) {
		return new StringBuilder().append(a).append(b);
	}

	/**
	 * The key is the habit id followed by suffix, appended after anything already in sb; start and
	 * end go to HabitDao unchanged.
	 */
	public static List findHabitPunchRecords(Habit habit, StringBuilder sb, String suffix, String start, String end) {
		sb.append(habit.getId());
		sb.append(suffix);
		return HabitDao.findPunchRecordsBetween(sb.toString(), start, end);
	}

	/**
	 * Only e.toString() is joined to the message, so no stack trace is logged; tag is the last
	 * argument here but the first for Log.e.
	 */
	public static void logError(String message, Exception e, String tag) {
		Log.e(tag, message + e);
	}

	public static void logThrowable(String message, Throwable e, String tag) {
		Log.e(tag, message + e);
	}

	public static String concat(String a, String b) {
		return a + b;
	}

}
