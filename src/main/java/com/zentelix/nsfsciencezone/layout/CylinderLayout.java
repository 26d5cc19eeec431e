package com.zentelix.nsfsciencezone.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.app.common.utils.UIUtil;
import com.app.model.BaseModel;
import com.zentelix.nsfsciencezone.view.FocusSideView;
import com.zentelix.nsfsciencezone.view.PhotoItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows BaseModel.global_data_list on a turning cylinder seen from outside. Item i stands in
 * column i / ROW_COUNT and row i % ROW_COUNT; column c stands at angle c * anglePerColumn minus
 * the rotation, so the column whose angle is 0 faces the viewer. Columns turned 90 degrees or
 * more away are not shown. The PhotoItemView children are a pool that is handed out again on
 * every pass, and one FocusSideView stands to the right of the focused item.
 */
public class CylinderLayout extends ViewGroup {

    // Cylinder units: one item is RECT_WIDTH wide on a cylinder of radius RADIUS. Phones use
    // RECT_WIDTH * 2.8 and 3 rows (set in MyApplication before initParams runs).
    public static float RECT_WIDTH = 1.0f;
    public static float RADIUS = 3.6f;
    public static int ROW_COUNT = 4;
    public static int ITEM_COUNT = 0;
    public static int COL_COUNT = 0;
    public static int BASE_ROW = 0;
    public static int BASE_COL = 0;
    // One item's size in pixels, set by initParams.
    public static float ITEM_WIDTH = 0;
    public static float ITEM_HEIGHT = 0;

    // Gap between columns along the cylinder, in cylinder units.
    private static final float COLUMN_GAP = 0.1f;
    // The eye stands EYE_DISTANCE radii in front of the front column. At 2.5, a column turned
    // 60 degrees (half a radius deeper) is drawn at 2.5 / 3.0, about 0.83 of full size.
    private static final float EYE_DISTANCE = 2.5f;
    private static final int SETTLE_MILLIS = 250;

    private static float ITEM_GAP = 0;
    private static float anglePerColumn = columnAngle();
    // Radians; column c is at the front when rotation == c * anglePerColumn.
    private static float rotation = 0;

