/*
 * Holds static int tables for three enums: CircularImageView's GradientDirection and
 * ShadowGravity, and ImageView's ScaleType. Each table is filled once in the static initializer
 * and never changed afterwards. A table has one slot per enum constant and stores a small case
 * number from 1 upward. A slot that is never assigned keeps Java's default of 0.
 */
package app.widget.switches;

import android.widget.ImageView;

import com.mikhaellopez.circularimageview.CircularImageView;

public final class EnumSwitchMaps
{

    /**
     * Sized by values().length, so every constant of the enum has a slot.
     */
    public static final int[] $SwitchMap$com$mikhaellopez$circularimageview$CircularImageView$GradientDirection = new int[CircularImageView.GradientDirection.values().length];
    public static final int[] $SwitchMap$com$mikhaellopez$circularimageview$CircularImageView$ShadowGravity;
    public static final int[] $SwitchMap$android$widget$ImageView$ScaleType;

    static 
    {
        CircularImageView.GradientDirection leftToRight = CircularImageView.GradientDirection.LEFT_TO_RIGHT;
        // Here slots are chosen by literal position, not by ordinal(). Positions 0–3 receive 1–4
        // in the order LEFT_TO_RIGHT, RIGHT_TO_LEFT, TOP_TO_BOTTOM, BOTTOM_TO_TOP. The local
        // variables only name the constant that belongs with each slot and are not read.
        $SwitchMap$com$mikhaellopez$circularimageview$CircularImageView$GradientDirection[0] = 1;
        CircularImageView.GradientDirection rightToLeft = CircularImageView.GradientDirection.RIGHT_TO_LEFT;
        $SwitchMap$com$mikhaellopez$circularimageview$CircularImageView$GradientDirection[1] = 2;
        CircularImageView.GradientDirection topToBottom = CircularImageView.GradientDirection.TOP_TO_BOTTOM;
        $SwitchMap$com$mikhaellopez$circularimageview$CircularImageView$GradientDirection[2] = 3;
        CircularImageView.GradientDirection bottomToTop = CircularImageView.GradientDirection.BOTTOM_TO_TOP;
        $SwitchMap$com$mikhaellopez$circularimageview$CircularImageView$GradientDirection[3] = 4;
        // Five slots, positions 0–4, receive 1–5 in the order CENTER, TOP, BOTTOM, START, END.
        $SwitchMap$com$mikhaellopez$circularimageview$CircularImageView$ShadowGravity = new int[CircularImageView.ShadowGravity.values().length];
        CircularImageView.ShadowGravity center = CircularImageView.ShadowGravity.CENTER;
        $SwitchMap$com$mikhaellopez$circularimageview$CircularImageView$ShadowGravity[0] = 1;
        CircularImageView.ShadowGravity top = CircularImageView.ShadowGravity.TOP;
        $SwitchMap$com$mikhaellopez$circularimageview$CircularImageView$ShadowGravity[1] = 2;
        CircularImageView.ShadowGravity bottom = CircularImageView.ShadowGravity.BOTTOM;
        $SwitchMap$com$mikhaellopez$circularimageview$CircularImageView$ShadowGravity[2] = 3;
        CircularImageView.ShadowGravity start = CircularImageView.ShadowGravity.START;
        $SwitchMap$com$mikhaellopez$circularimageview$CircularImageView$ShadowGravity[3] = 4;
        CircularImageView.ShadowGravity end = CircularImageView.ShadowGravity.END;
        $SwitchMap$com$mikhaellopez$circularimageview$CircularImageView$ShadowGravity[4] = 5;
        $SwitchMap$android$widget$ImageView$ScaleType = new int[ImageView.ScaleType.values().length];
        // These slots are indexed by ordinal(). Only CENTER_CROP, CENTER_INSIDE and FIT_CENTER get
        // nonzero values (1, 2, 3), so every other ScaleType maps to 0.
        $SwitchMap$android$widget$ImageView$ScaleType[ImageView.ScaleType.CENTER_CROP.ordinal()] = 1;
        $SwitchMap$android$widget$ImageView$ScaleType[ImageView.ScaleType.CENTER_INSIDE.ordinal()] = 2;
        $SwitchMap$android$widget$ImageView$ScaleType[ImageView.ScaleType.FIT_CENTER.ordinal()] = 3;
    }
}
