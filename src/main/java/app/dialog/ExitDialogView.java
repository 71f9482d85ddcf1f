/*
 * Builds the content of an exit prompt as a RelativeLayout, choosing one of four layouts from the
 * dialogType given to the constructor and, for some types, from AdRepository's item list or
 * AdSize's orientation. Each builder makes its own child tree, sizes it with constants scaled by
 * AdSize.getDensity(), attaches it to this view and wires its buttons to the three listeners kept
 * in fields. Exit buttons call onExitEvent, cancel and close taps call onCancelEvent, and a More
 * button, made only when MoreDialog.shouldShowMore() is true, calls onMoreClick, each only if that
 * listener is non-null. Item and picture taps log an event through BitmapCache and then open the
 * item or AdRepository's current target.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvelio.ads.AdSize;
import com.evvelio.ads.dialog.listener.ExitListener;
import com.evvelio.ads.dialog.listener.MoreListener;
import com.evvelio.ads.dialog.listener.NoListener;

import java.util.List;

/************************************************************************
 * 退出视图对话框视图
 *************************************************************************/

public class ExitDialogView extends RelativeLayout {
    /**退出事件监听器**/
    private ExitListener exitListener;
    /**取消事件监听器**/
    private NoListener cancelListener;
    /**更多事件监听器**/
    private MoreListener moreListener;

    /**
     * 对话框视图
     * @param context 上下文
     * @param dialogType 对话框类型
     * @param exitListener 退出事件监听器
     * @param cancelListener 取消事件监听器
     * @param moreListener 更多事件监听器
     */
    public ExitDialogView(Context context, int dialogType, ExitListener exitListener,
                          NoListener cancelListener, MoreListener moreListener) {
        // super(context) has to come first; the listeners are then stored, and every click handler
        // reads these fields when tapped rather than copying them, so a null listener simply makes
        // its buttons do nothing.
        super(context);
        this.exitListener = exitListener;
        this.cancelListener = cancelListener;
        this.moreListener = moreListener;

        // 101 builds the plain prompt, 102 the item-row layout (the plain prompt while there are no
        // items), and 103 a picture layout chosen by orientation. Any other value adds no
        // children, so the view stays empty.
        switch (dialogType){
            case 101:
                buildPlainDialog(context);
                break;
            case 102:
                // The emptiness check guards buildItemDialog, which takes the first element or
                // random indices from the same list and has no empty-list branch of its own.
                if(AdRepository.getItems().isEmpty()){
                    buildPlainDialog(context);
                }else{
                    buildItemDialog(context);
                }
                break;
            case 103:
                // AdSize.isLandscape() selects the side-by-side picture layout; otherwise the
                // stacked layout with its button strip along the bottom is built.
                if(AdSize.isLandscape()){
                    buildGiftDialog(context);
                }else{
                    buildBannerDialog(context);
                }
                break;
            default:
                break;
        }
    }
    /**
     * 生成普通提示视图
     * @param context 上下文
     */
    public void buildPlainDialog(Context context)
    {
        // parentLayout fills this view and centers a fixed-size body; all children go into it
        // first, and it is added to this view only once the tree is complete.
        RelativeLayout parentLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);

        RelativeLayout bodyLayout = new RelativeLayout(context);
        bodyLayout.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_bg"));

        // The body is 320 by 160 units times AdSize.getDensity(), cast to int, so a density of 1.5
        // gives 480 by 240 pixels; the cast truncates, so 1.33 gives 425 by 212.
        RelativeLayout.LayoutParams layoutParams1 =
                new RelativeLayout.LayoutParams((int)(320*AdSize.getDensity()),
                        (int)(160*AdSize.getDensity()));
        layoutParams1.addRule(CENTER_IN_PARENT);

        parentLayout.addView(bodyLayout, layoutParams1);
        // yesBtn, noBtn and closeBtn are all assigned before their listeners are set at the end of
        // the method, while moreBtn stays null unless the More button is made.
        TextView title = null;
        ImageButton yesBtn = null;
        ImageButton moreBtn = null;
        ImageButton noBtn = null;
        Button closeBtn = null;

