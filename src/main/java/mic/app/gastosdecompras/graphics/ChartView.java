/*
 * Builds its data once, in the constructor. getTotals sums the selected project's movements of one
 * sign for each subscription category that passes two filters, and keeps only non-zero totals; the
 * largest total sets the full bar width. onDraw lays out a label line and a bar for each category
 * from the top, under a translation and scale that the touch handler changes. A pinch multiplies
 * the scale and a one-finger drag moves the offsets. The static methods at the end test a
 * category's sign, a movement's category and a category's deletion flags.
 */
package mic.app.gastosdecompras.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import app.listeners.AmountExtractor;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.models.ModelCategory;
import mic.app.gastosdecompras.utils.Currency;
import mic.app.gastosdecompras.utils.Utilities;

/**
 * Bar chart of the selected project's totals per category for one sign ("+" income, "-"
 * expense): one bar a category, longest for the largest total. Pinch zooms, one finger drags.
 */
public class ChartView extends View {

    /**
     * Layout sizes in canvas units before scaling; each category takes TEXT_SIZE + GAP/2 +
     * BAR_HEIGHT + GAP = 32 + 12 + 48 + 24 = 116.
     */
    private static final float BAR_HEIGHT = 48f;
    private static final float GAP = 24f;
    private static final float MARGIN = 32f;
    private static final float TEXT_SIZE = 32f;

    private final List<ModelCategory> models;
    /**
     * Fixed at construction; orElse gives 0 for an empty list, and then onDraw has no bar to
     * divide for.
     */
    private final double maxAmount;
    private final Currency currency;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    /**
     * The zoom factor and the drag offsets in screen pixels, applied in onDraw.
     */
    private float scale = 1f;
    private float offsetX = 0f;
    private float offsetY = 0f;
    /**
     * The last touch point, so each move adds only its own step.
     */
    private float lastX;
    private float lastY;

    public ChartView(Context context, String sign) {
        super(context);
        currency = new Currency(context);
        models = getTotals(context, sign);
        ToDoubleFunction<ModelCategory> amount = new AmountExtractor(1);
        maxAmount = models.stream().mapToDouble(amount).max().orElse(0);
        // Income bars are green; any other sign gets red.
        barPaint.setColor(ContextCompat.getColor(context, "+".equals(sign) ? R.color.green_800 : R.color.red_500));
        textPaint.setColor(ContextCompat.getColor(context, R.color.dialog_text));
        textPaint.setTextSize(TEXT_SIZE);
        setBackgroundColor(Color.WHITE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to the range 0.5 to 5: at scale 4 a pinch factor of 1.5 gives 6, which
                // is stored as 5.
                scale = Math.max(0.5f, Math.min(scale * detector.getScaleFactor(), 5f));
                invalidate();
                return true;
            }
        });
    }

    /**
     * The categories of the sign with movements in the selected project, with their totals.
     */
    private static List<ModelCategory> getTotals(Context context, String sign) {
        Room room = Room.Companion.database(context);
        int pkProject = new DatabaseRepeatProcess(context).getSelectedProjectPk();
        // Movements are fetched once for the project and sign, then filtered per category in
        // memory.
        List<EntityMovement> movements = room.DaoMovement().getList(pkProject, sign);
        Predicate<EntityCategory> isLive = new FilterDispatcher(0);
        Predicate<EntityCategory> ofSign = new BoundFilter(sign, 0);
        ToDoubleFunction<EntityMovement> amount = new AmountExtractor(0);
        List<EntityCategory> categories = room.DaoCategory().getBySubscription(new Utilities(context).getFkSubscription()).stream()
                .filter(isLive)
                .filter(ofSign)
                .collect(Collectors.toList());
        List<ModelCategory> totals = new ArrayList<>();
        for (EntityCategory category : categories) {
            Predicate<EntityMovement> ofCategory = new CategoryMovementFilter(category, 0);
            double total = movements.stream().filter(ofCategory).mapToDouble(amount).sum();
            // Categories whose movements sum to 0 get no bar, which also drops those with no
            // movements at all.
            if (total != 0) {
                totals.add(new ModelCategory(category.getPkCategory(), category.getCategoryName(), category.getSign(), total));
            }
        }
        return totals;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Translating before scaling keeps the drag offsets in screen pixels at any zoom.
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        // The bar width does not depend on the zoom; the floor of 1 keeps a view that is not yet
        // laid out from giving a negative width.
        float width = Math.max(getWidth() - 2 * MARGIN, 1);
        float top = MARGIN;
        for (ModelCategory model : models) {
            canvas.drawText(model.getCategoryName() + "  " + currency.format(model.getAmount()), MARGIN, top + TEXT_SIZE, textPaint);
            top += TEXT_SIZE + GAP / 2;
            // Length is proportional to the largest total: with width 1016 and an amount half of
            // maxAmount, the bar is 508 long.
            float length = (float) (width * model.getAmount() / maxAmount);
            canvas.drawRect(MARGIN, top, MARGIN + length, top + BAR_HEIGHT, barPaint);
            top += BAR_HEIGHT + GAP;
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinch detector sees every event first.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is skipped while pinching or with several fingers, but the last point
                // is still updated so the next one-finger move does not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true consumes ACTION_DOWN, which keeps the following moves coming to this
        // view.
        return true;
    }

    /**
     * A category of the chart's sign.
     */
    public static boolean categoryMatchesText(String sign, EntityCategory category) {
        // The sign text must match exactly.
        return category.getSign().equals(sign);
    }

    public static boolean movementMatchesCategory(EntityCategory category, EntityMovement movement) {
        return movement.getFkCategory() == category.getPkCategory();
    }

    /**
     * A category that is not deleted.
     */
    public static boolean categoryFilter(EntityCategory category) {
        // A category marked deleted in either flag is left out.
        return category.getDeleted() == 0 && category.getLocalDeleted() == 0;
    }
}