    public interface OnFocusedItemClickListener {
        void onClicked(BaseModel model);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) { super(width, height); }
        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }
    }

    /** One visible place on the cylinder, computed by a layout pass. */
    private static class Slot {
        int index;          // position in global_data_list
        float angle, scale; // radians from the front; perspective scale
        RectF rect;         // on-screen bounds, for taps
        PhotoItemView view;
    }

    private FocusSideView focusSideView;
    private OnFocusedItemClickListener listener;
    // Visible slots of the last pass, front-most first; taps are tested against them.
    private List<Slot> slots = new ArrayList<>();
    private int[] drawOrder;

    private int focusedIndex = -1;
    private int focusRow = 0;
    // The model the FocusSideView shows, or null while it is hidden.
    private BaseModel shownModel;

    private int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging = false;
    private boolean settling = false;
    private ValueAnimator settle;

    public CylinderLayout(Context context) {
        this(context, null);
    }

    public CylinderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CylinderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
        focusSideView = new FocusSideView(context);
        focusSideView.setLayoutParams(new LayoutParams((int) (ITEM_WIDTH * 1.2f), (int) ITEM_HEIGHT));
        addView(focusSideView);
        focusSideView.disappear();
    }

    /**
     * Sizes items from the screen and turns column BASE_COL to the front. Example: a 1080 px high
     * screen with 3 rows and an 8 dp gap of 24 px gives ITEM_HEIGHT 1080 * 0.8 / 3 - 24 = 264 and
     * ITEM_WIDTH 352, unless the width cap (screen width / 3.4, so the front item and the side
     * panel beside it fit) is smaller, in which case the height keeps the 4:3 ratio.
     */
    public static void initParams() {
        Context context = UIUtil.applicationContext;
        if (context != null) {
            int screenWidth = UIUtil.screenWidth(context);
            int screenHeight = UIUtil.screenHeight(context);
            ITEM_GAP = UIUtil.dp2px(8);
            ITEM_HEIGHT = screenHeight * 0.8f / Math.max(1, ROW_COUNT) - ITEM_GAP;
            ITEM_WIDTH = ITEM_HEIGHT * 4 / 3;
            float maxWidth = screenWidth / 3.4f;
            if (ITEM_WIDTH > maxWidth) {
                ITEM_WIDTH = maxWidth;
                ITEM_HEIGHT = ITEM_WIDTH * 3 / 4;
            }
        }
        anglePerColumn = columnAngle();
        rotation = Math.max(0, BASE_COL) * anglePerColumn;
    }

    /**
     * The angle an item's chord spans, plus the gap. RADIUS 3.6 gives 2 * asin(0.5 / 3.6) +
     * 0.1 / 3.6 = 0.307 rad (17.6 degrees), so 5 columns each side of the front are shown.
     */
    private static float columnAngle() {
        float half = Math.min(1f, RECT_WIDTH / 2 / RADIUS);
        return (float) (2 * Math.asin(half)) + COLUMN_GAP / RADIUS;
    }

    private static float radiusPx() {
        return Math.max(1f, RADIUS * ITEM_WIDTH / RECT_WIDTH);
    }

    public void setFocusedItemClickListener(OnFocusedItemClickListener listener) {
        this.listener = listener;
    }

    /** Hides the whole pool and forgets the focus, so the next pass refills from the new list. */
    public void hideAllPhotoViews() {
        if (settle != null) settle.cancel();
        dragging = false;
        for (PhotoItemView view : photoViews()) hide(view);
        slots.clear();
        focusedIndex = -1;
        shownModel = null;
        focusSideView.disappear();
        requestLayout();
    }

    private List<PhotoItemView> photoViews() {
        List<PhotoItemView> pool = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PhotoItemView) pool.add((PhotoItemView) getChildAt(i));
        }
        return pool;
    }

    private static void hide(PhotoItemView view) {
        view.setVisibility(INVISIBLE);
        view.setSelectedMode(false);
        view.onCalc = false;
    }

    private static int itemCount() {
        List<BaseModel> list = BaseModel.global_data_list;
        return list == null ? 0 : Math.max(0, Math.min(ITEM_COUNT, list.size()));
    }

    private static int columnCount() {
        return (itemCount() + ROW_COUNT - 1) / ROW_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        // Pool items always take the current item size, whatever their params say.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = (int) (child == focusSideView ? ITEM_WIDTH * 1.2f : ITEM_WIDTH);
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) ITEM_HEIGHT, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange();
    }

    /**
     * One pass: finds the visible slots, hands them pool views (a view keeps its model when that
     * model is still visible), places them with view transforms, sets the draw order, the
     * selection mark and the FocusSideView.
     */
    private void arrange() {
        int n = itemCount();
        int cols = columnCount();
        rotation = Math.max(0, Math.min(rotation, Math.max(0, cols - 1) * anglePerColumn));
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = radiusPx(), eye = EYE_DISTANCE * radius;

        List<Slot> visible = new ArrayList<>();
        for (int c = 0; c < cols; c++) {
            float angle = c * anglePerColumn - rotation;
            if (Math.abs(angle) >= Math.PI / 2) continue;
            for (int r = 0; r < ROW_COUNT && c * ROW_COUNT + r < n; r++) {
                Slot slot = new Slot();
                slot.index = c * ROW_COUNT + r;
                slot.angle = angle;
                visible.add(slot);
            }
        }
        // Front-most first, so the front gets pool views first if the pool runs short.
        Collections.sort(visible, (a, b) -> Float.compare(Math.abs(a.angle), Math.abs(b.angle)));

        List<PhotoItemView> pool = photoViews();
        boolean[] used = new boolean[pool.size()];
        List<BaseModel> list = BaseModel.global_data_list;
        // A view that already shows a visible model keeps it, so turning reloads no image.
        for (Slot slot : visible) slot.view = take(pool, used, list.get(slot.index), false);
        for (Slot slot : visible) if (slot.view == null) slot.view = take(pool, used, null, true);

        if (n > 0 && focusedIndex < 0) {
            int col = Math.max(0, Math.min(BASE_COL, cols - 1));
            focusRow = Math.max(0, Math.min(BASE_ROW, ROW_COUNT - 1));
            focusedIndex = Math.min(col * ROW_COUNT + focusRow, n - 1);
        } else if (n == 0 || focusedIndex >= n) {
            focusedIndex = n == 0 ? -1 : n - 1;
        }

        slots = new ArrayList<>();
        Slot focused = null;
        int left = Math.round(cx - ITEM_WIDTH / 2), top = Math.round(cy - ITEM_HEIGHT / 2);
        for (Slot slot : visible) {
            if (slot.view == null) continue;
            PhotoItemView view = slot.view;
            float depth = radius * (1 - (float) Math.cos(slot.angle));
            slot.scale = eye / (eye + depth);
            // Perspective: x on the cylinder shrinks with depth, rows are stacked round the centre.
            float sx = cx + radius * (float) Math.sin(slot.angle) * slot.scale;
            float rowOffset = (slot.index % ROW_COUNT - (ROW_COUNT - 1) / 2f) * (ITEM_HEIGHT + ITEM_GAP);
            float sy = cy + rowOffset * slot.scale;
            float halfW = ITEM_WIDTH * slot.scale * (float) Math.cos(slot.angle) / 2;
            float halfH = ITEM_HEIGHT * slot.scale / 2;
            slot.rect = new RectF(sx - halfW, sy - halfH, sx + halfW, sy + halfH);

            view.setModel(list.get(slot.index));
            view.onCalc = true;
            view.setVisibility(VISIBLE);
            view.layout(left, top, left + (int) ITEM_WIDTH, top + (int) ITEM_HEIGHT);
            view.setCameraDistance(eye);
            view.setTranslationX(sx - cx);
            view.setTranslationY(sy - cy);
            view.setScaleX(slot.scale);
            view.setScaleY(slot.scale);
            // A positive rotationY pushes the right edge away, as for a column right of centre.
            view.setRotationY((float) Math.toDegrees(slot.angle));
            view.setAlpha(0.3f + 0.7f * (float) Math.cos(slot.angle));
            view.setSelectedMode(slot.index == focusedIndex);
            if (slot.index == focusedIndex) focused = slot;
            slots.add(slot);
        }
        for (int p = 0; p < pool.size(); p++) if (!used[p]) hide(pool.get(p));

        // Draw order: unused children, then slots far to near, then the side view on top.
        int count = getChildCount(), k = 0;
        int[] order = new int[count];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            boolean placed = child instanceof PhotoItemView && ((PhotoItemView) child).onCalc;
            if (child != focusSideView && !placed) order[k++] = i;
        }
        for (int s = slots.size() - 1; s >= 0; s--) order[k++] = indexOfChild(slots.get(s).view);
        if (indexOfChild(focusSideView) >= 0) order[k++] = indexOfChild(focusSideView);
        drawOrder = k == count ? order : null;

        // The side view stands right of the focused item with the same top, only while still.
        LayoutParams params = (LayoutParams) focusSideView.getLayoutParams();
        params.width = (int) (ITEM_WIDTH * 1.2f);
        params.height = (int) ITEM_HEIGHT;
        if (focused != null && !dragging && !settling) {
            int sideLeft = Math.round(focused.rect.right), sideTop = Math.round(focused.rect.top);
            focusSideView.layout(sideLeft, sideTop, sideLeft + params.width, sideTop + params.height);
            BaseModel model = list.get(focused.index);
            if (shownModel != model) {
                focusSideView.updateView(model);
                focusSideView.appear();
                shownModel = model;
            }
        } else if (shownModel != null) {
            focusSideView.disappear();
            shownModel = null;
        }
        invalidate();
    }

    private static PhotoItemView take(List<PhotoItemView> pool, boolean[] used, BaseModel model, boolean any) {
        for (int p = 0; p < pool.size(); p++) {
            if (!used[p] && (any || pool.get(p).model == model)) {
                used[p] = true;
                return pool.get(p);
            }
        }
        return null;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (drawOrder == null || drawOrder.length != childCount) return i;
        return drawOrder[i];
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * A drag turns the cylinder by dx / radiusPx() radians; dragging left brings the columns on
     * the right to the front. Example: ITEM_WIDTH 352 and RADIUS 3.6 give a radius of 1267 px, so
     * one column (0.307 rad) takes 389 px. Moving less than the touch slop is a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) settle.cancel();
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    rotation -= (event.getX() - lastX) / radiusPx();
                    lastX = event.getX();
                    arrange();
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean tap = !dragging && Math.abs(event.getY() - downY) <= touchSlop;
                if (tap && onTap(event.getX(), event.getY())) return true;
                // fall through: a release after a drag, or a tap on no item, settles
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settleTo(nearestColumn());
        }
        return true;
    }

    /**
     * Returns true when the tap hit an item: the focused one is reported to the listener, any
     * other becomes the focus (its row is kept for later turns) and its column turns to the front.
     */
    private boolean onTap(float x, float y) {
        for (Slot slot : slots) {
            if (!slot.rect.contains(x, y)) continue;
            if (slot.index == focusedIndex) {
                if (listener != null) listener.onClicked(BaseModel.global_data_list.get(slot.index));
            } else {
                focusedIndex = slot.index;
                focusRow = slot.index % ROW_COUNT;
            }
            settleTo(slot.index / ROW_COUNT);
            return true;
        }
        return false;
    }

    private int nearestColumn() {
        int col = Math.round(rotation / anglePerColumn);
        return Math.max(0, Math.min(col, columnCount() - 1));
    }

    /** Turns column col to the front in SETTLE_MILLIS, then focuses it. */
    private void settleTo(final int col) {
        if (settle != null) settle.cancel();
        final float target = col * anglePerColumn;
        if (Math.abs(target - rotation) < 1e-4f) {
            rotation = target;
            onSettled(col);
            return;
        }
        settling = true;
        settle = ValueAnimator.ofFloat(rotation, target).setDuration(SETTLE_MILLIS);
        settle.setInterpolator(new DecelerateInterpolator());
        settle.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            arrange();
        });
        settle.addListener(new AnimatorListenerAdapter() {
            boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
                settling = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) return;
                settle = null;
                settling = false;
                rotation = target;
                onSettled(col);
            }
        });
        settle.start();
        arrange();
    }

    /**
     * The front column takes the focus in the remembered row, clamped to the last item. Example:
     * with 3 rows, focus row 2 and a last column holding 1 item, the focus is that item.
     */
    private void onSettled(int col) {
        int n = itemCount();
        if (n > 0 && col >= 0) focusedIndex = Math.min(col * ROW_COUNT + focusRow, n - 1);
        arrange();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (settle != null) settle.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams((int) ITEM_WIDTH, (int) ITEM_HEIGHT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