        // The title box is 50 units high with wrap-content width and is centered in the body by
        // its rule; Gravity.TOP then puts the text at the top of that box rather than its middle.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                (int)(50*AdSize.getDensity()));
        layoutParams2.addRule(CENTER_IN_PARENT);
        title = new TextView(context);
        title.setText("Are you sure to exit?");
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setGravity(Gravity.TOP);
        bodyLayout.addView(title, layoutParams2);

        // The footer fills the body less 20-unit side and bottom margins, and Gravity.BOTTOM
        // pushes its buttons to the lower edge, below the centered title.
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParams7.setMargins((int)(20*AdSize.getDensity()),
                0,
                (int)(20*AdSize.getDensity()),
                (int)(20*AdSize.getDensity()));
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.BOTTOM);
        bodyLayout.addView(footer, layoutParams7);

        // One params object with weight 1 is shared by every footer button, so the two or three
        // buttons split the footer width equally, each taking a third when More is shown.
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams8.weight = 1.0f;

        yesBtn = new ImageButton(context);
        yesBtn.setImageResource(BitmapCache.getResourceId(context, "slots_btns_yes"));
        yesBtn.setBackgroundColor(Color.TRANSPARENT);
        footer.addView(yesBtn, layoutParams8);

        // shouldShowMore() is read once while building; the button and its listener exist only if
        // it returned true then, and a later change does not add or remove the button.
        if(MoreDialog.shouldShowMore()){
            moreBtn = new ImageButton(context);
            moreBtn.setImageResource(BitmapCache.getResourceId(context, "slots_btns_more"));
            moreBtn.setBackgroundColor(Color.TRANSPARENT);
            footer.addView(moreBtn, layoutParams8);
            moreBtn.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(moreListener != null){
                        moreListener.onMoreClick();
                    }
                }

            });
        }

        noBtn = new ImageButton(context);
        noBtn.setImageResource(BitmapCache.getResourceId(context, "slots_btns_cancel"));
        noBtn.setBackgroundColor(Color.TRANSPARENT);
        footer.addView(noBtn, layoutParams8);

        // closeBtn is a transparent 50 by 50 unit button in the body's top right corner, so what
        // shows there is the body background, while taps on that area reach this button.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int)(50 * AdSize.getDensity()),
                (int)(50 * AdSize.getDensity()));
        layoutParams3.addRule(ALIGN_PARENT_RIGHT);
        closeBtn = new Button(context);
        closeBtn.setBackgroundColor(Color.TRANSPARENT);
        bodyLayout.addView(closeBtn, layoutParams3);

        // The listeners below are set after the tree is attached; each reads the listener fields
        // only when its button is clicked.
        this.addView(parentLayout, layoutParams);

        yesBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // In this layout only, Exit finishes ActivityHolder.activity before notifying
                // exitListener, so the activity is already finishing when onExitEvent runs; the
                // exit buttons of the other builders only call the listener.
                ActivityHolder.activity.finish();
                if(exitListener != null)
                {
                    exitListener.onExitEvent();
                }
            }

        });

        // Cancel and the invisible close button behave the same: each calls onCancelEvent if a
        // cancel listener was given, and does nothing else.
        noBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(cancelListener != null)
                {
                    cancelListener.onCancelEvent();
                }
            }

        });
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(cancelListener != null)
                {
                    cancelListener.onCancelEvent();
                }
            }

        });
    }
    /**
     * 生成宣传视图
     * @param context 上下文
     */
    public void buildItemDialog(final Context context)
    {
        // op_exit0 is logged through BitmapCache every time this layout is built, before any view
        // exists; each row's button logs op_exit0_click when tapped.
        BitmapCache.logEvent(context, "op_exit0");
        RelativeLayout parentLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);

        RelativeLayout.LayoutParams layoutParams1 = null;
        RelativeLayout bodyLayout = null;
        RelativeLayout.LayoutParams layoutParams2 = null;
        int adHeight = 0;
        // item1 is set on both branches below before use; item2 stays null with a single item and
        // is read only inside the block that adHeight == 0 guards.
        AdItem item1 = null;
        AdItem item2 = null;

        // Exactly one item gives a single row and a body 90 dp shorter. Two or more ask
        // BitmapCache.randomIndices for two indices in 0..size-1. adHeight doubles as a
        // flag: 0 means a second row is drawn.
        List<AdItem> itemList = AdRepository.getItems();
        if(itemList.size() == 1){
            adHeight = 90;
            item1 = itemList.get(0);
        }else{
            // Both returned values are used directly as list indices, so each has to fall between
            // 0 and size-1; with exactly two items the bounds passed are 0 and 1.
            int[] idIndex = BitmapCache.randomIndices(0, itemList.size() - 1, 2);
            item1 = itemList.get(idIndex[0]);
            item2 = itemList.get(idIndex[1]);
        }

        bodyLayout = new RelativeLayout(context);
        bodyLayout.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_bg"));

        // The body height is 320 minus adHeight, scaled: 320 units with two rows and 230 with one,
        // which removes the 90-unit height of the second row.
        layoutParams1 =
                new RelativeLayout.LayoutParams((int)(320*AdSize.getDensity()),
                        (int)((320 - adHeight)*AdSize.getDensity()));
        layoutParams1.addRule(CENTER_IN_PARENT);

        parentLayout.addView(bodyLayout, layoutParams1);
        RelativeLayout itemLayout = null;
        RelativeLayout.LayoutParams layoutParams3 = null;
        RelativeLayout.LayoutParams layoutParams4 = null;
        RelativeLayout.LayoutParams layoutParams5 = null;
        RelativeLayout.LayoutParams layoutParams6 = null;
        TextView title = null;
        ImageButton yesBtn = null;
        ImageButton moreBtn = null;
        ImageButton noBtn = null;
        Button closeBtn = null;

        // The first row is 280 by 90 units, inset 20 from each side of the 320-unit body and 35
        // from its top, so it spans 35 to 125 units down.
        itemLayout = new RelativeLayout(context);
        itemLayout.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_itembg"));
        layoutParams2 = new RelativeLayout.LayoutParams((int)(280*AdSize.getDensity()),
                (int)(90*AdSize.getDensity()));
        layoutParams2.setMargins((int)(20*AdSize.getDensity()),
                (int)(35*AdSize.getDensity()), (int)(20*AdSize.getDensity()), 0);
        bodyLayout.addView(itemLayout, layoutParams2);

        // layoutParams3 and layoutParams4 are made once and reused for the second row's button and
        // icon, while layoutParams5 and layoutParams6 are made again for it.
        layoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(CENTER_VERTICAL);
        layoutParams3.addRule(ALIGN_PARENT_RIGHT);

        // The icon is 60 by 60 units at 10 units from the row's top left; title and summary start
        // 85 units in, clear of the icon's 10 plus 60 span, and the summary sits 40 units down
        // with an 85-unit right margin.
        layoutParams4 = new RelativeLayout.LayoutParams((int)(60*AdSize.getDensity()), (int)(60*AdSize.getDensity()));
        layoutParams4.setMargins((int)(10*AdSize.getDensity()),
                (int)(10*AdSize.getDensity()), (int)(10*AdSize.getDensity()), 0);
        layoutParams5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams5.setMargins((int)(85*AdSize.getDensity()), (int)(10*AdSize.getDensity()), 0, 0);
        layoutParams6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams6.setMargins((int)(85*AdSize.getDensity()), (int)(40*AdSize.getDensity()),
                (int)(85*AdSize.getDensity()), 0);

        yesBtn = new ImageButton(context);
        yesBtn.setImageResource(BitmapCache.getResourceId(context, "slots_btns_free"));
        yesBtn.setBackgroundColor(Color.TRANSPARENT);
        itemLayout.addView(yesBtn, layoutParams3);
        // The package name and target id go into final locals because the anonymous listener can
        // only capture effectively final values, and item1 is assigned more than once so it cannot
        // be captured itself.
        final String packageName = item1.packageName;
        final int targetId = item1.targetId;
        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BitmapCache.logEvent(context, "op_exit0_click");
                BitmapCache.openItem(context, packageName, targetId);
            }
        });
        ImageView icon = new ImageView(context);
        try {
            // The cache key is "img-" plus the hashCode of the text after the last '/', or of the
            // whole URL when there is no '/' or only one at the first character; for "dir/a.png"
            // it uses "a.png".hashCode(), and a negative hash gives a key such as "img--123".
            String imgid = "img-" + item1.imageUrl.hashCode();
            int idx = item1.imageUrl.lastIndexOf('/');
            if(idx > 0){
                imgid = "img-" + item1.imageUrl.substring(idx + 1).hashCode();
            }
            // A null bitmap and any exception, including one from a null imageUrl, both fall back
            // to the slots_more_icon resource, so the icon is never left without an image being
            // set.
            Bitmap bmp = BitmapCache.loadBitmap(imgid);
            if(bmp != null){
                icon.setImageBitmap(bmp);
            }else{
                icon.setImageResource(BitmapCache.getResourceId(context, "slots_more_icon"));
            }
        }
        catch (Exception e){
            icon.setImageResource(BitmapCache.getResourceId(context, "slots_more_icon"));
        }
        itemLayout.addView(icon, layoutParams4);

        title = new TextView(context);
        title.setText(item1.title);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextColor(Color.WHITE);
        title.setTextSize(16);
        itemLayout.addView(title, layoutParams5);

        TextView summary = new TextView(context);
        summary.setText(item1.description);
        summary.setSingleLine();
        summary.setTextColor(Color.WHITE);
        summary.setTextSize(12);
        itemLayout.addView(summary, layoutParams6);

        //有两个推荐项时，显示第二个推荐项
        if(adHeight == 0){
            // The row variables are reassigned for the second row; the first row's views are
            // already inside bodyLayout with their own listeners, so reusing the variables leaves
            // them unchanged.
            itemLayout = new RelativeLayout(context);
            itemLayout.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_itembg"));
            layoutParams2 = new RelativeLayout.LayoutParams((int)(280*AdSize.getDensity()),
                    (int)(90*AdSize.getDensity()));
            // The second row starts 130 units from the body top, 5 units below the first row's
            // bottom edge at 125.
            layoutParams2.setMargins((int)(20*AdSize.getDensity()),
                    (int)(130*AdSize.getDensity()), (int)(20*AdSize.getDensity()), 0);
            bodyLayout.addView(itemLayout, layoutParams2);

            layoutParams5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams5.setMargins((int)(85*AdSize.getDensity()), (int)(10*AdSize.getDensity()), 0, 0);
            layoutParams6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams6.setMargins((int)(85*AdSize.getDensity()), (int)(40*AdSize.getDensity()),
                    (int)(85*AdSize.getDensity()), 0);

            yesBtn = new ImageButton(context);
            yesBtn.setImageResource(BitmapCache.getResourceId(context, "slots_btns_free"));
            yesBtn.setBackgroundColor(Color.TRANSPARENT);
            itemLayout.addView(yesBtn, layoutParams3);
            final String packageName2 = item2.packageName;
            final int targetId2 = item2.targetId;
            yesBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BitmapCache.logEvent(context, "op_exit0_click");
                    BitmapCache.openItem(context, packageName2, targetId2);
                }
            });
            icon = new ImageView(context);
            try {
                // Same key rule and same slots_more_icon fallback as the first row, applied to
                // item2's imageUrl.
                String imgid = "img-" + item2.imageUrl.hashCode();
                int idx = item2.imageUrl.lastIndexOf('/');
                if(idx > 0){
                    imgid = "img-" + item2.imageUrl.substring(idx + 1).hashCode();
                }
                Bitmap bmp = BitmapCache.loadBitmap(imgid);
                if(bmp != null){
                    icon.setImageBitmap(bmp);
                }else{
                    icon.setImageResource(BitmapCache.getResourceId(context, "slots_more_icon"));
                }
            }
            catch (Exception e){
                icon.setImageResource(BitmapCache.getResourceId(context, "slots_more_icon"));
            }
            itemLayout.addView(icon, layoutParams4);

            title = new TextView(context);
            title.setText(item2.title);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            title.setTextColor(Color.WHITE);
            title.setTextSize(16);
            itemLayout.addView(title, layoutParams5);

            summary = new TextView(context);
            summary.setText(item2.description);
            summary.setSingleLine();
            summary.setTextColor(Color.WHITE);
            summary.setTextSize(12);
            itemLayout.addView(summary, layoutParams6);
        }

        // The exit question is anchored to the body bottom with a 45-unit bottom margin and a
        // 50-unit height, so it spans 45 to 95 units above the bottom edge.
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(50*AdSize.getDensity()));
        layoutParams9.addRule(CENTER_HORIZONTAL);
        layoutParams9.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams9.setMargins(0, 0, 0, (int)(45*AdSize.getDensity()));
        TextView textViewExit = new TextView(context);
        textViewExit.setText("Are you sure to exit?");
        textViewExit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textViewExit.setTextColor(Color.BLACK);
        textViewExit.setTextSize(18);
        bodyLayout.addView(textViewExit, layoutParams9);

        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The footer margins here are 20, 0, 20 and 10 units, a bottom margin of 10 where the
        // plain layout uses 20.
        layoutParams7.setMargins((int)(20*AdSize.getDensity()), 0, (int)(20*AdSize.getDensity()), (int)(10*AdSize.getDensity()));
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.BOTTOM);
        bodyLayout.addView(footer, layoutParams7);

        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams8.weight = 1.0f;

        // yesBtn now refers to the footer's exit button; the listener set on it further down is
        // the exit handler, not an open-item handler.
        yesBtn = new ImageButton(context);
        yesBtn.setImageResource(BitmapCache.getResourceId(context, "slots_btns_yes"));
        yesBtn.setBackgroundColor(Color.TRANSPARENT);
        footer.addView(yesBtn, layoutParams8);

        if(MoreDialog.shouldShowMore()){
            moreBtn = new ImageButton(context);
            moreBtn.setImageResource(BitmapCache.getResourceId(context, "slots_btns_more"));
            moreBtn.setBackgroundColor(Color.TRANSPARENT);
            footer.addView(moreBtn, layoutParams8);
            moreBtn.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(moreListener != null){
                        moreListener.onMoreClick();
                    }
                }

            });
        }

        noBtn = new ImageButton(context);
        noBtn.setImageResource(BitmapCache.getResourceId(context, "slots_btns_cancel"));
        noBtn.setBackgroundColor(Color.TRANSPARENT);
        footer.addView(noBtn, layoutParams8);

        RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams((int)(50 * AdSize.getDensity()),
                (int)(50 * AdSize.getDensity()));
        layoutParams10.addRule(ALIGN_PARENT_RIGHT);
        closeBtn = new Button(context);
        closeBtn.setBackgroundColor(Color.TRANSPARENT);
        bodyLayout.addView(closeBtn, layoutParams10);

        this.addView(parentLayout, layoutParams);

        // Unlike the plain layout, Exit here only calls exitListener and does not finish
        // ActivityHolder.activity.
        yesBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(exitListener != null)
                {
                    exitListener.onExitEvent();
                }
            }

        });

        noBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(cancelListener != null)
                {
                    cancelListener.onCancelEvent();
                }
            }

        });

        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(cancelListener != null)
                {
                    cancelListener.onCancelEvent();
                }
            }

        });
    }
    /**
     * 生成广告视图
     * @param context 上下文
     */
    public void buildBannerDialog(final Context context)
    {
        // The same op_exit1 build event and op_exit1_click tap event are logged by
        // buildGiftDialog, so these log entries do not record which of the two picture layouts was
        // shown.
        BitmapCache.logEvent(context, "op_exit1");
        RelativeLayout parentLayout = new RelativeLayout(context);
        // Here parentLayout fills this view and carries the backdrop color itself, given as an
        // ARGB int, instead of holding a centered fixed-size body.
        parentLayout.setBackgroundColor(0xd5303030);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);

        RelativeLayout.LayoutParams layoutParams1 = null;
        ImageButton yesBtn = null;
        ImageButton moreBtn = null;
        ImageButton noBtn = null;
        AdTarget target = null;
        ImageView ad;

        // layoutParams1 is reassigned four times, each time to a new object before its addView, so
        // no two views share one of these instances.
        layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(CENTER_HORIZONTAL);
        ImageView titleView = new ImageView(context);
        titleView.setImageResource(BitmapCache.getResourceId(context, "slots_title_exit"));
        parentLayout.addView(titleView, layoutParams1);

        // The footer is a 48-unit strip on the bottom edge; its buttons share one weighted params
        // object with 15-unit side and 5-unit vertical margins, so they split the width equally.
        layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(48*AdSize.getDensity()));
        layoutParams1.addRule(ALIGN_PARENT_BOTTOM);
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        parentLayout.addView(footer, layoutParams1);

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams3.weight = 1.0f;
        layoutParams3.setMargins((int)(15*AdSize.getDensity()),
                (int)(5*AdSize.getDensity()), (int)(15*AdSize.getDensity()),
                (int)(5*AdSize.getDensity()));

        yesBtn = new ImageButton(context);
        yesBtn.setImageResource(BitmapCache.getResourceId(context, "slots_btns_yes"));
        yesBtn.setBackgroundColor(Color.TRANSPARENT);
        footer.addView(yesBtn, layoutParams3);

        if(MoreDialog.shouldShowMore()){
            moreBtn = new ImageButton(context);
            moreBtn.setImageResource(BitmapCache.getResourceId(context, "slots_btns_more"));
            moreBtn.setBackgroundColor(Color.TRANSPARENT);
            footer.addView(moreBtn, layoutParams3);
            moreBtn.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(moreListener != null){
                        moreListener.onMoreClick();
                    }
                }

            });
        }

        noBtn = new ImageButton(context);
        noBtn.setImageResource(BitmapCache.getResourceId(context, "slots_btns_cancel"));
        noBtn.setBackgroundColor(Color.TRANSPARENT);
        footer.addView(noBtn, layoutParams3);

        layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // AdSize.tablet picks the picture margins, 90 by 81 units on tablets and 30 by 55
        // otherwise; both vertical margins exceed the 48-unit footer, and with a density of 2 the
        // phone margins are 60 and 110 pixels.
        if(AdSize.tablet){
            layoutParams1.setMargins((int)(90*AdSize.getDensity()),
                    (int)(81*AdSize.getDensity()), (int)(90*AdSize.getDensity()), (int)(81*AdSize.getDensity()));
        }else{
            layoutParams1.setMargins((int)(30*AdSize.getDensity()),
                    (int)(55*AdSize.getDensity()), (int)(30*AdSize.getDensity()), (int)(55*AdSize.getDensity()));
        }
        //没有底部介绍语的广告条
        RelativeLayout pictureLayout = new RelativeLayout(context);
        // The frame resource name ends in whatever number RandomUtil.randomInt(6) returns, so the
        // frame can differ each time this view is built.
        pictureLayout.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_frame_" + (RandomUtil.randomInt(6))));
        parentLayout.addView(pictureLayout, layoutParams1);

        layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        ad = new ImageView(context);
        pictureLayout.addView(ad, layoutParams1);
        // The picture is decoded from target.imagePath on the thread that builds the view;
        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
        target = AdRepository.getTarget();
        ad.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(target.imagePath)));

        layoutParams1 = new RelativeLayout.LayoutParams((int)(70*AdSize.getDensity()), (int)(70*AdSize.getDensity()));
        layoutParams1.addRule(ALIGN_PARENT_RIGHT);
        ImageView badgeView = new ImageView(context);
        pictureLayout.addView(badgeView, layoutParams1);
        // Only the results 0, 1 and 2 set a badge; any other value from randomInt(3) leaves the
        // 70-unit badge view without a background.
        switch (RandomUtil.randomInt(3))
        {
            case 0:
                badgeView.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_new"));
                break;

            case 1:
                badgeView.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_hot"));
                break;

            case 2:
                badgeView.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_free"));
                break;
            default:
                break;
        }

        this.addView(parentLayout, layoutParams);

        yesBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(exitListener != null)
                {
                    exitListener.onExitEvent();
                }
            }

        });

        noBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(cancelListener != null)
                {
                    cancelListener.onCancelEvent();
                }
            }

        });

        // The tap handler calls AdRepository.getTarget() again instead of reusing the target drawn
        // above, so it opens whatever target the repository returns at tap time.
        ad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BitmapCache.logEvent(context, "op_exit1_click");
                AdTarget target = AdRepository.getTarget();
                BitmapCache.openTarget(context, target.url, target.type, target.id);
            }
        });
    }
    /**
     * 生成导流对话框视图
     * @param context 上下文
     */
    public void buildGiftDialog(final Context context)
    {
        // A picture sized from the screen height sits on the left and a vertical bar with the
        // target's title, slogan, get button and exit controls on the right, the pair centered as
        // one block; no invisible close button is added here.
        BitmapCache.logEvent(context, "op_exit1");
        RelativeLayout parentLayout = new RelativeLayout(context);
        parentLayout.setBackgroundColor(0xd5303030);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        LinearLayout.LayoutParams layoutParams3 = null;
        ImageButton yesBtn = null;
        ImageButton moreBtn = null;
        AdTarget target = null;

        RelativeLayout adLayout = new RelativeLayout(context);
        parentLayout.addView(adLayout, layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        layoutParams1.addRule(CENTER_HORIZONTAL);
        LinearLayout body = new LinearLayout(context);
        body.setGravity(Gravity.CENTER);
        body.setOrientation(LinearLayout.HORIZONTAL);
        adLayout.addView(body, layoutParams1);

        // adWidth is 70 percent of AdSize.getScreenHeight(), truncated, and the bar beside it is
        // 7/8 of that: a screen height of 720 gives a 504-pixel picture and a 441-pixel bar, 945
        // in all.
        int adWidth = (int)(AdSize.getScreenHeight() * 0.7);
        layoutParams3 = new LinearLayout.LayoutParams(adWidth, LayoutParams.FILL_PARENT);
        RelativeLayout pictureLayout = new RelativeLayout(context);
        pictureLayout.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_frame_" + (RandomUtil.randomInt(6))));
        body.addView(pictureLayout, layoutParams3);

        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        ImageView ad = new ImageView(context);
        pictureLayout.addView(ad, layoutParams8);
        // This target is used only for the image; the title below fetches it again, and every tap
        // fetches it once more.
        target = AdRepository.getTarget();
        ad.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(target.imagePath)));
        ad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BitmapCache.logEvent(context, "op_exit1_click");
                AdTarget target = AdRepository.getTarget();
                BitmapCache.openTarget(context, target.url, target.type, target.id);
            }
        });

        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(
                (int)(45*AdSize.getDensity()), (int)(45*AdSize.getDensity()));
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView badgeImage = new ImageView(context);
        pictureLayout.addView(badgeImage, layoutParams6);
        // As in the banner layout, only the results 0, 1 and 2 set a badge, here on a 45-unit
        // view; any other value leaves it without a background.
        switch (RandomUtil.randomInt(3))
        {
            case 0:
                badgeImage.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_new"));
                break;

            case 1:
                badgeImage.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_hot"));
                break;

            case 2:
                badgeImage.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_free"));
                break;
            default:
                break;
        }


        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(adWidth * 7 / 8, LayoutParams.FILL_PARENT);
        LinearLayout playBar = new LinearLayout(context);
        playBar.setOrientation(LinearLayout.VERTICAL);
        body.addView(playBar, layoutParams5);

        LinearLayout.LayoutParams layoutParams2 = null;
        LinearLayout.LayoutParams layoutParams4 = null;
        LinearLayout.LayoutParams layoutParams7 = null;
        LinearLayout layout = null;
        ImageButton yesButton = null;
        ImageButton noButton = null;

        // top and bottom are given this same weighted params object, so the bar's height is split
        // equally between them.
        layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParams2.weight = 1;
        RelativeLayout top = new RelativeLayout(context);
        // top is a RelativeLayout and gameLayout has no position rules, so Gravity.BOTTOM moves
        // gameLayout to top's lower edge, just above the middle of the bar.
        top.setGravity(Gravity.BOTTOM);
        playBar.addView(top, layoutParams2);

        layoutParams7 = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout gameLayout = new LinearLayout(context);
        gameLayout.setGravity(Gravity.CENTER);
        gameLayout.setOrientation(LinearLayout.VERTICAL);
        top.addView(gameLayout, layoutParams7);

        TextView title = new TextView(context);
        target = AdRepository.getTarget();
        title.setText(target.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        title.setGravity(Gravity.CENTER);
        gameLayout.addView(title);

        layoutParams4 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams4.setMargins(0, (int)(10*AdSize.getDensity()), 0, 0);
        TextView summary = new TextView(context);
        // Only the results 0, 1 and 2 set a slogan; any other value leaves the summary text empty.
        switch (RandomUtil.randomInt(3))
        {
            case 0:
                summary.setText("Come on,play with your friends!!");
                break;
            case 1:
                summary.setText("Wow,can you break the record?");
                break;
            case 2:
                summary.setText("Oh,Your friends break a new record!!");
                break;
            default:
                break;
        }
        summary.setTextColor(Color.WHITE);
        summary.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        summary.setTextSize(14);
        summary.setGravity(Gravity.CENTER);
        gameLayout.addView(summary, layoutParams4);

        ImageView starsView = new ImageView(context);
        starsView.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_stars"));
        gameLayout.addView(starsView, layoutParams4);

        // A new params object is made rather than changing the old one, because summary and
        // starsView already hold the first instance with its 10-unit top margin.
        layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams4.setMargins(0, (int)(20*AdSize.getDensity()), 0, 0);
        layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        gameLayout.addView(layout, layoutParams4);
        yesBtn = new ImageButton(context);
        yesBtn.setImageResource(BitmapCache.getResourceId(context, "slots_btns_get"));
        yesBtn.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(yesBtn);
        if(MoreDialog.shouldShowMore()){
            moreBtn = new ImageButton(context);
            moreBtn.setImageResource(BitmapCache.getResourceId(context, "slots_btns_more"));
            moreBtn.setBackgroundColor(Color.TRANSPARENT);
            layout.addView(moreBtn);
            moreBtn.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(moreListener != null){
                        moreListener.onMoreClick();
                    }
                }

            });
        }

        // The get button opens the target the same way the picture does and logs the same
        // op_exit1_click event, so the log does not tell these two taps apart.
        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BitmapCache.logEvent(context, "op_exit1_click");
                AdTarget target = AdRepository.getTarget();
                BitmapCache.openTarget(context, target.url, target.type, target.id);
            }
        });

        // bottom reuses layoutParams2, the weighted half-height params already given to top.
        RelativeLayout bottom = new RelativeLayout(context);
        playBar.addView(bottom, layoutParams2);

        RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams10.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams10.addRule(CENTER_HORIZONTAL);
        // The exit and cancel buttons sit 20 units above the bar's bottom, and the exit question
        // added below sits 85 units above it, so the question shows above the buttons.
        layoutParams10.setMargins(0, 0, 0, (int)(20 * AdSize.getDensity()));
        layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        bottom.addView(layout, layoutParams10);

        yesButton = new ImageButton(context);
        yesButton.setImageResource(BitmapCache.getResourceId(context, "slots_btns_yes"));
        yesButton.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(yesButton);

        noButton = new ImageButton(context);
        noButton.setImageResource(BitmapCache.getResourceId(context, "slots_btns_cancel"));
        noButton.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(noButton);

        yesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(exitListener != null)
                {
                    exitListener.onExitEvent();
                }
            }

        });

        noButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(cancelListener != null)
                {
                    cancelListener.onCancelEvent();
                }
            }

        });

        RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams11.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams11.addRule(CENTER_HORIZONTAL);
        layoutParams11.setMargins(0, 0, 0, (int)(85*AdSize.getDensity()));
        TextView exitIntro = new TextView(context);
        exitIntro.setText("Are you sure to exit?");
        exitIntro.setGravity(Gravity.CENTER);
        exitIntro.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        exitIntro.setTextColor(Color.GRAY);
        exitIntro.setTextSize(16);
        // This setGravity(TOP) replaces the CENTER set a few lines above, so the text is
        // top-aligned within its own bounds.
        exitIntro.setGravity(Gravity.TOP);
        bottom.addView(exitIntro, layoutParams11);

        // The finished tree is attached last; exit and cancel in this layout only call their
        // listeners when those are non-null.
        this.addView(parentLayout, layoutParams);
    }
}
